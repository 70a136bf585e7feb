package rwd.views.smoother;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.DoubleSupplier;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import rwd.DiagramFixture;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteDiagramObserver;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.metrics.ContourPointsDifferenceComparison;
import rwd.metrics.ContourPositionComparison;
import rwd.metrics.Metric;

class SmootherTest {

  static ConcreteUnitaryDiagram unitary(DiagramFixture f) {
    return (ConcreteUnitaryDiagram)f.cd.getConcreteUnitaryDiagrams().iterator().next();
  }

  /** A clone of cud with contour A moved 100 to the left. */
  static ConcreteUnitaryDiagram movedA(ConcreteUnitaryDiagram cud) {
    ConcreteUnitaryDiagram still = (ConcreteUnitaryDiagram)cud.getClone();
    for (Iterator i = still.getConcreteContours().iterator(); i.hasNext(); ) {
      ConcreteContour cc = (ConcreteContour)i.next();
      if (cc.getLabel().equals("A"))
        AbstractHillClimber.movePolygonPoints(cc.getPolygon(), -100, 0);
    }
    still.fireChangeEvent(Event.CHANGE_CONTOUR, false);
    return still;
  }

  static List checkers(ConcreteUnitaryDiagram cud) {
    List res = new Vector();
    res.add(new ZonePresenceChecker(cud));
    res.add(new SpiderChecker(cud));
    return res;
  }

  static double quality(List metrics) {
    double res = 0;
    for (Iterator i = metrics.iterator(); i.hasNext(); )
      res += ((Metric)i.next()).getWeightedValue();
    return res;
  }

  /** The two comparison metrics towards still, position weighted 2. */
  static ArrayList towards(ConcreteUnitaryDiagram cud, ConcreteUnitaryDiagram still) {
    ArrayList res = new ArrayList();
    res.add(new ContourPositionComparison(cud, 2.0, still));
    res.add(new ContourPointsDifferenceComparison(cud, 1.0, still));
    return res;
  }

  static Set abstractZones(ConcreteUnitaryDiagram cud) {
    Set res = new HashSet();
    for (Iterator i = cud.getConcreteZones().iterator(); i.hasNext(); )
      res.add(((ConcreteZone)i.next()).getAbstractZone());
    return res;
  }

  static Zone zone(List in, List out) {
    return Zone.getZone(in, out);
  }

  @Test
  void metricSmootherLowersQualityKeepingZonesAndFeet() {
    DiagramFixture f = new DiagramFixture();
    ConcreteUnitaryDiagram cud = unitary(f);
    ConcreteUnitaryDiagram still = movedA(cud);
    ArrayList metrics = towards(cud, still);
    double before = quality(metrics);
    // One step: Math.random is only read after it, so the run is the same every time.
    FastHillClimber climber = new FastHillClimber(checkers(cud), cud, metrics, f.viewer, false);
    JLabel label = new JLabel();
    new MetricSmoother(cud, f.viewer, climber, label, 1).run();

    assertTrue(quality(metrics) < before, quality(metrics) + " vs " + before);
    assertEquals("1", label.getText());
    assertEquals(1, f.viewer.draws);
    // the areas are those of the polygons where the climber left them
    for (Iterator i = cud.getConcreteZones().iterator(); i.hasNext(); ) {
      ConcreteZone cz = (ConcreteZone)i.next();
      assertTrue(cz.getArea().equals(new ConcreteZone(cz.getContainingPolygonals(),
        cz.getExcludingPolygonals()).getArea()), cz.toString());
    }
    List a = DiagramFixture.contours("A"), c = DiagramFixture.contours("C");
    List none = new ArrayList(), ac = DiagramFixture.contours("A", "C");
    assertEquals(new HashSet(Arrays.asList(zone(none, ac), zone(a, c), zone(c, a), zone(ac, none))),
                 abstractZones(cud));
    assertEquals(zone(a, c), cud.getConcreteZone(f.footA).getAbstractZone());
    assertEquals(zone(c, a), cud.getConcreteZone(f.footC).getAbstractZone());
  }

  /** A metric of whole contours with the value given. */
  static Metric metric(ConcreteUnitaryDiagram cud, DoubleSupplier value) {
    return new Metric(cud, 1.0) {
      public double getValue() { return value.getAsDouble(); }
      public boolean isPointMetric() { return false; }
    };
  }

  static int sum(int[] xs) {
    return xs[0] + xs[1] + xs[2] + xs[3];
  }

  @Test
  void feetAreJudgedAgainstTheDiagramAfterTheContoursMoved() {
    // A's moves towards the still diagram lower the penalty by far more than the 40 that any move
    // of footA costs, so footA would move if judged against the quality before them.
    for (int k = 0; k < 2; k++) {
      DiagramFixture f = new DiagramFixture();
      ConcreteUnitaryDiagram cud = unitary(f);
      ConcreteUnitaryDiagram still = movedA(cud);
      ArrayList metrics = towards(cud, still);
      metrics.add(metric(cud, () -> Math.abs(f.footA.getX() - 500) + Math.abs(f.footA.getY() - 800)));
      double before = quality(metrics);
      Manipulator climber = k == 0 ? new FastHillClimber(checkers(cud), cud, metrics, f.viewer, false)
        : new ComparisonFastHillClimber(checkers(cud), cud, metrics, f.viewer, false);
      new MetricSmoother(cud, f.viewer, climber, null, 1).run();
      assertTrue(quality(metrics) < before - 40, quality(metrics) + " vs " + before);
      assertEquals(500, f.footA.getX());
      assertEquals(800, f.footA.getY());
    }
  }

  @Test
  void smallContoursMoveByWholePixelsBothWays() {
    // K's scaled move is 40 * sqrt(2500 / 6000000), about 0.8 of a pixel
    DiagramFixture f = new DiagramFixture();
    ConcreteContour k = DiagramFixture.contour("K", DiagramFixture.rect(2500, 1600, 50, 50));
    f.cd.addConcreteContour(k);
    ConcreteUnitaryDiagram cud = unitary(f);
    ArrayList metrics = new ArrayList();
    metrics.add(metric(cud, () -> -sum(k.getPolygon().xpoints)));
    new MetricSmoother(cud, f.viewer, new FastHillClimber(checkers(cud), cud, metrics, f.viewer, false),
      null, 1).run();
    // one point of four tries +x first, and a move to the right is better
    assertEquals(10101, sum(k.getPolygon().xpoints));

    // The random climber's shifts lie within the scaled move either way: here 1 pixel at most.
    DiagramFixture g = new DiagramFixture();
    Polygon p = DiagramFixture.rect(2500, 1600, 50, 50);
    g.cd.addConcreteContour(DiagramFixture.contour("K", p));
    cud = unitary(g);
    int[] xs = Arrays.copyOf(p.xpoints, 4), ys = Arrays.copyOf(p.ypoints, 4);
    new MetricSmoother(cud, g.viewer, new ComparisonRandomHillClimber(checkers(cud), cud,
      new ArrayList(), g.viewer, false), null, 1).run();
    for (int i = 0; i < 4; i++) {
      assertTrue(Math.abs(p.xpoints[i] - xs[i]) <= 1 && Math.abs(p.ypoints[i] - ys[i]) <= 1,
                 Arrays.toString(p.xpoints) + " " + Arrays.toString(p.ypoints));
    }
  }

  @Test
  void stopFlagSetDuringRunEndsItAtTheNextStep() {
    DiagramFixture f = new DiagramFixture();
    ConcreteUnitaryDiagram cud = unitary(f);
    ArrayList metrics = new ArrayList();
    metrics.add(new ContourPositionComparison(cud, 1.0, movedA(cud)));
    final FastHillClimber climber =
      new FastHillClimber(checkers(cud), cud, metrics, f.viewer, false);
    // makeChange clears the flag as it starts, so it is set from inside the run.
    cud.addObserver(new ConcreteDiagramObserver() {
      public void update(ConcreteDiagram d, Event e) { climber.setStopFlag(true); }
    });
    JLabel label = new JLabel();
    new MetricSmoother(cud, f.viewer, climber, label, 5).run();

    // Step 1 finishes; step 2 sees the flag before showing its number.
    assertEquals("1", label.getText());
    assertEquals(1, f.viewer.redraws);
    assertEquals(1, f.viewer.draws);
  }

  @Test
  void checkersRefuseALostZoneAndAFootInAnotherZone() {
    DiagramFixture f = new DiagramFixture();
    ConcreteUnitaryDiagram cud = unitary(f);
    ZonePresenceChecker zones = new ZonePresenceChecker(cud);
    SpiderChecker spiders = new SpiderChecker(cud);
    assertTrue(zones.checkStillOK(cud) && spiders.checkStillOK(cud));

    f.footA.setLocation(1200, 800); // into A and C
    assertFalse(spiders.checkStillOK(cud));
    assertTrue(zones.checkStillOK(cud));
    f.footA.setLocation(2900, 2500); // outside the box: in no zone
    assertFalse(spiders.checkStillOK(cud));
    f.footA.setLocation(500, 800);
    assertTrue(spiders.checkStillOK(cud));

    // C from x 1600, A ends at 1500: A and C no longer meet; footC (1800) stays in C only.
    AbstractHillClimber.movePolygonPoints(f.c.getPolygon(), 600, 0);
    cud.fireChangeEvent(Event.CHANGE_CONTOUR, false);
    assertFalse(zones.checkStillOK(cud));
    assertTrue(spiders.checkStillOK(cud));
  }

  @Test
  void comparisonSmoothersBringContoursNearerTheStillDiagram() {
    DiagramFixture f = new DiagramFixture();
    ConcreteUnitaryDiagram cud = unitary(f);
    ConcreteUnitaryDiagram still = movedA(cud);
    ContourPositionComparison distance = new ContourPositionComparison(cud, 1.0, still);
    double before = distance.getValue();
    assertEquals(100, before, 1e-9);
    // One step of the fast climber does not read Math.random before it ends.
    new ComparisonMetricSmoother(cud, still, f.viewer, 1).run();
    assertTrue(distance.getValue() < before, distance.getValue() + " vs " + before);
    assertTrue(f.viewer.draws > 0);

    DiagramFixture g = new DiagramFixture();
    cud = unitary(g);
    still = movedA(cud);
    distance = new ContourPositionComparison(cud, 1.0, still);
    ArrayList metrics = new ArrayList();
    metrics.add(new ContourPositionComparison(cud, 1.0, null));
    metrics.add(new ContourPointsDifferenceComparison(cud, 1.0, null));
    ComparisonRandomHillClimber climber =
      new ComparisonRandomHillClimber(checkers(cud), cud, metrics, g.viewer, false);
    JLabel label = new JLabel();
    // run() points the metrics (made without a still diagram) at a normalised copy of still.
    // Once any of A's ~20 random point tries lowers the distance it stays lower (none: < 1e-9).
    new ComparisonMetricSmoother(cud, still, g.viewer, climber, label, 5).run();
    assertTrue(distance.getValue() < before, distance.getValue() + " vs " + before);
    assertEquals("5", label.getText());
  }

  static ArrayList points(double... xy) {
    ArrayList res = new ArrayList();
    for (int i = 0; i < xy.length; i += 2)
      res.add(new double[] {xy[i], xy[i + 1]});
    return res;
  }

  static void assertPoint(double x, double y, Object point) {
    double[] p = (double[])point;
    assertEquals(x, p[0]);
    assertEquals(y, p[1]);
  }

  @Test
  void normalisingHelpers() {
    ArrayList list = new ArrayList(Arrays.asList("a", "b", "c", "d"));
    ComparisonMetricSmoother.rotateList(list, 1);
    assertEquals(Arrays.asList("b", "c", "d", "a"), list);
    ComparisonMetricSmoother.rotateList(list, 4);
    assertEquals(Arrays.asList("b", "c", "d", "a"), list);

    // Centres (5,5) and (105,105): (0,0) shifted by 100 lands on the second list's (100,100).
    ArrayList square = points(0, 0, 10, 0, 10, 10, 0, 10);
    int[] nearest = ComparisonMetricSmoother.findNearestPoints(square,
      points(110, 110, 100, 110, 100, 100, 110, 100));
    assertArrayEquals(new int[] {0, 2}, nearest);

    assertNotEquals(ComparisonMetricSmoother.isClockwise(square),
      ComparisonMetricSmoother.isClockwise(points(0, 10, 10, 10, 10, 0, 0, 0)));

    ComparisonMetricSmoother s = new ComparisonMetricSmoother(null, null, null, null, null, 0);
    // Two into four: the midpoint of the closing edge at 0, then of (10,0)-(10,10) at 3.
    s.addPoints(square, 2);
    assertEquals(6, square.size());
    assertPoint(0, 5, square.get(0));
    assertPoint(0, 0, square.get(1));
    assertPoint(10, 5, square.get(3));
    assertPoint(10, 10, square.get(4));
    ArrayList two = points(0, 0, 8, 0);
    s.addPoints(two, 3);
    assertEquals(5, two.size());

    // Truncated halves: 1 + 7/2 = 4, 10 - 7/2 = 7.
    assertPoint(4, 7, s.getPointBetween(new double[] {1, 10}, new double[] {8, 3}));

    Polygon p = new Polygon(new int[] {1, 5, 3}, new int[] {2, 2, 9}, 3);
    Polygon copy = ComparisonMetricSmoother.deepPolygonCopy(p);
    p.xpoints[0] = 99;
    assertEquals(3, copy.npoints);
    assertArrayEquals(new int[] {1, 5, 3}, Arrays.copyOf(copy.xpoints, 3));
    assertArrayEquals(new int[] {2, 2, 9}, Arrays.copyOf(copy.ypoints, 3));
  }
}
