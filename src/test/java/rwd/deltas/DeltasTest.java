/*
 * Checks the layout deltas, each a number over two or three diagram items: squared edge length,
 * inverse squared separation, crossing counts and inverse squared angle. The first test evaluates
 * new deltas at fixed positions. The second registers deltas as observers, moves items, fires
 * CHANGE_ITEM, and then reads the value field that each update has refreshed.
 */
package rwd.deltas;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import rwd.DiagramFixture;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

class DeltasTest {

  /**
   * Angles enter squared and inverted. A right angle gives 1/(π/2)² = 4/π², 45 degrees gives
   * 16/π², and 135 degrees gives 16/(9π²).
   */
  static final double PI2 = Math.PI * Math.PI;

  // fixture: leg from footA (500,800) to footC (1800,800); A spans x 300..1500
  @Test
  void evaluateOnKnownPositions() {
    DiagramFixture f = new DiagramFixture();
    ConcreteArc across = new ConcreteArc(ConcreteArc.LINE, 0, 800, 2000, 800);
    ConcreteArc upright = new ConcreteArc(ConcreteArc.LINE, 1000, 0, 1000, 2000);
    ConcreteArc aside = new ConcreteArc(ConcreteArc.LINE, 0, 0, 300, 400);

    assertEquals(1300.0 * 1300, new EdgeLengthDelta(f.leg).evaluate());
    // The arc from (0,0) to (300,400) is 500 long, and the delta gives its square.
    assertEquals(250000, new EdgeLengthDelta(aside).evaluate());
    assertEquals(1 / (1300.0 * 1300), new NodeNodeSeparationDelta(f.footA, f.footC).evaluate(), 1e-15);
    // Feet on the same spot give 0 instead of a division by zero.
    assertEquals(0, new NodeNodeSeparationDelta(f.footA, new ConcreteSpiderFoot(500, 800)).evaluate());
    // a count of crossed sides, including the closing side x = 300
    assertEquals(1, new EdgeContourCrossingDelta(f.leg, f.a).evaluate());
    assertEquals(2, new EdgeContourCrossingDelta(across, f.a).evaluate());
    assertEquals(1, new EdgeEdgeCrossingDelta(f.leg, upright).evaluate());
    // aside stays within y 0..400, so it never reaches the leg at y = 800.
    assertEquals(0, new EdgeEdgeCrossingDelta(f.leg, aside).evaluate());
    // 1 / angle^2 at the first item: right angle, then 45 degrees to an arc end
    ConcreteSpiderFoot up = new ConcreteSpiderFoot(500, 300);
    assertEquals(4 / PI2, new AngularResolutionDelta(f.footA, f.footC, up).evaluate(), 1e-9);
    ConcreteArc diag = new ConcreteArc(ConcreteArc.LINE, 1800, 2100, 0, 0);
    // From footA, (1800,2100) lies 1300 right and 1300 down, which is 45 degrees off footC's
    // direction.
    assertEquals(16 / PI2, new AngularResolutionDelta(f.footA, f.footC, diag.getStart()).evaluate(), 1e-9);
    // (900,800) lies on the ray towards footC, an angle of 0, and the delta gives 0 rather than
    // infinity.
    assertEquals(0, new AngularResolutionDelta(f.footA, f.footC, new ConcreteSpiderFoot(900, 800)).evaluate());
    // no angle where an item sits on the centre; (9,9) and (3,3) round cosA to just past 1
    assertEquals(0, new AngularResolutionDelta(f.footA, new ConcreteSpiderFoot(500, 800), f.footC).evaluate());
    assertEquals(0, new AngularResolutionDelta(new ConcreteSpiderFoot(0, 0), new ConcreteSpiderFoot(9, 9),
      new ConcreteSpiderFoot(3, 3)).evaluate());
  }

  @Test
  void valuesFollowChangedItems() {
    DiagramFixture f = new DiagramFixture();
    ConcreteArc upright = new ConcreteArc(ConcreteArc.LINE, 1000, 0, 1000, 2000);
    ConcreteSpiderFoot up = new ConcreteSpiderFoot(500, 300);
    EdgeLengthDelta len = new EdgeLengthDelta(f.leg);
    EdgeContourCrossingDelta ec = new EdgeContourCrossingDelta(f.leg, f.a);
    EdgeEdgeCrossingDelta ee = new EdgeEdgeCrossingDelta(f.leg, upright);
    AngularResolutionDelta ar = new AngularResolutionDelta(f.footA, f.footC, up);
    NodeNodeSeparationDelta nn = new NodeNodeSeparationDelta(f.footA, f.footC);
    f.leg.addObserver(len);
    f.leg.addObserver(ec);
    f.leg.addObserver(ee);
    upright.addObserver(ee);
    up.addObserver(ar);
    f.footC.addObserver(nn);

    // The leg now runs from x 500 to 1400: inside A's 300..1500, and still across the upright at x
    // = 1000.
    f.footC.setLocation(1400, 800); // now inside A
    f.leg.fireChangeEvent(Event.CHANGE_ITEM);
    f.footC.fireChangeEvent(Event.CHANGE_ITEM);
    assertEquals(900.0 * 900, len.value);
    assertEquals(0, ec.value);
    assertEquals(1, ee.value);
    // NodeNodeSeparationDelta.update does not recompute; evaluate does
    assertEquals(1 / (900.0 * 900), nn.evaluate(), 1e-15);

    // Both ends move to x 1600, past the leg's new end at 1400, so the crossing is gone.
    upright.getStart().setLocation(1600, 0);
    upright.getEnd().setLocation(1600, 2000);
    upright.fireChangeEvent(Event.CHANGE_ITEM);
    assertEquals(0, ee.value);
    up.setLocation(0, 300); // 135 degrees
    // From footA, up now lies at (-500,-500), 135 degrees off footC's (900,0).
    up.fireChangeEvent(Event.CHANGE_ITEM);
    assertEquals(16 / (9 * PI2), ar.value, 1e-9);
  }
}
