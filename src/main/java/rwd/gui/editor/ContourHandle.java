package rwd.gui.editor;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import rwd.concretesyntax.DiagramItem;

/**
 * A handle on one point of a pair of coordinate arrays, such as those of a contour's polygon.
 */
public class ContourHandle extends DiagramItem {

  public ContourHandle(int[] xs, int[] ys, int point) {
    _xs = xs;
    _ys = ys;
    _point = point;
  }

  public int getX() {
    return _xs[_point];
  }

  public int getY() {
    return _ys[_point];
  }

  /**
   * A small square centred on the point.
   */
  public Shape getShape(boolean smooth) {
    return new Rectangle2D.Float(getX() - SIZE, getY() - SIZE, SIZE * 2, SIZE * 2);
  }

  public Shape getShape() {
    return getShape(false);
  }

  /**
   * The copy holds its own arrays.
   */
  public DiagramItem getClone() {
    ContourHandle res = new ContourHandle(_xs.clone(), _ys.clone(), _point);
    res.setAttributes(this);
    return res;
  }

  /** Half the side of the handle's square. */
  private static final int SIZE = 20;

  protected int[] _xs;
  protected int[] _ys;
  protected int _point;
}
