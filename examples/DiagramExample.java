/*
 * Builds a small diagram through a minimal viewer, then reads, smooths and animates it as an
 * editor would. A box B holds overlapping squares A and C, with a foot in each joined by a leg,
 * plus an arc, a text box and a shaded zone. The diagram is smoothed towards a lowered copy, and a
 * comparison value is printed before and after. Last, motion is started and stopped while the main
 * thread polls until the feet settle.
 */
import java.awt.Color;
import java.awt.Polygon;
import java.util.Iterator;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.*;
import rwd.concretesyntax.constraintdiagram.*;
import rwd.concretesyntax.eulerdiagram.*;
import rwd.concretesyntax.spiderdiagram.*;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.ContourPositionComparison;
import rwd.views.smoother.*;

/** What a calling editor does: hand in a viewer, build a diagram, read, smooth and animate it. */
public class DiagramExample {

  /** The viewer the editor hands in. */
  static class Viewer implements DiagramViewerInterface {
    final ConcreteDiagram cd;
    /**
     * Volatile because the motion runs on worker threads while main polls this flag.
     */
    volatile boolean motion;
    volatile int redraws;
    Viewer(ConcreteDiagram cd) { this.cd = cd; }
    public void update(ConcreteDiagram d, Event e) { }
    public ConcreteDiagram getConcreteDiagram() { return cd; }
    public boolean getMotionFlag() { return motion; }
    public void setMotionFlag(boolean b) { motion = b; }
    public void redrawImage() { redraws++; }
    public void draw(ConcreteDiagram d) { }

    /** The nearest foot or contour vertex. */
    public DiagramItem getNearestItem(int x, int y) {
      // Checks each foot's centre, then every vertex of every contour. The strict comparison keeps
      // the first item found at equal distance, so a foot beats a contour vertex. With no feet or
      // contours the result is null.
      DiagramItem best = null;
      double bestD = Double.MAX_VALUE;
      for (Iterator i = cd.getConcreteFeet().iterator(); i.hasNext(); ) {
        ConcreteSpiderFoot f = (ConcreteSpiderFoot)i.next();
        double d = Math.hypot(f.getX() - x, f.getY() - y);
        if (d < bestD) { bestD = d; best = f; }
      }
      for (Iterator i = cd.getConcreteContours().iterator(); i.hasNext(); ) {
        ConcreteContour c = (ConcreteContour)i.next();
        Polygon p = c.getPolygon();
        for (int k = 0; k < p.npoints; k++) {
          double d = Math.hypot(p.xpoints[k] - x, p.ypoints[k] - y);
          if (d < bestD) { bestD = d; best = c; }
        }
      }
      return best;
    }
  }

  /**
   * Corners run (x,y), (x+w,y), (x+w,y+h), (x,y+h), so rect(300, 300, 1200, 1200) spans 300 to
   * 1500 on both axes.
   */
  static Polygon rect(int x, int y, int w, int h) {
    return new Polygon(new int[] {x, x + w, x + w, x}, new int[] {y, y, y + h, y + h}, 4);
  }

  public static void main(String[] args) throws Exception {
    ConcreteDiagram cd = new ConcreteDiagram();
    Viewer viewer = new Viewer(cd);
    cd.addDecorationBox(new DecorationBox("B", rect(0, 0, 3000, 2000)));
    // A spans x 300 to 1500 and C spans x 1000 to 2200 over the same rows, so they overlap between
    // x 1000 and 1500.
    cd.addConcreteContour(new ConcreteContour(Contour.getContour("A"), rect(300, 300, 1200, 1200)));
    cd.addConcreteContour(new ConcreteContour(Contour.getContour("C"), rect(1000, 300, 1200, 1200)));
    ConcreteSpiderFoot footA = new ConcreteSpiderFoot(500, 800);
    ConcreteSpiderFoot footC = new ConcreteSpiderFoot(1800, 800);
    cd.addConcreteFoot(footA);
    cd.addConcreteFoot(footC);
    cd.addConcreteLeg(new ConcreteSpiderLeg("1", footA, footC, ConcreteSpiderLeg.NORMAL));
    // an arc from footA to contour C's corner (2200,1500): its ends attach to what the viewer finds
    ConcreteArc arc = new ConcreteArc(ConcreteArc.LINE, 510, 790, 2190, 1490);
    // The start (510,790) lies about 14 from footA and the end (2190,1490) about 14 from C's
    // corner, so getNearestItem yields footA and contour C.
    arc.attachEnds(viewer);
    cd.addConcreteArc(arc);
    cd.addTextBox(new ConcreteTextBox("A meets C", 100, 1900));
    // shade the zone inside both A and C
    for (Iterator i = cd.getConcreteZones().iterator(); i.hasNext(); ) {
      ConcreteZone cz = (ConcreteZone)i.next();
      // Gray is not white, so isShaded reports this zone as shaded.
      if (cz.getContainingPolygonals().size() == 3) cz.setBackColor(Color.GRAY);
    }
    System.out.println("arc: " + arc.getSource() + " -> " + arc.getTarget());

    String before = cd.getAbstractUnitaryDiagrams().toString();
    for (Iterator i = cd.getAbstractUnitaryDiagrams().iterator(); i.hasNext(); )
      System.out.println(i.next());

    // smooth the unitary diagram towards a copy whose contours are 150 lower
    ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)cd.getConcreteUnitaryDiagrams().iterator().next();
    ConcreteUnitaryDiagram moved = (ConcreteUnitaryDiagram)cud.getClone();
    // Each contour clone holds its own polygon, so translating these leaves cud's contours where
    // they were.
    for (Iterator i = moved.getConcreteContours().iterator(); i.hasNext(); )
      ((ConcreteContour)i.next()).getPolygon().translate(0, 150);
    // The same object is read before and after smoothing, so the second value reflects cud's new
    // contours against the unmoved copy.
    ContourPositionComparison position = new ContourPositionComparison(cud, 1.0, moved);
    System.out.println("contour position comparison before: " + position.getValue());
    new ComparisonMetricSmoother(cud, moved, viewer, 30).run();
    System.out.println("contour position comparison after:  " + position.getValue());
    // Zone areas derive from the polygons, and change events rebuild them, so this fires before
    // the abstract diagrams are read again.
    cd.fireChangeEvent(Event.CHANGE_CONTOUR, true);
    System.out.println("abstract syntax unchanged: " + before.equals(cd.getAbstractUnitaryDiagrams().toString()));

    // animate: the motion runs on worker threads
    String still = cd.getConcreteFeet().toString();
    System.out.println("feet before motion: " + still);
    DiagramMover mover = new DiagramMover(viewer);
    mover.startMotion();
    Thread.sleep(500);
    System.out.println("feet in motion:     " + cd.getConcreteFeet());
    mover.stopMotion();
    // Waits at most 5000 ms, polling every 20 ms, for the motion flag to clear and the feet to
    // print as before. The deadline stops main hanging if they never settle.
    long deadline = System.currentTimeMillis() + 5000;
    while ((viewer.getMotionFlag() || !still.equals(cd.getConcreteFeet().toString()))
           && System.currentTimeMillis() < deadline)
      Thread.sleep(20);
    // "back" is false when the deadline passed first.
    System.out.println("feet after stop:    " + cd.getConcreteFeet() + " back: "
                       + still.equals(cd.getConcreteFeet().toString()) + ", redraws: " + viewer.redraws);
  }
}
