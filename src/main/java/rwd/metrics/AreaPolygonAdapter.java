package rwd.metrics;

import java.awt.Polygon;

/**
 * Areas of polygons.
 */
public class AreaPolygonAdapter {

  /**
   * The area enclosed by a simple polygon, by the shoelace formula.
   */
  public static double getAreaOf(Polygon p) {
    double twice = 0;
    for (int i = 0; i < p.npoints; i++) {
      int j = (i + 1) % p.npoints;
      twice += (double)p.xpoints[i] * p.ypoints[j] - (double)p.xpoints[j] * p.ypoints[i];
    }
    return Math.abs(twice) / 2;
  }
}
