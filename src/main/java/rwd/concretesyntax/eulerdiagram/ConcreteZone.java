package rwd.concretesyntax.eulerdiagram;

import java.awt.Color;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.DiagramItem;
import rwd.utilities.AreaRWD;

/**
 * The region inside the containing polygonals and outside the excluding ones.
 */
public class ConcreteZone extends DiagramItem {

  public ConcreteZone(ArrayList containing, ArrayList excluding) {
    _containing = containing;
    _excluding = excluding;
    refreshArea(false);
  }

  public ArrayList getContainingPolygonals() {
    return _containing;
  }

  public ArrayList getExcludingPolygonals() {
    return _excluding;
  }

  /**
   * Recomputes the area from the current polygons: the intersection of the containing ones less
   * the union of the excluding ones, or null where no polygonal contains the zone.
   * @param smoothed not used
   */
  public void refreshArea(boolean smoothed) {
    if (_containing.isEmpty()) {
      _area = null;
      return;
    }
    Iterator i = _containing.iterator();
    AreaRWD area = new AreaRWD(((Polygonal)i.next()).getPolygon());
    while (i.hasNext()) {
      area.intersect(new AreaRWD(((Polygonal)i.next()).getPolygon()));
    }
    i = _excluding.iterator();
    while (i.hasNext()) {
      area.subtract(new AreaRWD(((Polygonal)i.next()).getPolygon()));
    }
    _area = area;
  }

  /**
   * Puts the copy of each polygonal in its place, the copies standing at the same indexes, and
   * recomputes the area.
   */
  public void replacePolygonals(List polygonals, List copies) {
    replace(_containing, polygonals, copies);
    replace(_excluding, polygonals, copies);
    refreshArea(false);
  }

  private static void replace(List list, List polygonals, List copies) {
    for (int k = 0; k < list.size(); k++) {
      list.set(k, copies.get(polygonals.indexOf(list.get(k))));
    }
  }

  /**
   * Returns the area, or null where none has been worked out.
   */
  public AreaRWD getArea() {
    return _area;
  }

  /**
   * A zone is shaded when its back colour is not the default white.
   */
  public boolean isShaded() {
    return !Color.white.equals(_backColor);
  }

  /**
   * The abstract zone of the containing and excluding contours, looked up by label.
   */
  public Zone getAbstractZone() {
    return Zone.getZone(abstractContours(_containing), abstractContours(_excluding));
  }

  private static List abstractContours(List polygonals) {
    List res = new ArrayList();
    Iterator i = polygonals.iterator();
    while (i.hasNext()) {
      Object o = i.next();
      if (o instanceof ConcreteContour) {
        res.add(Contour.getContour(((ConcreteContour)o).getLabel()));
      }
    }
    return res;
  }

  public Shape getShape() {
    return _area;
  }

  public Shape getShape(boolean smooth) {
    return _area;
  }

  public DiagramItem getClone() {
    ConcreteZone res = new ConcreteZone((ArrayList)_containing.clone(),
      (ArrayList)_excluding.clone());
    res.setAttributes(this);
    return res;
  }

  public String toString() {
    return "zone " + _containing + " | " + _excluding;
  }

  private ArrayList _containing;
  private ArrayList _excluding;
  /** Areas are not serializable; fireChangeEvent rebuilds them. */
  private transient AreaRWD _area;
}
