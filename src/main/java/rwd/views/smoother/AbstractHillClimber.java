package rwd.views.smoother;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/** Abstract super class of all hill climber algorithms */
public abstract class AbstractHillClimber extends Manipulator {

  public AbstractHillClimber(List checkers, ConcreteUnitaryDiagram cud, ArrayList metrics, DiagramViewerInterface viewer, boolean isAnimated) {
		super(checkers, cud, metrics, viewer, isAnimated);
	}

  /**
   * Get a list of points from a polygon.
   * Returns a list of int[] {x,y} co-ordinates, from a polygon.
   * @param p The polygon to get the co-ordinates from.
   */
  public static ArrayList getPolygonPoints(Polygon p) {
    ArrayList ret = new ArrayList();
    // Only the first npoints entries of xpoints and ypoints are read, since the arrays can be
    // longer than the polygon. Each point is a new int[2], so later edits to the polygon leave the
    // returned list unchanged.
    int[] xs = p.xpoints;
    int[] ys = p.ypoints;
    for (int posNumber = 0; posNumber < p.npoints; posNumber++) {
      int[] point = new int[2];
      point[0] = xs[posNumber];
      point[1] = ys[posNumber];
      ret.add(point);
    }
    return ret;
  }

  /**
   * Reset a Polygons points to a given list of co-ordinates.
   * @param list The list of co-ordinates.
   * @param p The Polygon to update.
   */
  public static void setPolygonPoints(ArrayList list, Polygon p) {
    int count = 0;
    int[] xs = p.xpoints;
    int[] ys = p.ypoints;
    // The list is written back into the existing arrays in order, and npoints is left as it is.
    // The list therefore needs one entry per polygon point, as produced by getPolygonPoints on the
    // same polygon.
    for (Iterator li = list.iterator(); li.hasNext(); ) {
      int[] point = (int[])li.next();
      xs[count] = point[0];
      ys[count] = point[1];
      count++;
    }
    // The arrays were edited directly, so the Polygon's cached bounds must be flushed for contains
    // and getBounds to see the new points.
    p.invalidate();
  }

  /** Move a Polygon by a specified x and y co-ordinate */
  public static void movePolygonPoints(Polygon p, int dx, int dy) {
    int[] xs = p.xpoints;
    int[] ys = p.ypoints;
    for (int posNumber = 0; posNumber < p.npoints; posNumber++) {
      xs[posNumber] += dx;
      ys[posNumber] += dy;
    }
    p.invalidate();
  }

  /**
   * Move a list of co-ordinates by a given x and y amount.
   * @param list list of co-ordinates.
   * @param dx x amount to move.
   * @param dy y amount to move.
   */
  public static void moveListPoints(ArrayList list, int dx, int dy) {
    for (Iterator li = list.iterator(); li.hasNext(); ) {
      int[] point = (int[])li.next();
      // The int[] entries are changed in place, so any other holder of the same arrays sees the
      // move too.
      point[0] += dx;
      point[1] += dy;
    }
  }
}
