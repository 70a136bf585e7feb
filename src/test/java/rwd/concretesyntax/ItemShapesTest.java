/*
 * Checks the geometry of the connecting items, arcs and spider legs. The tests walk each shape's
 * Java2D path one segment at a time through seg and assertSeg, and compare coordinates within
 * 0.01. The second assertHead derives the expected arrow points from a direction and passes them
 * to the first. Other tests attach arcs to nearby items, move those items, and check that shapes,
 * squared lengths, handles and clones follow the items or stay independent.
 */
package rwd.concretesyntax;

import static java.awt.geom.PathIterator.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import rwd.DiagramFixture;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

class ItemShapesTest {

  /**
   * Each head point sits 110 back from the tip and this far, about 40, to the side. So each side
   * of the head meets the shaft at 20 degrees.
   */
  static final double T = 110 * Math.tan(Math.toRadians(20)); // half-width of an arrow head

  /** Segment k of the shape: its type, then its coordinates. */
  static double[] seg(Shape s, int k) {
    // isDone is never checked, so k must name a segment that exists.
    PathIterator pi = s.getPathIterator(null);
    for (int i = 0; i < k; i++) pi.next();
    double[] c = new double[6];
    int type = pi.currentSegment(c);
    double[] r = new double[7];
    r[0] = type;
    System.arraycopy(c, 0, r, 1, 6);
    return r;
  }

  static void assertSeg(Shape s, int k, int type, double... xy) {
    double[] g = seg(s, k);
    assertEquals(type, (int)g[0]);
    // Only the first xy.length coordinates are compared: two for a move or line, four for a quad,
    // six for a cubic.
    assertArrayEquals(xy, Arrays.copyOfRange(g, 1, 1 + xy.length), 0.01);
  }

  /** The head points of the arc's arrow are a and b, in either order. */
  static void assertHead(ConcreteArc arc, double ax, double ay, double bx, double by) {
    Shape s = arc.getArrow();
    assertSeg(s, 0, SEG_MOVETO, arc.getEnd().getX(), arc.getEnd().getY());
    double[] p = seg(s, 1), q = seg(s, 2);
    // If p is not within 0.01 of a, the two segments are swapped, so either drawing order passes.
    if (Math.hypot(p[1] - ax, p[2] - ay) > 0.01) { double[] t = p; p = q; q = t; }
    assertArrayEquals(new double[] {ax, ay, bx, by}, new double[] {p[1], p[2], q[1], q[2]}, 0.01);
  }

  /** Head 110 back from the tip along the direction from (fx,fy), T either side of it. */
  static void assertHead(ConcreteArc arc, double fx, double fy) {
    double tx = arc.getEnd().getX(), ty = arc.getEnd().getY(), d = Math.hypot(tx - fx, ty - fy);
    double ux = (tx - fx) / d, uy = (ty - fy) / d, bx = tx - 110 * ux, by = ty - 110 * uy;
    // The points are b plus and minus T times (-uy, ux), the normal of u. Example: (1000,0) to
    // (0,0) gives u = (-1,0), b = (110,0), and points (110,-T) and (110,T).
    assertHead(arc, bx - T * uy, by + T * ux, bx + T * uy, by - T * ux);
  }

  @Test
  void arcAttachesToNearestItemsAndFollowsThem() {
    DiagramFixture f = new DiagramFixture();
    ConcreteArc arc = new ConcreteArc(ConcreteArc.LINE, 510, 790, 2150, 1450);
    f.cd.addConcreteArc(arc);
    arc.attachEnds(f.viewer);

    assertSame(f.footA, arc.getSource());
    assertSame(f.c, arc.getTarget()); // nearest vertex (2200,1500) of C beats footC
    assertTrue(f.footA.isAttached() && f.c.isAttached());
    f.footA.setLocation(700, 1000);
    Shape s = arc.getShape();
    assertSeg(s, 0, SEG_MOVETO, 700, 1000);
    assertSeg(s, 1, SEG_LINETO, 2200, 1500);
    // getLength is the squared length. From (700,1000) to (2200,1500) is 1500 by 500, so it is
    // 2,500,000.
    assertEquals(1500 * 1500 + 500 * 500, arc.getLength());
    // The end follows C's new polygon to its corner at (1100 + 1200, 400 + 1200).
    f.c.setPolygon(DiagramFixture.rect(1100, 400, 1200, 1200));
    assertEquals(2300, arc.getEnd().getX());
    assertEquals(1600, arc.getEnd().getY());

    ConcreteArc loose = new ConcreteArc(ConcreteArc.LINE, 10, 20, 30, 40);
    // In an empty diagram no item is near, so the ends stay loose and keep their coordinates.
    loose.attachEnds(new DiagramFixture.Viewer(new ConcreteDiagram()));
    assertNull(loose.getSource());
    assertEquals(10, loose.getStart().getX());
  }

  @Test
  void arrowHeadFromHeadSizeAndAngle() {
    int[][] lines = {{1000, 0, 0, 0}, {0, 1000, 0, 0}, {0, 0, 600, 800}, {600, 0, 0, 800}};
    for (int[] l : lines) {
      assertHead(new ConcreteArc(ConcreteArc.LINE, l[0], l[1], l[2], l[3]), l[0], l[1]);
    }
    assertHead(new ConcreteArc(ConcreteArc.LINE, 0, 0, 1000, 0), 890, T, 890, -T);
    // a curve aims its head from its middle, (500,-300)
    ConcreteArc quad = new ConcreteArc(ConcreteArc.QUAD, 0, 0, 1000, 0);
    assertHead(quad, 500, -300);
    assertSeg(quad.getShape(), 1, SEG_QUADTO, 500, -300, 1000, 0);
    // shorter than the head: both points 60 behind the start, 45 degrees either side
    double a = Math.atan2(40, 30), r = Math.toRadians(45);
    assertHead(new ConcreteArc(ConcreteArc.LINE, 0, 0, 30, 40),
               -60 * Math.cos(a + r), -60 * Math.sin(a + r), -60 * Math.cos(a - r), -60 * Math.sin(a - r));
  }

  @Test
  void arcHandlesAndIndependentClone() {
    DiagramFixture f = new DiagramFixture();
    // The odd end (201,1001) makes the halves fractional; the middle checked below is built from
    // (100,500), so they are truncated.
    ConcreteArc arc = new ConcreteArc(ConcreteArc.LINE, 0, 0, 201, 1001);
    assertEquals(List.of(arc.getStart(), arc.getEnd()), arc.getHandles());
    arc.setType(ConcreteArc.QUAD);
    assertEquals(List.of(arc.getStart(), arc.getMiddle(), arc.getEnd()), arc.getHandles());
    assertEquals(-200, arc.getMiddle().getX()); // steep: midpoint (100,500) moved 300 left
    assertEquals(500, arc.getMiddle().getY());

    ConcreteArc attached = new ConcreteArc(f.footA, f.footC, ConcreteArc.QUAD);
    ConcreteArc clone = (ConcreteArc)attached.getClone();
    assertEquals(ConcreteArc.QUAD, clone.getType());
    assertNotSame(attached.getStart(), clone.getStart());
    assertEquals(1300 * 1300, clone.getLength());
    // Moves stay on their own side. The clone's start keeps x 500, while the original now spans
    // 1000 to 1800, which is 800 squared.
    f.footA.setLocation(1000, 800);
    clone.getEnd().setLocation(0, 0);
    assertEquals(500, clone.getStart().getX());
    assertEquals(800 * 800, attached.getLength());
  }

  @Test
  void legShapesByType() {
    DiagramFixture f = new DiagramFixture();
    ConcreteSpiderLeg leg = f.leg;
    f.footC.setLocation(800, 1200); // footA (500,800): along (300,400), length 500

    Shape s = leg.getShape();
    assertSeg(s, 0, SEG_MOVETO, 500, 800);
    assertSeg(s, 1, SEG_LINETO, 800, 1200);
    assertSeg(s, 2, SEG_QUADTO, 650, 1000, 800, 1200);
    // The bounds reach 50 past each foot, x 450..850 and y 750..1250.
    assertEquals(new Rectangle2D.Double(450, 750, 400, 500), s.getBounds2D()); // feet discs
    leg.setType(ConcreteSpiderLeg.STRAND);
    // controls: midpoint (650,1000) moved half the leg, (200,150), to each side
    assertSeg(leg.getShape(), 1, SEG_CUBICTO, 450, 1150, 850, 850, 800, 1200);
    leg.setType(ConcreteSpiderLeg.TIE);
    s = leg.getShape();
    // lines 20 either side: perpendicular (0.8,-0.6) * 20 = (16,-12)
    assertSeg(s, 0, SEG_MOVETO, 516, 788);
    assertSeg(s, 1, SEG_LINETO, 816, 1188);
    assertSeg(s, 2, SEG_MOVETO, 484, 812);
    assertSeg(s, 3, SEG_LINETO, 784, 1212);
    leg.setType(4);
    assertNull(leg.getShape());
  }

  @Test
  void legLengthHandlesAndClone() {
    DiagramFixture f = new DiagramFixture();
    assertEquals(1300 * 1300, f.leg.getLength());
    assertEquals(List.of(f.footA, f.footC), f.leg.getHandles());

    ConcreteSpiderLeg clone = (ConcreteSpiderLeg)f.leg.getClone();
    ConcreteSpiderFoot s = clone.getSource();
    assertNotSame(f.footA, s);
    assertNotSame(f.footC, clone.getTarget());
    assertEquals(ConcreteSpiderLeg.NORMAL, clone.getType());
    // The original now spans 1500 to 1800, 300 squared. The clone's copied feet stay at 500 and
    // 1800.
    f.footA.setLocation(1500, 800);
    assertEquals(500, s.getX());
    assertEquals(1300 * 1300, clone.getLength());
    assertEquals(300 * 300, f.leg.getLength());
  }
}
