/*
 * Tests ConcreteDiagram on fresh copies of the shared fixture. They check how zones are found,
 * split and merged as contours and boxes change, how shading follows zones, and how items are
 * shared out among decoration boxes. They also check the abstract syntax read back (zones, shading
 * and spider habitats), spiders formed from chains of legs, and which events reach observers and
 * viewers. Finally they check that clones and deserialised copies behave the same as the original
 * but stay independent of it.
 */
package rwd.concretesyntax;

import static org.junit.jupiter.api.Assertions.*;
import static rwd.DiagramFixture.contour;
import static rwd.DiagramFixture.contours;
import static rwd.DiagramFixture.rect;

import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import rwd.DiagramFixture;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.deltas.EdgeLengthDelta;

class ConcreteDiagramTest {

  /**
   * The four zones of the fixture box. Zone.getZone takes the contours a zone lies inside and
   * those it lies outside, so NONE is the part of B that is outside both A and C.
   */
  static final Zone AC = Zone.getZone(contours("A", "C"), contours());
  static final Zone A_ONLY = Zone.getZone(contours("A"), contours("C"));
  static final Zone C_ONLY = Zone.getZone(contours("C"), contours("A"));
  static final Zone NONE = Zone.getZone(contours(), contours("A", "C"));

  /**
   * Wraps the items in an ArrayList because UnitaryDiagram takes them in that form.
   */
  static ArrayList list(Object... items) {
    return new ArrayList(List.of(items));
  }

  /** The abstract syntax of the fixture diagram, with the zone of footA shaded where asked. */
  static String fixtureSyntax(boolean shadedA) {
    UnitaryDiagram ud = new UnitaryDiagram(list(AC, A_ONLY, C_ONLY, NONE), "B");
    ud.setShadedZones(shadedA ? list(A_ONLY) : list());
    ud.addSpider(list(A_ONLY, C_ONLY));
    return ud.toString();
  }

  /**
   * Feet are listed in getConcreteFeet order, so two of these lists match only if both diagrams
   * give their feet in the same order.
   */
  static List points(ConcreteDiagram d) {
    List res = new ArrayList();
    for (Iterator i = d.getConcreteFeet().iterator(); i.hasNext(); ) {
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
      res.add(new Point(foot.getX(), foot.getY()));
    }
    return res;
  }

  static ConcreteUnitaryDiagram firstCud(ConcreteDiagram d) {
    return (ConcreteUnitaryDiagram)d.getConcreteUnitaryDiagrams().iterator().next();
  }

  @Test
  void zonesSplitMergeAndFollowMovedContour() {
    DiagramFixture f = new DiagramFixture();
    ConcreteDiagram cd = f.cd;
    // The zone set holds every in/out combination of the polygonals: with B, A and C that is 2^3 =
    // 8. Only the 4 inside B have area, and these are the zones getConcreteZones gives.
    assertEquals(8, cd.getConcreteZoneSet().getZones().size());
    assertEquals(4, cd.getConcreteZones().size());
    ConcreteZone za = cd.getConcreteZone(f.footA);
    assertEquals(A_ONLY, za.getAbstractZone());
    assertEquals(Set.of(f.footA), cd.getFeet(za));

    // C moved off A: A and C no longer overlap once the areas are refreshed
    f.c.setPolygon(rect(1600, 300, 600, 1200));
    // At x 1600 to 2200, C no longer reaches A, which ends at 1500, so the A-and-C zone has no
    // area and 3 zones remain.
    cd.fireChangeEvent(Event.CHANGE_CONTOUR, false);
    assertEquals(3, cd.getConcreteZones().size());
    assertEquals(C_ONLY, cd.getConcreteZone(f.footC).getAbstractZone());

    cd.removeConcreteContour(f.c);
    // With two polygonals left the set holds 2^2 = 4 combinations, and inside B only "in A" and
    // "outside A" have area.
    assertEquals(4, cd.getConcreteZoneSet().getZones().size());
    assertEquals(2, cd.getConcreteZones().size());
    // footC is now described by A alone: it lies outside A.
    assertEquals(Zone.getZone(contours(), contours("A")),
                 cd.getConcreteZone(f.footC).getAbstractZone());
    cd.removeDecorationBox(f.box);
    // With only A left there are 2 combinations, and the single zone with area is the inside of A,
    // which excludes nothing.
    assertEquals(2, cd.getConcreteZoneSet().getZones().size());
    assertEquals(Zone.getZone(contours("A"), contours()),
                 ((ConcreteZone)cd.getConcreteZones().iterator().next()).getAbstractZone());
  }

  @Test
  void shadingSurvivesSplitAndMergeAndContourEventsRefreshAreas() {
    DiagramFixture f = new DiagramFixture();
    ConcreteDiagram cd = f.cd;
    ConcreteZone za = cd.getConcreteZone(f.footA);
    za.setBackColor(Color.gray);
    assertEquals(Set.of(za), cd.getSConcreteZones());
    // D spans x 400 to 700 and y 1000 to 1300. It lies within A and clear of C, so it splits only
    // the shaded A-only zone, and both pieces stay shaded.
    ConcreteContour d = contour("D", rect(400, 1000, 300, 300));
    cd.addConcreteContour(d);
    assertEquals(5, cd.getConcreteZones().size());
    assertEquals(2, cd.getSConcreteZones().size());
    cd.removeConcreteContour(d);
    // Removing D merges the two shaded pieces back into one shaded A_ONLY zone.
    assertEquals(1, cd.getSConcreteZones().size());
    assertEquals(A_ONLY, ((ConcreteZone)cd.getSConcreteZones().iterator().next()).getAbstractZone());

    // A foot outside the box and every contour has no zone, and asking for the feet of a null zone
    // gives an empty set.
    assertNull(cd.getConcreteZone(new ConcreteSpiderFoot(5000, 5000)));
    assertTrue(cd.getFeet((ConcreteZone)null).isEmpty());

    Event[] refreshing = {null, Event.ADD_CONTOUR, Event.REMOVE_CONTOUR, Event.CHANGE_CONTOUR,
                          Event.CHANGE_CONTOUR_NO_ANIMATION};
    // On even k, C is moved to x 1600 (apart from A, 3 zones); on odd k it is moved to x 1000
    // (overlapping again, 4 zones). If any of these events, including null, did not refresh the
    // areas, the count would stay at the last value and the assertion would fail.
    for (int k = 0; k < refreshing.length; k++) {
      f.c.setPolygon(rect(k % 2 == 0 ? 1600 : 1000, 300, 600, 1200));
      cd.fireChangeEvent(refreshing[k], false);
      assertEquals(k % 2 == 0 ? 3 : 4, cd.getConcreteZones().size());
    }
  }

  @Test
  void eachUnitaryDiagramHoldsOnlyItsBoxItems() {
    DiagramFixture f = new DiagramFixture();
    ConcreteDiagram cd = f.cd;
    // B2 spans x 4000 to 7000, well clear of B. e2 at x 5800 lies outside E (x 4300 to 5300), so
    // B2 has two zones: inside E and outside it.
    DecorationBox b2 = new DecorationBox("B2", rect(4000, 0, 3000, 2000));
    ConcreteContour e = contour("E", rect(4300, 300, 1000, 1000));
    ConcreteSpiderFoot e1 = new ConcreteSpiderFoot(4500, 800);
    ConcreteSpiderFoot e2 = new ConcreteSpiderFoot(5800, 1500);
    ConcreteSpiderLeg legE = new ConcreteSpiderLeg("2", e1, e2, ConcreteSpiderLeg.NORMAL);
    ConcreteArc arc1 = new ConcreteArc(ConcreteArc.LINE, 100, 1800, 2500, 1800);
    ConcreteArc arc2 = new ConcreteArc(ConcreteArc.LINE, 4200, 1800, 6500, 1800);
    ConcreteTextBox t1 = new ConcreteTextBox("s", 2400, 1000);
    ConcreteTextBox t2 = new ConcreteTextBox("t", 6400, 1000);
    cd.addDecorationBox(b2);
    cd.addConcreteContour(e);
    cd.addConcreteFoot(e1);
    cd.addConcreteFoot(e2);
    cd.addConcreteLeg(legE);
    cd.addConcreteArc(arc1);
    cd.addConcreteArc(arc2);
    cd.addTextBox(t1);
    cd.addTextBox(t2);

    // The test expects the unitary diagrams in the order their boxes were added: B first, then B2.
    Iterator i = cd.getConcreteUnitaryDiagrams().iterator();
    check((ConcreteUnitaryDiagram)i.next(), f.box, Set.of(f.a, f.c), 4,
          Set.of(f.footA, f.footC), Set.of(f.leg), Set.of(arc1), Set.of(t1));
    check((ConcreteUnitaryDiagram)i.next(), b2, Set.of(e), 2,
          Set.of(e1, e2), Set.of(legE), Set.of(arc2), Set.of(t2));
    assertFalse(i.hasNext());
  }

  /**
   * Besides comparing item sets, this checks that every zone of the unitary diagram is defined
   * only by its own box and its own contours, so no contour from the other box leaks into it.
   */
  static void check(ConcreteUnitaryDiagram cud, DecorationBox box, Set contours, int zones,
                    Set feet, Set legs, Set arcs, Set texts) {
    assertEquals(box.getLabel(), cud.getName());
    assertEquals(contours, cud.getConcreteContours());
    assertEquals(zones, cud.getConcreteZones().size());
    for (Iterator i = cud.getConcreteZoneSet().getZones().iterator(); i.hasNext(); ) {
      ConcreteZone cz = (ConcreteZone)i.next();
      List named = new ArrayList(cz.getContainingPolygonals());
      named.addAll(cz.getExcludingPolygonals());
      named.remove(box);
      assertTrue(contours.containsAll(named), cz.toString());
    }
    assertEquals(feet, cud.getConcreteFeet());
    assertEquals(legs, cud.getConcreteLegs());
    assertEquals(arcs, cud.getConcreteArcs());
    assertEquals(texts, cud.getConcreteTextBoxes());
  }

  @Test
  void itemsPartlyOutsideABoxAreLeftOut() {
    DiagramFixture f = new DiagramFixture();
    ConcreteDiagram cd = f.cd;
    // X spans x 2500 to 3500, crossing B's right edge at 3000. The foot at x 3500 lies outside B,
    // so the leg from footC to it is left out too.
    cd.addConcreteContour(contour("X", rect(2500, 1500, 1000, 1000)));
    ConcreteSpiderFoot out = new ConcreteSpiderFoot(3500, 500);
    cd.addConcreteFoot(out);
    cd.addConcreteLeg(new ConcreteSpiderLeg("2", f.footC, out, ConcreteSpiderLeg.NORMAL));
    ConcreteArc inArc = new ConcreteArc(ConcreteArc.LINE, 100, 100, 2900, 100);
    cd.addConcreteArc(inArc);
    cd.addConcreteArc(new ConcreteArc(ConcreteArc.LINE, 100, 1900, 3100, 1900));
    ConcreteTextBox inText = new ConcreteTextBox("T", 100, 1000);
    cd.addTextBox(inText);
    // The anchor at x 2950 is inside B, yet this text box is expected to be left out, so more than
    // its anchor point decides whether it is included.
    cd.addTextBox(new ConcreteTextBox("T", 2950, 1000));

    assertEquals(Set.of(f.a, f.c), Set.copyOf(cd.getConcreteContours(f.box).getContours()));
    assertEquals(Set.of(f.footA, f.footC), cd.getFeet(f.box));
    assertEquals(Set.of(f.leg), cd.getLegs(f.box));
    assertEquals(Set.of(inArc), cd.getConcreteArcs(f.box));
    assertEquals(Set.of(inText), cd.getConcreteTextBoxes(f.box));
  }

  @Test
  void abstractSyntaxReadsZonesShadingAndHabitats() {
    DiagramFixture f = new DiagramFixture();
    f.cd.getConcreteZone(f.footA).setBackColor(Color.gray);
    // Shading footA's zone is expected to show up as A_ONLY in the shaded list of the single
    // abstract unitary diagram.
    Set auds = f.cd.getAbstractUnitaryDiagrams();
    assertEquals(1, auds.size());
    assertEquals(fixtureSyntax(true), auds.iterator().next().toString());
  }

  @Test
  void boxWithoutContoursListsNoZoneButHabitatsRepeatZones() {
    ConcreteDiagram cd = new ConcreteDiagram();
    cd.addDecorationBox(new DecorationBox("E", rect(0, 0, 1000, 1000)));
    ConcreteSpiderFoot f1 = new ConcreteSpiderFoot(100, 100);
    ConcreteSpiderFoot f2 = new ConcreteSpiderFoot(300, 300);
    cd.addConcreteFoot(f1);
    cd.addConcreteFoot(new ConcreteSpiderFoot(500, 500));
    cd.addConcreteFoot(f2);
    cd.addConcreteLeg(new ConcreteSpiderLeg("1", f1, f2, ConcreteSpiderLeg.NORMAL));
    // A box with no contours has one zone, inside nothing and outside nothing. That zone is
    // missing from the zone list, but it is repeated in each habitat once per foot: twice for the
    // spider joining f1 and f2, once for the lone foot.
    Zone box = Zone.getZone(contours(), contours());
    UnitaryDiagram ud = new UnitaryDiagram(list(), "E");
    ud.addSpider(list(box, box));
    ud.addSpider(list(box));
    assertEquals(ud.toString(), firstCud(cd).getAbstractUnitaryDiagram().toString());
  }

  @Test
  void spidersAreFeetJoinedThroughChainsOfLegs() {
    ConcreteDiagram cd = new ConcreteDiagram();
    ConcreteSpiderFoot[] ft = new ConcreteSpiderFoot[4];
    for (int k = 0; k < 4; k++) {
      ft[k] = new ConcreteSpiderFoot(100 * k, 0);
      cd.addConcreteFoot(ft[k]);
    }
    // 0 - 2 - 3 joined, the second leg drawn from 3 to 2; foot 1 alone
    cd.addConcreteLeg(new ConcreteSpiderLeg("1", ft[0], ft[2], ConcreteSpiderLeg.NORMAL));
    cd.addConcreteLeg(new ConcreteSpiderLeg("2", ft[3], ft[2], ConcreteSpiderLeg.NORMAL));
    Iterator i = cd.getConcreteSpiders().iterator();
    assertEquals(List.of(ft[0], ft[2], ft[3]), ((ConcreteSpider)i.next()).getFeet());
    assertEquals(List.of(ft[1]), ((ConcreteSpider)i.next()).getFeet());
    assertFalse(i.hasNext());
  }

  @Test
  void abstractSpiderIsDrawnInItsHabitat() {
    DiagramFixture f = new DiagramFixture();
    // The abstract spider is expected to be drawn as two new feet, the third in A_ONLY and the
    // fourth in the A-and-C zone, joined by one new leg, so there are 2 legs in all.
    f.cd.addAbstractSpider(new Spider(list(A_ONLY, AC)));
    List feet = new ArrayList(f.cd.getConcreteFeet());
    assertEquals(4, feet.size());
    assertEquals(A_ONLY, f.cd.getConcreteZone((ConcreteSpiderFoot)feet.get(2)).getAbstractZone());
    assertEquals(AC, f.cd.getConcreteZone((ConcreteSpiderFoot)feet.get(3)).getAbstractZone());
    assertEquals(2, f.cd.getConcreteLegs().size());

    UnitaryDiagram ud = new UnitaryDiagram(list(AC, A_ONLY, C_ONLY, NONE), "B");
    ud.addSpider(list(A_ONLY, C_ONLY));
    ud.addSpider(list(A_ONLY, AC));
    assertEquals(ud.toString(), firstCud(f.cd).getAbstractUnitaryDiagram().toString());
  }

  @Test
  void observersHearChangesAndViewersSkipNoAnimationEvents() {
    DiagramFixture f = new DiagramFixture();
    List heard = new ArrayList();
    f.cd.addObserver((ConcreteDiagramObserver)(d, e) -> heard.add(e));
    f.cd.addObserver(f.viewer);
    Event[] events = {Event.ADD_ITEM, Event.CHANGE_CONTOUR_NO_ANIMATION, Event.CHANGE_ITEM,
                      Event.CHANGE_ITEM_NO_ANIMATION, Event.REMOVE_CONTOUR};
    for (int k = 0; k < events.length; k++) {
      f.cd.fireChangeEvent(events[k], false);
    }
    // The plain observer hears all five events, while the viewer's list is missing both
    // NO_ANIMATION events.
    assertEquals(List.of(events), heard);
    assertEquals(List.of(Event.ADD_ITEM, Event.CHANGE_ITEM, Event.REMOVE_CONTOUR), f.viewer.events);

    // The anonymous subclass exposes the protected value field of the delta so the test can read
    // it.
    var delta = new EdgeLengthDelta(f.leg) {
      double value() { return value; }
    };
    f.leg.addObserver(delta);
    f.footC.setLocation(1800, 1100);
    // Moving a foot alone does not change the delta; it still holds the squared length of the leg
    // at the start: 1300 across and 0 down gives 1300².
    assertEquals(1300 * 1300, delta.value());
    f.leg.fireChangeEvent(Event.CHANGE_ITEM);
    // After the leg fires, the delta holds the new squared length: 1300 across and 300 down gives
    // 1300² + 300².
    assertEquals(1300 * 1300 + 300 * 300, delta.value());

    f.cd.deactivateDiagramItemObservers();
    f.footC.setLocation(1800, 800);
    f.leg.fireChangeEvent(Event.CHANGE_ITEM);
    // Once item observers are deactivated, a fired change no longer reaches the delta, so it keeps
    // its old value.
    assertEquals(1300 * 1300 + 300 * 300, delta.value());
  }

  @Test
  void cloneOfDiagramIsEqualAndIndependent() {
    DiagramFixture f = new DiagramFixture();
    ConcreteDiagram copy = f.cd.getClone();
    assertEquals(8, copy.getConcreteZoneSet().getZones().size());
    assertEquals(4, copy.getConcreteZones().size());
    assertEquals(points(f.cd), points(copy));
    assertEquals("[" + fixtureSyntax(false) + "]", copy.getAbstractUnitaryDiagrams().toString());

    ((ConcreteSpiderFoot)copy.getConcreteFeet().iterator().next()).setLocation(1, 1);
    // Moving a foot of the copy leaves the original's feet where they were, so the copy holds feet
    // of its own.
    assertEquals(List.of(new Point(500, 800), new Point(1800, 800)), points(f.cd));
    // C moved off A in the original only: the copy keeps its overlap
    f.c.setPolygon(rect(1600, 300, 600, 1200));
    f.cd.fireChangeEvent(null, false);
    copy.fireChangeEvent(null, false);
    assertEquals(3, f.cd.getConcreteZones().size());
    // The contour moved in the original does not move in the copy, so each diagram has its own
    // contour polygons.
    assertEquals(4, copy.getConcreteZones().size());
  }

  @Test
  void cloneOfUnitaryDiagramRebuildsZonesOnItsOwnItems() {
    DiagramFixture f = new DiagramFixture();
    ConcreteUnitaryDiagram cud = firstCud(f.cd);
    ConcreteUnitaryDiagram copy = (ConcreteUnitaryDiagram)cud.getClone();
    assertEquals("B", copy.getName());
    // The copy is expected to have the same foot positions, 4 visible zones and the same abstract
    // syntax as the original.
    assertEquals(points(cud), points(copy));
    assertEquals(4, copy.getConcreteZones().size());
    assertEquals(cud.getAbstractUnitaryDiagram().toString(), copy.getAbstractUnitaryDiagram().toString());
    ConcreteSpiderFoot foot = (ConcreteSpiderFoot)copy.getConcreteFeet().iterator().next();
    assertEquals(A_ONLY, copy.getConcreteZone(foot).getAbstractZone());
    foot.setLocation(1, 1);
    // The foot and polygon changed below belong to the copy; the original's values stay at 500 and
    // 300.
    assertEquals(500, f.footA.getX());
    ((ConcreteContour)copy.getConcreteContours().iterator().next()).getPolygon().translate(5, 5);
    assertEquals(300, f.a.getPolygon().xpoints[0]);
    // the box the copy shows is the one that names it
    ((DecorationBox)copy.getDecorationSet().getBoxes().get(0)).setLabel("V");
    assertEquals("V", copy.getName());
  }

  @Test
  void diagramReadsBackFromObjectStream() throws Exception {
    DiagramFixture f = new DiagramFixture();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(f.cd);
    }
    ConcreteDiagram back = (ConcreteDiagram)new ObjectInputStream(
      new ByteArrayInputStream(bytes.toByteArray())).readObject();
    // The areas are refreshed with a null event before any zone is queried, just as after a change
    // in geometry.
    back.fireChangeEvent(null, false);
    assertEquals(4, back.getConcreteZones().size());
    assertEquals(points(f.cd), points(back));
    Iterator i = back.getConcreteFeet().iterator();
    // Feet come back in their stored order: footA in A_ONLY first, then footC in C_ONLY.
    assertEquals(A_ONLY, back.getConcreteZone((ConcreteSpiderFoot)i.next()).getAbstractZone());
    assertEquals(C_ONLY, back.getConcreteZone((ConcreteSpiderFoot)i.next()).getAbstractZone());
    assertEquals("[" + fixtureSyntax(false) + "]", back.getAbstractUnitaryDiagrams().toString());
  }
}
