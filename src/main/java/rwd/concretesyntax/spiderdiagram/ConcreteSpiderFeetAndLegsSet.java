package rwd.concretesyntax.spiderdiagram;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.utilities.AreaRWD;

/**
 * The spider feet and legs of a diagram; the spiders are the groups of feet joined by legs.
 */
public class ConcreteSpiderFeetAndLegsSet implements Serializable {

  public ConcreteSpiderFeetAndLegsSet() {}

  public ConcreteSpiderFeetAndLegsSet(Set feet, Set legs) {
    this.feet.addAll(feet);
    this.legs.addAll(legs);
  }

  /**
   * Returns the live list of feet.
   */
  public List getFeet() {
    return feet;
  }

  /**
   * Returns the live list of legs.
   */
  public List getLegs() {
    return legs;
  }

  public void addFoot(ConcreteSpiderFoot foot) {
    feet.add(foot);
  }

  public void removeFoot(ConcreteSpiderFoot foot) {
    feet.remove(foot);
  }

  public void addLeg(ConcreteSpiderLeg leg) {
    legs.add(leg);
  }

  public void removeLeg(ConcreteSpiderLeg leg) {
    legs.remove(leg);
  }

  /**
   * One spider per group of feet joined by legs, its feet in foot order; a foot with no leg is a
   * spider alone.
   */
  public List getSpiders() {
    List spiders = new ArrayList();
    Set placed = new HashSet();
    Iterator i = feet.iterator();
    while (i.hasNext()) {
      Object foot = i.next();
      if (placed.contains(foot)) {
        continue;
      }
      // grow the group through the legs until no leg adds a foot
      Set joined = new HashSet();
      joined.add(foot);
      boolean grown = true;
      while (grown) {
        grown = false;
        Iterator j = legs.iterator();
        while (j.hasNext()) {
          ConcreteSpiderLeg leg = (ConcreteSpiderLeg)j.next();
          if (joined.contains(leg.getSource()) != joined.contains(leg.getTarget())) {
            joined.add(leg.getSource());
            joined.add(leg.getTarget());
            grown = true;
          }
        }
      }
      List spiderFeet = new ArrayList();
      Iterator j = feet.iterator();
      while (j.hasNext()) {
        Object f = j.next();
        if (joined.contains(f)) {
          spiderFeet.add(f);
          placed.add(f);
        }
      }
      spiders.add(new ConcreteSpider(spiderFeet));
    }
    return spiders;
  }

  /**
   * Draws an abstract spider: for each zone of its habitat a foot inside the first visible zone of
   * the diagram with that abstract zone, and a normal leg from each foot to the next.
   */
  public void addAbstractSpider(ConcreteDiagram cd, Spider s) {
    ConcreteSpiderFoot last = null;
    Iterator i = s.getHabitat().iterator();
    while (i.hasNext()) {
      Zone z = (Zone)i.next();
      Iterator j = cd.getConcreteZones().iterator();
      while (j.hasNext()) {
        ConcreteZone cz = (ConcreteZone)j.next();
        if (cz.getAbstractZone().equals(z)) {
          Point p = pointInside(cz.getArea());
          ConcreteSpiderFoot foot = new ConcreteSpiderFoot(p.x, p.y);
          addFoot(foot);
          if (last != null) {
            addLeg(new ConcreteSpiderLeg(Integer.toString(legs.size()), last, foot,
                                         ConcreteSpiderLeg.NORMAL));
          }
          last = foot;
          break;
        }
      }
    }
  }

  /**
   * A point of the area, the one nearest the centre of its bounds on the finest grid over the
   * bounds that has a cell wholly inside the area.
   */
  private static Point pointInside(AreaRWD area) {
    Rectangle r = area.getBounds();
    double cx = r.getCenterX();
    double cy = r.getCenterY();
    for (int step = Math.max(Math.max(r.width, r.height) / 8, 1); ; step /= 2) {
      Point best = null;
      int half = Math.max(step / 2, 1);
      for (int x = r.x + half; x < r.x + r.width; x += step) {
        for (int y = r.y + half; y < r.y + r.height; y += step) {
          if (area.contains(x - half, y - half, half * 2, half * 2) &&
              (best == null || best.distance(cx, cy) > Point.distance(x, y, cx, cy))) {
            best = new Point(x, y);
          }
        }
      }
      if (best != null || step <= 1) {
        return best;
      }
    }
  }

  /**
   * The feet are cloned and the legs rebuilt on those clones.
   */
  public ConcreteSpiderFeetAndLegsSet getClone() {
    ConcreteSpiderFeetAndLegsSet res = new ConcreteSpiderFeetAndLegsSet();
    Map clones = new HashMap();
    Iterator i = feet.iterator();
    while (i.hasNext()) {
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
      ConcreteSpiderFoot clone = (ConcreteSpiderFoot)foot.getClone();
      clones.put(foot, clone);
      res.addFoot(clone);
    }
    i = legs.iterator();
    while (i.hasNext()) {
      ConcreteSpiderLeg leg = (ConcreteSpiderLeg)i.next();
      ConcreteSpiderLeg clone = new ConcreteSpiderLeg(leg.getLabel(),
        (ConcreteSpiderFoot)clones.get(leg.getSource()),
        (ConcreteSpiderFoot)clones.get(leg.getTarget()), leg.getType());
      clone.setAttributes(leg);
      res.addLeg(clone);
    }
    return res;
  }

  private List feet = new ArrayList();
  private List legs = new ArrayList();
}
