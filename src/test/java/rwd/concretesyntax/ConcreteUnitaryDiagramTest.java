/*
 * Tests the two ways a unitary diagram adds vertices to its contours. They check the exact vertex
 * arrays that result, and that the viewer receives exactly one CHANGE_CONTOUR event when a call
 * changes anything and none when it does not.
 */
package rwd.concretesyntax;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import rwd.DiagramFixture;

class ConcreteUnitaryDiagramTest {

  static ConcreteUnitaryDiagram cud(DiagramFixture f) {
    // The viewer is registered before the tests run so that it records the events the methods
    // fire.
    f.cd.addObserver(f.viewer);
    return (ConcreteUnitaryDiagram)f.cd.getConcreteUnitaryDiagrams().iterator().next();
  }

  /**
   * Only the first npoints entries are compared, because a Polygon's coordinate arrays can be
   * longer than its point count.
   */
  static void assertPoly(int[] xs, int[] ys, Polygon p) {
    assertEquals(xs.length, p.npoints);
    assertArrayEquals(xs, Arrays.copyOf(p.xpoints, p.npoints));
    assertArrayEquals(ys, Arrays.copyOf(p.ypoints, p.npoints));
  }

  @Test
  void equalisePointNumberBringsEveryContourToTheLargestCount() {
    DiagramFixture f = new DiagramFixture();
    Polygon six = new Polygon(new int[] {300, 900, 1500, 1500, 900, 300},
                              new int[] {300, 300, 300, 1500, 1500, 1500}, 6);
    f.a.setPolygon(six);
    ConcreteUnitaryDiagram cud = cud(f);

    cud.equalisePointNumber();

    // A already has 6 points and is kept as the same polygon object. C's 4 points are doubled to
    // 8, which is at least 6. For example, the edge from (2200,300) to (2200,1500) gains the
    // midpoint (2200,900).
    assertSame(six, f.a.getPolygon());
    // C, rect(1000,300,1200,1200), gets each edge's midpoint after its start vertex
    assertPoly(new int[] {1000, 1600, 2200, 2200, 2200, 1600, 1000, 1000},
               new int[] {300, 300, 300, 900, 1500, 1500, 1500, 900}, f.c.getPolygon());
    // A single event is fired for the whole call, not one per contour.
    assertEquals(1, f.viewer.events.size());
    assertSame(Event.CHANGE_CONTOUR, f.viewer.events.get(0));
  }

  @Test
  void addMorePointsDoublesUntilReachedAndFiresOnceOnlyOnChange() {
    DiagramFixture f = new DiagramFixture();
    int[] xs = {301, 1500, 1500, 900, 300};
    int[] ys = {301, 300, 1001, 1500, 1500};
    f.a.setPolygon(new Polygon(xs, ys, 5));
    ConcreteUnitaryDiagram cud = cud(f);

    cud.addMorePoints(12);

    // 5 -> 10 -> 20 and 4 -> 8 -> 16: each pass doubles, overshooting 12
    Polygon p = f.a.getPolygon();
    assertEquals(20, p.npoints);
    assertEquals(16, f.c.getPolygon().npoints);
    for (int i = 0; i < 5; i++) {
      assertEquals(xs[i], p.xpoints[4 * i]);
      assertEquals(ys[i], p.ypoints[4 * i]);
    }
    // first pass: midpoint of v0 v1 = (1801/2, 601/2), truncated; closing edge v4 v0
    assertEquals(900, p.xpoints[2]);
    assertEquals(300, p.ypoints[2]);
    assertEquals(300, p.xpoints[18]);
    assertEquals(900, p.ypoints[18]);
    // second pass: midpoint of v0 and that first midpoint
    assertEquals(600, p.xpoints[1]);
    assertEquals(300, p.ypoints[1]);
    assertEquals(1, f.viewer.events.size());
    assertSame(Event.CHANGE_CONTOUR, f.viewer.events.get(0));

    Polygon pc = f.c.getPolygon();
    // Both contours already have at least 16 points, so the polygons are left as the same objects
    // and no further event is fired.
    cud.addMorePoints(16);
    assertSame(p, f.a.getPolygon());
    assertSame(pc, f.c.getPolygon());
    assertEquals(16, pc.npoints);
    assertEquals(1, f.viewer.events.size());
  }
}
