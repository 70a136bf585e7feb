package rwd.gui.editor.viewers;

import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteDiagramObserver;
import rwd.concretesyntax.DiagramItem;

/**
 * A viewer showing a concrete diagram. The program showing diagrams implements it and hands it
 * in; as a diagram observer it is skipped for the no-animation events.
 */
public interface DiagramViewerInterface extends ConcreteDiagramObserver {

  /** Returns the diagram shown. */
  public ConcreteDiagram getConcreteDiagram();

  /** Returns the item nearest the point, or null where there is none. */
  public DiagramItem getNearestItem(int x, int y);

  /** Returns whether the diagram is in motion. */
  public boolean getMotionFlag();

  /** Sets whether the diagram is in motion; clearing it ends the motion. */
  public void setMotionFlag(boolean b);

  /** Redraws the image of the diagram shown. */
  public void redrawImage();

  /** Draws the given diagram. */
  public void draw(ConcreteDiagram cd);
}
