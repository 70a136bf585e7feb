package rwd.views.smoother;

/**
 * Work done on a thread of its own.
 */
public abstract class SwingWorker {

  /**
   * The work, run on the worker's thread.
   * @return the result of the work
   */
  public abstract Object construct();

  /**
   * Starts the work on a new thread.
   */
  public void start() {
    new Thread(new Runnable() {
      public void run() {
        construct();
      }
    }).start();
  }
}
