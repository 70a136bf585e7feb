package rwd.concretesyntax.spiderdiagram;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import rwd.concretesyntax.DiagramItem;

/**
 * A spider foot: a small disc at a point.
 */
public class ConcreteSpiderFoot extends DiagramItem {

  public ConcreteSpiderFoot(int x, int y) {
    setLocation(x, y);
  }

  public int getX() {
    return _xPos;
  }

  public int getY() {
    return _yPos;
  }

  public void setLocation(int x, int y) {
    _xPos = x;
    _yPos = y;
  }

  public Shape getShape() {
    return getShape(false);
  }

  /**
   * A disc of radius SIZE around the point.
   */
  public Shape getShape(boolean smooth) {
    return new Ellipse2D.Float(_xPos - SIZE, _yPos - SIZE, SIZE * 2, SIZE * 2);
  }

  public DiagramItem getClone() {
    ConcreteSpiderFoot res = new ConcreteSpiderFoot(_xPos, _yPos);
    res.setAttributes(this);
    return res;
  }

  public String toString() {
    return "foot(" + _xPos + "," + _yPos + ")";
  }

  /** Radius of the foot's disc. */
  private static final int SIZE = 50;

  private int _xPos, _yPos;
}
