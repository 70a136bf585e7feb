package rwd.views.smoother;

/**
 * Clears the viewer's motion flag, which ends the mover's motion worker; that worker then puts
 * every foot and contour back.
 */
final class StopMotionWorker extends SwingWorker {
  final DiagramMover mover;

  StopMotionWorker(DiagramMover mover) {
    this.mover = mover;
  }

  public Object construct() {
    mover.viewer.setMotionFlag(false);
    return null;
  }
}
