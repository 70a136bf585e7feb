package rwd.gui.editor;

/**
 * Stand-in for the editor's drawing canvas, which the calling editor holds: only the settings of
 * DEFAULT, the line width every item starts with.
 */
public class DiagramCanvas {

  /** The default canvas settings. */
  public static final DiagramCanvas DEFAULT = new DiagramCanvas();

  /**
   * Gets the width of the lines drawn on this canvas.
   * @return the line width
   */
  public float getLineWidth() {
    return lineWidth;
  }

  private float lineWidth = 20.0f;
}
