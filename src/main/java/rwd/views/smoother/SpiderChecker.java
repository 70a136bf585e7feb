package rwd.views.smoother;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

/**
 * Still OK while every foot stands in a visible zone with the abstract zone it stood in at the
 * checker's making.
 */
public class SpiderChecker implements StructureChecker {

  public SpiderChecker(ConcreteUnitaryDiagram cud) {
    Iterator i = cud.getConcreteFeet().iterator();
    while (i.hasNext()) {
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
      footZones.put(foot, zoneOf(cud, foot));
    }
  }

  public boolean checkStillOK(ConcreteUnitaryDiagram cud) {
    Iterator i = footZones.keySet().iterator();
    while (i.hasNext()) {
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
      Zone zone = zoneOf(cud, foot);
      if (zone == null || !zone.equals(footZones.get(foot))) {
        return false;
      }
    }
    return true;
  }

  /** The abstract zone the foot stands in, or null where it is in no visible zone. */
  private static Zone zoneOf(ConcreteUnitaryDiagram cud, ConcreteSpiderFoot foot) {
    ConcreteZone cz = cud.getConcreteZone(foot);
    return (cz == null) ? null : cz.getAbstractZone();
  }

  private Map footZones = new HashMap();
}
