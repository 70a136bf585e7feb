/*
 * Keeps the concrete elements of a diagram (decoration boxes, contours, zones, spider feet and
 * legs, arcs and text boxes) together with a set of observers. Adding or removing a box or contour
 * through this class rebuilds the zone set, so the zones cover each combination of being inside or
 * outside those polygonals. Per-box queries pick out the elements that lie geometrically inside
 * one decoration box, and getConcreteUnitaryDiagrams combines those results into one unitary
 * diagram per box. fireChangeEvent recomputes zone areas for a null event or a contour event, then
 * notifies observers; no-animation events reach only observers that are not viewers.
 */
package rwd.concretesyntax;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.constraintdiagram.ConcreteArcSet;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBoxSet;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteContourSet;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.ConcreteZoneSet;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.DecorationSet;
import rwd.concretesyntax.eulerdiagram.Polygonal;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.utilities.AreaRWD;

public class ConcreteDiagram implements Serializable, 
                                        Observable
{
  public static int SCALE = 1500;
  
  public DecorationSet getDecorationSet() {
    return decorationSet;
  }
  
  public void setDecorationBoxes(DecorationSet decorations) {
    this.decorationSet = decorations;
  }
  
  public void addDecorationBox(DecorationBox db) {
    // Skipping a box that is already present keeps addPolygonal from splitting its zones a second
    // time.
    if (!decorationSet.getBoxes().contains(db)) {
      decorationSet.addBox(db);
      addPolygonal(db);
    }
  }
  
  public void removeDecorationBox(DecorationBox db) {
    decorationSet.removeBox(db);
    removePolygonal(db);
  }
  
  public ConcreteContourSet getConcreteContourSet() {
    return concreteContourSet;
  }
  
  public void setConcreteContourSet(ConcreteContourSet concreteContours) {
    concreteContourSet = concreteContours;
  }
  
  /**
   * Returns a new set over the contours, so adding to or removing from the result leaves the
   * diagram's contour set unchanged.
   */
  public Set getConcreteContours() {
    return new LinkedHashSet(concreteContourSet.getContours());
  }
  
  public void addConcreteContours(Set set) {
    Iterator i = set.iterator();
    while (i.hasNext()) {
      ConcreteContour c = (ConcreteContour)i.next();
      addConcreteContour(c);
    }
  }
  
  public void addConcreteContour(ConcreteContour c) {
    concreteContourSet.addContour(c);
    addPolygonal(c);
  }
  
  public void removeConcreteContour(ConcreteContour c) {
    concreteContourSet.removeContour(c);
    removePolygonal(c); 
  }

  /**
   * Doubles the zone set. Each existing zone yields one copy with p appended to its containing
   * list and one copy with p appended to its excluding list, and both keep its colours. With the
   * two zones of contour A, adding B gives four zones: A in/B in, A in/B out, A out/B in and A
   * out/B out.
   */
  private void addPolygonal(Polygonal p) {
    ConcreteZoneSet newCZones = new ConcreteZoneSet();
    // Emptied so that the new set holds only the zones built in the loop below.
    newCZones.getZones().clear();
    Iterator i = concreteZoneSet.getZones().iterator();
    while (i.hasNext()) {
      ConcreteZone cz = (ConcreteZone)i.next();
      // add inside
      ArrayList conts = (ArrayList)cz.getContainingPolygonals().clone();
      conts.add(p);
      // The excluding list is passed as it is here; only the outside copy below gets a cloned
      // excluding list.
      ConcreteZone inc = new ConcreteZone(conts, cz.getExcludingPolygonals());
      inc.setBackColor(cz.getBackColor());
      inc.setForeColor(cz.getForeColor());
      newCZones.addZone(inc);
      // add outside
      ArrayList excs = (ArrayList)cz.getExcludingPolygonals().clone();
      excs.add(p);
      ConcreteZone exc = new ConcreteZone(cz.getContainingPolygonals(), excs);
      exc.setBackColor(cz.getBackColor());
      exc.setForeColor(cz.getForeColor());
      newCZones.addZone(exc);
    }
    setConcreteZoneSet(newCZones);
  }
  
  /**
   * Keeps only the zones whose excluding list holds p, and removes p from that list; zones that
   * contained p are dropped. For zones over A and B, removing B keeps A in/B out and A out/B out,
   * which become the two zones A in and A out.
   */
  private void removePolygonal(Polygonal p) {
    ConcreteZoneSet newCZones = new ConcreteZoneSet();
    newCZones.getZones().clear();
    Iterator i = concreteZoneSet.getZones().iterator();
    while (i.hasNext()) {
      ConcreteZone cz = (ConcreteZone)i.next();
      ArrayList excs = cz.getExcludingPolygonals();
      if (excs.contains(p)) {
        // Cloned before the removal so that the old zone's list stays unchanged.
        excs = (ArrayList)excs.clone();
        excs.remove(p);
        ConcreteZone newcz = 
          new ConcreteZone(cz.getContainingPolygonals(), excs);
        newcz.setBackColor(cz.getBackColor());
        newcz.setForeColor(cz.getForeColor());
        newCZones.addZone(newcz);
      }
    }
    setConcreteZoneSet(newCZones);
  }
  
  /**
   * A contour is selected only when its whole bounding rectangle lies inside the box polygon, so a
   * contour that crosses the box edge is left out.
   */
  public ConcreteContourSet getConcreteContours(DecorationBox box) {
    ConcreteContourSet result = new ConcreteContourSet();
    Iterator i = getConcreteContours().iterator();
    while (i.hasNext()) {
      ConcreteContour c = (ConcreteContour)i.next();
      Rectangle2D rect = c.getPolygon().getBounds2D();
      if ((box.getPolygon().contains(rect))) {
        result.addContour(c);
      }
    }
    return result;
  }
  
  public ConcreteZoneSet getConcreteZoneSet() {
    return concreteZoneSet;
  }
  
  public void setConcreteZoneSet(ConcreteZoneSet set) {
    concreteZoneSet = set;
  }
  
  /**
   * Returns a copy of the visible zones only, whereas getVisibleConcreteZones hands back the zone
   * set's own collection.
   */
  public Set getConcreteZones() {
    return new LinkedHashSet(concreteZoneSet.getVisibleConcreteZones());
  }
  
  public Set getVisibleConcreteZones() {
    return concreteZoneSet.getVisibleConcreteZones();
  }
  
  // refresh all zones - translate zones from polygons to areas
  public void refreshZones(boolean smoothed) {
    // Every contour polygon is invalidated before any zone refreshes its area, so each zone is
    // rebuilt only after all contours have been invalidated.
    Iterator i = concreteContourSet.getContours().iterator();
    while (i.hasNext()) {
      ConcreteContour cc = (ConcreteContour)i.next();
      cc.getPolygon().invalidate();
    }
    i = concreteZoneSet.getZones().iterator();
    while (i.hasNext()) {
      ConcreteZone cz = (ConcreteZone)i.next();
      cz.refreshArea(smoothed);
    }
  }
  
  /**
   * Keeps the visible zones whose containing list holds the box, and trims both of their lists to
   * the box and the contours inside it. Take a zone inside the box and contour C (which lies
   * within the box) and outside contour D (which lies beyond the box): the result contains the box
   * and C and has an empty excluding list.
   */
  public ConcreteZoneSet getConcreteZones(DecorationBox box) {
    // get all the concrete zones which are just replicas
    // in the given Decoration Box, restricted to the contours
    // inside the box and the box itself
    List allContours = getConcreteContours(box).getContours();
    // The box joins this list so that the retainAll calls below keep it.
    allContours.add(box);
    ConcreteZoneSet result = new ConcreteZoneSet();
    Set zones = getConcreteZones();
    Iterator i = zones.iterator();
    while (i.hasNext()) {
      ConcreteZone cz = (ConcreteZone)i.next();
      ArrayList inPolys = cz.getContainingPolygonals();
      if (inPolys.contains(box)) {
        // Copies are made so that retainAll does not trim the lists of the original zone.
        ArrayList cps = new ArrayList();
        cps.addAll(cz.getContainingPolygonals());
        ArrayList eps = new ArrayList();
        eps.addAll(cz.getExcludingPolygonals());
        cps.retainAll(allContours);
        eps.retainAll(allContours);
        ConcreteZone ncz = new ConcreteZone(cps, eps);
        ncz.setAttributes(cz);
        result.addZone(ncz);
      }
    }
    return result;
  }
  
  /**
   * Returns the first visible zone whose area contains the foot's point, or null when no zone
   * does; where areas overlap, the set's iteration order decides which zone is returned.
   */
  public ConcreteZone getConcreteZone(ConcreteSpiderFoot foot) {
    ConcreteZone result = null;
    Iterator i = getConcreteZones().iterator();
    while (i.hasNext()) {
      Point pFoot = new Point(foot.getX(), foot.getY());
      ConcreteZone cz = (ConcreteZone)i.next();
      AreaRWD zArea = cz.getArea();
      if (zArea.contains(pFoot)) {
        result = cz;
        break;
      }
    }
    return result;
  }
  
  public Set getFeet(ConcreteZone cz) {
    Set result = new LinkedHashSet();
    // no zone or no area - no feet
    if (cz == null) {
      return result;
    }
    AreaRWD zArea = cz.getArea();
    if (zArea == null) {
      return result;
    }
    // Scans every foot and keeps each one whose position lies in the zone's area.
    Set feet = getConcreteFeet();
    Iterator i = feet.iterator();
    while (i.hasNext()) {
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
      Point pFoot = new Point(foot.getX(), foot.getY());
      if (zArea.contains(pFoot)) {
        result.add(foot);
      }
    }
    return result;
  }

  
  /**
   * Collects shaded zones from the full zone set, not only from the visible zones.
   */
  public Set getSConcreteZones() {
    LinkedHashSet result = new LinkedHashSet();
    Iterator i = concreteZoneSet.getZones().iterator();
    while (i.hasNext()) {
      ConcreteZone cz = (ConcreteZone)i.next();
      if (cz.isShaded()) {
        result.add(cz);
      }
    }
    return result;
  }
  
  public ConcreteSpiderFeetAndLegsSet getFeetAndLegsSet() {
    return lfs;
  }

  public void setFeetAndLegsSet(ConcreteSpiderFeetAndLegsSet lfs) {
    this.lfs = lfs;
  }

  public Set getConcreteFeet() {
    return new LinkedHashSet(lfs.getFeet());
  }

  public void addConcreteFoot(ConcreteSpiderFoot csf) {
    lfs.addFoot(csf);
  }

  public void removeConcreteFoot(ConcreteSpiderFoot csf) {
    lfs.removeFoot(csf);
  }

  /**
   * A foot is kept when its point lies inside the box polygon itself.
   */
  public Set getFeet(DecorationBox box) {
    Polygon polyBox = box.getPolygon();
    Set feet = new LinkedHashSet();
    Iterator ife = lfs.getFeet().iterator();
    while (ife.hasNext()) {
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)ife.next();
      Point pFoot = new Point(foot.getX(), foot.getY());
      if (polyBox.contains(pFoot)) {
        feet.add(foot);
      }
    }
    return feet;
  }

  public Set getConcreteLegs() {
    return new LinkedHashSet(lfs.getLegs());
  }

  public void addConcreteLeg(ConcreteSpiderLeg csl) {
    lfs.addLeg(csl);
  }

  public void removeConcreteLeg(ConcreteSpiderLeg csl) {
    lfs.removeLeg(csl);
  }
  
  /**
   * A leg is kept only when both of its end feet lie in the box area; a leg with one foot outside
   * is left out.
   */
  public Set getLegs(DecorationBox box) {
    Set res = new LinkedHashSet();
    Set legs = getConcreteLegs();
    AreaRWD area = new AreaRWD(box.getPolygon());
    Iterator i = legs.iterator();
    while (i.hasNext()) {
      ConcreteSpiderLeg leg = (ConcreteSpiderLeg)i.next();
      ConcreteSpiderFoot foot1 = leg.getSource();
      ConcreteSpiderFoot foot2 = leg.getTarget();
      if ((area.contains(foot1.getX(), foot1.getY())) &&
          (area.contains(foot2.getX(), foot2.getY()))) {
        res.add(leg);
      }
    }
    return res;
  }
  
  public Set getConcreteSpiders() {
    return new LinkedHashSet(lfs.getSpiders());
  }
  
  public void addAbstractSpider(Spider s) {
    lfs.addAbstractSpider(this,s);
  }
  
  private Map foot2spider = new HashMap();
  
  public ConcreteArcSet getArcSet() {
    return arcSet;
  }

  public void setArcSet(ConcreteArcSet set) {
    arcSet = set;
  }
  
  public void addConcreteArc(ConcreteArc ca) {
    arcSet.addArc(ca);
  }
  
  public void removeConcreteArc(ConcreteArc ca) {
    arcSet.removeArc(ca);
  }
  
  public Set getConcreteArcs() {
    return new LinkedHashSet(arcSet.getArcs());
  }
  
  /**
   * Arcs are tested against the bounding rectangle of the box polygon rather than the polygon
   * itself, and an arc is kept only when both its start and its end fall within that rectangle.
   */
  public Set getConcreteArcs(DecorationBox box) {
    Set res = new LinkedHashSet();
    Set arcs = getConcreteArcs();
    Rectangle rect = box.getPolygon().getBoundingBox();
    Iterator i = arcs.iterator();
    while (i.hasNext()) {
      ConcreteArc arc = (ConcreteArc)i.next();
      ConcreteArcEnd end1 = arc.getStart();
      ConcreteArcEnd end3 = arc.getEnd();
      if ((rect.contains(end1.getX(), end1.getY())) && 
          (rect.contains(end3.getX(), end3.getY()))) {
        res.add(arc);
      }
    }
    return res;
  }

  public ConcreteTextBoxSet getTextSet() {
    return textSet;
  }

  public void setTextSet(ConcreteTextBoxSet set) {
    textSet = set;
  }
  
  public void addTextBox(ConcreteTextBox text) {
    textSet.addTextBox(text);
  }
  
  public void removeTextBox(ConcreteTextBox text) {
    textSet.removeTextBox(text);
  }
  
  public Set getConcreteTextBoxes() {
    return new LinkedHashSet(textSet.getTexts());
  }
  
  
  
  /**
   * A text box is kept only when the bounds of its shape lie wholly inside the box polygon.
   */
  public Set getConcreteTextBoxes(DecorationBox box) {
    Set res = new LinkedHashSet();
    Set texts = getConcreteTextBoxes();
    // the containment test uses the plain polygon
    Polygon poly = box.getPolygon();
    Iterator i = texts.iterator();
    while (i.hasNext()) {
      ConcreteTextBox text = (ConcreteTextBox)i.next();
      // the bounds of the actual shape are tested
      Shape shape = text.getShape();
      if (poly.contains(shape.getBounds2D())) {
        res.add(text);
      }
    }
    return res;
  }
  
  /**
   * Holds legs, then feet, then arcs; text boxes are not included. deactivateDiagramItemObservers
   * casts each entry to DiagramItem.
   */
  public List getDiagramItems() {
    List res = new Vector();
    res.addAll(getConcreteLegs());
    res.addAll(getConcreteFeet());
    res.addAll(getConcreteArcs());
    return res;
  }
  
  /**
   * Builds new unitary diagrams on every call, one per decoration box, each filled from the
   * per-box queries above.
   */
  public Set getConcreteUnitaryDiagrams() {
    Set cuds = new LinkedHashSet();
    Iterator ib = decorationSet.getBoxes().iterator();
    while (ib.hasNext()) {
      DecorationBox box = (DecorationBox)ib.next();
      ConcreteUnitaryDiagram cud = 
        new ConcreteUnitaryDiagram(box);
      ConcreteContourSet concreteContours = getConcreteContours(box);
      ConcreteZoneSet concreteZones = getConcreteZones(box);
      cud.setConcreteContourSet(concreteContours);
      cud.setConcreteZoneSet(concreteZones);
      Set feet = getFeet(box);
      Set legs = getLegs(box);
      // This local lfs hides the field and holds only the feet and legs of this box.
      ConcreteSpiderFeetAndLegsSet lfs = 
        new ConcreteSpiderFeetAndLegsSet(feet, legs);
      cud.setFeetAndLegsSet(lfs);
      Set arcs = getConcreteArcs(box);
      ConcreteArcSet arcSet = 
        new ConcreteArcSet(new ArrayList(arcs));
      cud.setArcSet(arcSet);
      Set texts = getConcreteTextBoxes(box);
      ConcreteTextBoxSet textSet = 
        new ConcreteTextBoxSet(new ArrayList(texts));
      cud.setTextSet(textSet);
      cuds.add(cud);
      // Skipped when observers is null, as it is after deserialization.
      if (observers != null)
        cud.addObservers(observers);
    }
    return cuds;
  }
  
  /**
   * Builds the concrete unitary diagrams first, then converts each one to its abstract form in the
   * same order.
   */
  public Set getAbstractUnitaryDiagrams() {
    Set cuds = getConcreteUnitaryDiagrams();
    Set auds = new LinkedHashSet();
    Iterator i = cuds.iterator();
    while (i.hasNext()) {
      ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)i.next();
      auds.add(cud.getAbstractUnitaryDiagram());
    }
    return auds;
  }
  
  /**
   * The set is created on demand because the transient field is null after deserialization.
   */
  public void addObserver(Observer o) {
    if (observers == null)
      observers = new LinkedHashSet();
    observers.add(o);
  }
  
  public void addObservers(Collection os) {
    if (observers == null)
      observers = new LinkedHashSet();
    observers.addAll(os);
  }
  
  public void removeObserver(Observer o) {
    if (observers != null)
      observers.remove(o);
  }
  
  public void removeObservers(Collection os) {
    if (observers != null)
      observers.removeAll(os);
  }
  
  public void clearObservers() {
    if (observers != null)
      observers.clear();
  }

  /**
   * Clears the observers of every leg, foot and arc; text boxes keep theirs.
   */
  public void deactivateDiagramItemObservers() {
    // deactivate all the observers on the items
    List items = getDiagramItems();
    for (int i = 0; i < items.size(); i++) {
      DiagramItem item = (DiagramItem) items.get(i);
      item.clearObservers();
    }
  }
  
  // notifies all the registered observers
  public void notifyObservers(Event e) {
    // observers are transient, so may be absent after deserialization
    if (observers == null) {
      return;
    }
    // the no-animation events are not passed on to the viewers
    if ((e == Event.CHANGE_CONTOUR_NO_ANIMATION) ||
        (e == Event.CHANGE_ITEM_NO_ANIMATION)) {
      Iterator i = observers.iterator();
      while (i.hasNext()) {
        // Each registered observer must be a ConcreteDiagramObserver, or this cast throws a
        // ClassCastException.
        ConcreteDiagramObserver o = (ConcreteDiagramObserver)i.next();
        // Viewers are skipped here, so a no-animation change reaches only observers that are not
        // viewers.
        if (!(o instanceof DiagramViewerInterface)) {
          o.update(this, e);
        }
      }
    }
    else {
      Iterator i = observers.iterator();
      while (i.hasNext()) {
        ConcreteDiagramObserver o = (ConcreteDiagramObserver)i.next();
        o.update(this, e);
      }
    }
  }
  
  // only used to generate events
  public void fireChangeEvent(Event e) {
    notifyObservers(e);
  }
  
  /**
   * A null event and the four contour events recompute zone areas before notifying, while any
   * other event only notifies; in every case the same event is then passed to notifyObservers.
   */
  public void fireChangeEvent(Event e, boolean isSmoothed) {
    if (e == null) {
      refreshZones(isSmoothed);
    }
    else if (e == Event.ADD_CONTOUR) {
      refreshZones(isSmoothed);
    }
    else if (e == Event.REMOVE_CONTOUR) {
      refreshZones(isSmoothed);
    }
    else if (e == Event.CHANGE_CONTOUR) {
      refreshZones(isSmoothed);
    }
    else if (e == Event.CHANGE_CONTOUR_NO_ANIMATION) {
      refreshZones(isSmoothed);
    }
    notifyObservers(e);
  }
  
  public String toString() {
    return "cd";
  }
  
  // clones the sets; observers are not copied
  public ConcreteDiagram getClone() {
    ConcreteDiagram res = new ConcreteDiagram();
    res.decorationSet = decorationSet.getClone();
    res.concreteContourSet = concreteContourSet.getClone();
    res.concreteZoneSet = concreteZoneSet.getClone();
    // the copied zones name the copied boxes and contours
    List polygonals = new ArrayList(decorationSet.getBoxes());
    polygonals.addAll(concreteContourSet.getContours());
    // The two lists pair each original box or contour with its copy by position, boxes first and
    // contours after, so the copied zones can be pointed at the copies.
    List copies = new ArrayList(res.decorationSet.getBoxes());
    copies.addAll(res.concreteContourSet.getContours());
    Iterator i = res.concreteZoneSet.getZones().iterator();
    while (i.hasNext()) {
      ((ConcreteZone)i.next()).replacePolygonals(polygonals, copies);
    }
    res.lfs = lfs.getClone();
    res.arcSet = arcSet.getClone();
    res.textSet = textSet.getClone();
    return res;
  }
  
  protected DecorationSet decorationSet = 
    new DecorationSet();
  protected ConcreteContourSet concreteContourSet = 
    new ConcreteContourSet();
  protected ConcreteZoneSet concreteZoneSet = 
    new ConcreteZoneSet();
  /**
   * Holds the spider feet, legs and spiders that the foot, leg and spider methods above read and
   * change.
   */
  protected ConcreteSpiderFeetAndLegsSet lfs = 
    new ConcreteSpiderFeetAndLegsSet();
  protected ConcreteArcSet arcSet =
    new ConcreteArcSet();
  protected ConcreteTextBoxSet textSet = 
    new ConcreteTextBoxSet();
  
  /**
   * Transient, so it is not serialized and is null after deserialization; each method that uses it
   * checks for null first.
   */
  protected transient Set observers = new LinkedHashSet();
}
