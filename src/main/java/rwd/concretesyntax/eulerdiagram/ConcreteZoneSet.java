package rwd.concretesyntax.eulerdiagram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The zones of a diagram. A new set holds the outside zone, with no polygonals, which each added
 * box or contour splits.
 */
public class ConcreteZoneSet implements Serializable {

  public ConcreteZoneSet() {
    zones.add(new ConcreteZone(new ArrayList(), new ArrayList()));
  }

  /**
   * Returns the live list of zones.
   */
  public List getZones() {
    return zones;
  }

  public void addZone(ConcreteZone zone) {
    zones.add(zone);
  }

  /**
   * Returns the zones whose area is present and not empty.
   */
  public Set getVisibleConcreteZones() {
    Set res = new LinkedHashSet();
    Iterator i = zones.iterator();
    while (i.hasNext()) {
      ConcreteZone cz = (ConcreteZone)i.next();
      if (cz.getArea() != null && !cz.getArea().isEmpty()) {
        res.add(cz);
      }
    }
    return res;
  }

  public ConcreteZoneSet getClone() {
    ConcreteZoneSet res = new ConcreteZoneSet();
    res.zones.clear();
    Iterator i = zones.iterator();
    while (i.hasNext()) {
      res.addZone((ConcreteZone)((ConcreteZone)i.next()).getClone());
    }
    return res;
  }

  private List zones = new ArrayList();
}
