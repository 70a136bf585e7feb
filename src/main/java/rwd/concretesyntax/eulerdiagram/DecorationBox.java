package rwd.concretesyntax.eulerdiagram;

import java.awt.Polygon;
import java.awt.Shape;

import rwd.concretesyntax.DiagramItem;

/**
 * The box around a unitary diagram; its label is the diagram's name.
 */
public class DecorationBox extends DiagramItem implements Polygonal {

  public DecorationBox(String label, Polygon polygon) {
    _label = label;
    _polygon = polygon;
  }

  public Polygon getPolygon() {
    return _polygon;
  }

  public Shape getShape() {
    return _polygon;
  }

  public Shape getShape(boolean smooth) {
    return _polygon;
  }

  /**
   * The copy has its own polygon.
   */
  public DiagramItem getClone() {
    DecorationBox res = new DecorationBox(_label,
      new Polygon(_polygon.xpoints, _polygon.ypoints, _polygon.npoints));
    res.setAttributes(this);
    return res;
  }

  public String toString() {
    return _label;
  }

  private Polygon _polygon;
}
