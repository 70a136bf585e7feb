/*
 * Checks DiagramMover, which moves a diagram's feet and contours while the test thread waits. The
 * first test starts motion, polls until items have shifted, checks the step size, then stops
 * motion and polls until everything is back. The second test checks that the step pattern sums to
 * zero and that a foot boxed in too tightly gets no motion.
 */
package rwd.views.smoother;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import rwd.DiagramFixture;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

class MotionTest {

  static void await(BooleanSupplier condition, String what) throws InterruptedException {
    // Polls every 5 ms and fails after 5 seconds, naming what it was waiting for.
    long deadline = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < deadline, "timed out: " + what);
      Thread.sleep(5);
    }
  }

  static boolean samePoints(int[] xs, int[] ys, Polygon p) {
    // Only the first npoints entries count, since a Polygon's arrays can be longer.
    return p.npoints == xs.length && Arrays.equals(xs, Arrays.copyOf(p.xpoints, p.npoints))
      && Arrays.equals(ys, Arrays.copyOf(p.ypoints, p.npoints));
  }

  @Test
  void motionMovesItemsInStepsOfItsPatternAndStopPutsThemBack() throws Exception {
    DiagramFixture f = new DiagramFixture();
    // a and c are the contours' own polygons, so the polls below see the mover's changes; ax to cy
    // are snapshots taken before it starts.
    Polygon a = f.a.getPolygon(), c = f.c.getPolygon();
    int[] ax = Arrays.copyOf(a.xpoints, 4), ay = Arrays.copyOf(a.ypoints, 4);
    int[] cx = Arrays.copyOf(c.xpoints, 4), cy = Arrays.copyOf(c.ypoints, 4);
    DiagramMover mover = new DiagramMover(f.viewer);

    mover.startMotion();
    assertTrue(f.viewer.motion);
    await(() -> f.footA.getX() != 500 || f.footA.getY() != 800, "footA moves");
    await(() -> !samePoints(ax, ay, a), "A moves");
    // Each stage moves an item by 0 or 10 on each axis.
    assertEquals(0, (f.footA.getX() - 500) % 10);
    assertEquals(0, (a.xpoints[0] - ax[0]) % 10);

    mover.stopMotion();
    await(() -> !f.viewer.motion, "motion flag cleared");
    // The restore is itself polled for, because it only completes after the motion flag is
    // cleared.
    await(() -> f.footA.getX() == 500 && f.footA.getY() == 800 && f.footC.getX() == 1800
          && f.footC.getY() == 800 && samePoints(ax, ay, a) && samePoints(cx, cy, c),
          "feet and contours back");
    assertTrue(f.viewer.redraws > 0);
  }

  @Test
  void aCircuitEndsWhereItBeganAndABoxWithNoRoomStartsNoMotion() {
    DiagramMover mover = new DiagramMover(null);
    // The per-stage offsets sum to zero, so a full circuit returns each item to its start.
    assertEquals(0, IntStream.of(mover.deltaX).sum());
    assertEquals(0, IntStream.of(mover.deltaY).sum());
    // a circuit spans 240 pixels each way, so the foot leaves the 100 pixel box at every phase
    ConcreteDiagram cd = new ConcreteDiagram();
    cd.addDecorationBox(new DecorationBox("W", DiagramFixture.rect(0, 0, 100, 100)));
    cd.addConcreteFoot(new ConcreteSpiderFoot(50, 50));
    DiagramFixture.Viewer viewer = new DiagramFixture.Viewer(cd);
    // The hard timeout makes a mover that never gives up fail the test instead of hanging it.
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new DiagramMover(viewer).startMotion());
    assertFalse(viewer.motion);
  }
}
