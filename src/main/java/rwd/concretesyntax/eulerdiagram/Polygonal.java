package rwd.concretesyntax.eulerdiagram;

import java.awt.Polygon;

/**
 * An item drawn as a polygon that zones lie inside or outside: a box or a contour.
 */
public interface Polygonal {

  public Polygon getPolygon();
}
