/*
 * Builds one ConcreteDiagram shared by the tests: box B spanning 3000 by 2000 from the origin,
 * contours A (x 300 to 1500) and C (x 1000 to 2200) that overlap between x 1000 and 1500, footA at
 * x 500 in A only, footC at x 1800 in C only, and a leg joining the two feet. The nested Viewer
 * stands in for an editor view. It records every event it is sent, counts draw and redraw calls,
 * holds the motion flag, and picks the foot or contour vertex nearest a point.
 */
package rwd;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Test helper: the diagram an editor would build (box B, overlapping contours A and C, a foot in
 * A only and one in C only joined by a leg) and a viewer as the editor would hand in.
 */
public class DiagramFixture {

  public final ConcreteDiagram cd = new ConcreteDiagram();
  public final DecorationBox box = new DecorationBox("B", rect(0, 0, 3000, 2000));
  /**
   * Both contours share y 300 to 1500, so the A-and-C zone is the strip where their x ranges
   * overlap.
   */
  public final ConcreteContour a = contour("A", rect(300, 300, 1200, 1200));
  public final ConcreteContour c = contour("C", rect(1000, 300, 1200, 1200));
  public final ConcreteSpiderFoot footA = new ConcreteSpiderFoot(500, 800);
  public final ConcreteSpiderFoot footC = new ConcreteSpiderFoot(1800, 800);
  public final ConcreteSpiderLeg leg =
    new ConcreteSpiderLeg("1", footA, footC, ConcreteSpiderLeg.NORMAL);
  public final Viewer viewer = new Viewer(cd);

  /**
   * The leg's feet are added before the leg, so the leg joins feet that are already in the
   * diagram.
   */
  public DiagramFixture() {
    cd.addDecorationBox(box);
    cd.addConcreteContour(a);
    cd.addConcreteContour(c);
    cd.addConcreteFoot(footA);
    cd.addConcreteFoot(footC);
    cd.addConcreteLeg(leg);
  }

  /**
   * Corners run (x,y), (x+w,y), (x+w,y+h), (x,y+h); for example, rect(300, 300, 1200, 1200) gives
   * xs 300, 1500, 1500, 300.
   */
  public static Polygon rect(int x, int y, int w, int h) {
    return new Polygon(new int[] {x, x + w, x + w, x}, new int[] {y, y, y + h, y + h}, 4);
  }

  public static ConcreteContour contour(String label, Polygon p) {
    return new ConcreteContour(Contour.getContour(label), p);
  }

  /** The abstract contours with these labels. */
  public static List contours(String... labels) {
    List res = new ArrayList();
    for (String l : labels) {
      res.add(Contour.getContour(l));
    }
    return res;
  }

  /** A viewer: holds the diagram and the motion flag, finds the nearest foot or contour vertex. */
  public static class Viewer implements DiagramViewerInterface {
    public final ConcreteDiagram cd;
    public final List events = new ArrayList();
    /**
     * These fields are volatile so that a write made on a worker thread is seen by a test reading
     * on another thread.
     */
    public volatile boolean motion;
    public volatile int redraws, draws;

    public Viewer(ConcreteDiagram cd) {
      this.cd = cd;
    }

    /**
     * Events are kept in arrival order, and the tests compare this list with the events they
     * expect.
     */
    public void update(ConcreteDiagram d, Event e) { events.add(e); }
    public ConcreteDiagram getConcreteDiagram() { return cd; }
    public boolean getMotionFlag() { return motion; }
    public void setMotionFlag(boolean b) { motion = b; }
    public void redrawImage() { redraws++; }
    public void draw(ConcreteDiagram d) { draws++; }

    /**
     * Feet are scanned before contour vertices. Because the comparison is a strict less-than, a
     * tie keeps the item found first, so a foot wins over a vertex at the same distance. The
     * result is null when there are no feet and no contours, and only vertices count, not points
     * along edges.
     */
    public DiagramItem getNearestItem(int x, int y) {
      DiagramItem best = null;
      double bestD = Double.MAX_VALUE;
      for (Iterator i = cd.getConcreteFeet().iterator(); i.hasNext(); ) {
        ConcreteSpiderFoot f = (ConcreteSpiderFoot)i.next();
        double d = Math.hypot(f.getX() - x, f.getY() - y);
        if (d < bestD) { bestD = d; best = f; }
      }
      for (Iterator i = cd.getConcreteContours().iterator(); i.hasNext(); ) {
        ConcreteContour cc = (ConcreteContour)i.next();
        Polygon p = cc.getPolygon();
        for (int k = 0; k < p.npoints; k++) {
          double d = Math.hypot(p.xpoints[k] - x, p.ypoints[k] - y);
          if (d < bestD) { bestD = d; best = cc; }
        }
      }
      return best;
    }
  }
}
