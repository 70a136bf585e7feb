package rwd.metrics;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.Iterator;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;

/**
 * For each contour, the distance from its polygon's centre to that of the still diagram's contour
 * with the same abstract contour. Judges whole contours.
 */
public class ContourPositionComparison extends Metric implements Comparison {

  public ContourPositionComparison(ConcreteUnitaryDiagram cud, double weight,
                                   ConcreteUnitaryDiagram stillCud) {
    super(cud, weight);
    this.stillCud = stillCud;
  }

  public void setStillCud(ConcreteUnitaryDiagram stillCud) {
    this.stillCud = stillCud;
  }

  /**
   * The differences of the matching contours added; 0 with no still diagram.
   */
  public double getValue() {
    double res = 0;
    if (stillCud == null) {
      return res;
    }
    Iterator i = cud.getConcreteContours().iterator();
    while (i.hasNext()) {
      ConcreteContour cc = (ConcreteContour)i.next();
      Iterator j = stillCud.getConcreteContours().iterator();
      while (j.hasNext()) {
        ConcreteContour still = (ConcreteContour)j.next();
        if (cc.getContour().equals(still.getContour())) {
          res += difference(cc.getPolygon(), still.getPolygon());
        }
      }
    }
    return res;
  }

  /**
   * The distance between the centres of the two polygons.
   */
  protected double difference(Polygon moving, Polygon still) {
    return polygonCentre(moving).distance(polygonCentre(still));
  }

  public boolean isPointMetric() {
    return false;
  }

  /**
   * The mean of the polygon's points.
   */
  public static Point2D.Double polygonCentre(Polygon p) {
    double x = 0, y = 0;
    for (int i = 0; i < p.npoints; i++) {
      x += p.xpoints[i];
      y += p.ypoints[i];
    }
    return new Point2D.Double(x / p.npoints, y / p.npoints);
  }

  protected ConcreteUnitaryDiagram stillCud;
}
