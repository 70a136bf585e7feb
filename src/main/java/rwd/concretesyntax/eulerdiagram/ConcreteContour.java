package rwd.concretesyntax.eulerdiagram;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.DiagramItem;

/**
 * A contour drawn as a polygon; its label is that of the abstract contour it shows.
 */
public class ConcreteContour extends DiagramItem implements Polygonal {

  public ConcreteContour(Contour contour, Polygon polygon) {
    _contour = contour;
    _label = contour.toString();
    _polygon = polygon;
    autoPlaceLabel();
  }

  public Contour getContour() {
    return _contour;
  }

  public void replaceContour(Contour contour) {
    _contour = contour;
  }

  public Polygon getPolygon() {
    return _polygon;
  }

  public void setPolygon(Polygon polygon) {
    _polygon = polygon;
  }

  /**
   * Places the label at the top left corner of the polygon's bounds.
   */
  public void autoPlaceLabel() {
    setLabelPosition(_polygon.getBounds().getLocation());
  }

  public Shape getShape() {
    return _polygon;
  }

  public Shape getShape(boolean smooth) {
    return _polygon;
  }

  /**
   * The copy has its own polygon and the same abstract contour.
   */
  public DiagramItem getClone() {
    ConcreteContour res = new ConcreteContour(_contour,
      new Polygon(_polygon.xpoints, _polygon.ypoints, _polygon.npoints));
    res.setAttributes(this);
    res.setLabelPosition(getLabelPosition());
    return res;
  }

  public String toString() {
    return _label;
  }

  private Contour _contour;
  private Polygon _polygon;
}
