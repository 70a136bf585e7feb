package rwd.metrics;

import java.awt.Point;
import java.awt.Polygon;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * For each contour matched as in ContourPositionComparison, the distances between the points of
 * equal index, added. Judges contour points.
 */
public class ContourPointsDifferenceComparison extends ContourPositionComparison {

  public ContourPointsDifferenceComparison(ConcreteUnitaryDiagram cud, double weight,
                                           ConcreteUnitaryDiagram stillCud) {
    super(cud, weight, stillCud);
  }

  /**
   * Points beyond the shorter polygon's count are not compared.
   */
  protected double difference(Polygon moving, Polygon still) {
    double res = 0;
    for (int i = 0; i < Math.min(moving.npoints, still.npoints); i++) {
      res += Point.distance(moving.xpoints[i], moving.ypoints[i], still.xpoints[i],
                            still.ypoints[i]);
    }
    return res;
  }

  public boolean isPointMetric() {
    return true;
  }
}
