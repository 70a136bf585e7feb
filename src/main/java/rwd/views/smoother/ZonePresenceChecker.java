package rwd.views.smoother;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;

/**
 * Still OK while exactly the abstract zones visible at its making are visible: none lost and none
 * new.
 */
public class ZonePresenceChecker implements StructureChecker {

  public ZonePresenceChecker(ConcreteUnitaryDiagram cud) {
    zones = visibleZones(cud);
  }

  public boolean checkStillOK(ConcreteUnitaryDiagram cud) {
    return zones.equals(visibleZones(cud));
  }

  private static Set visibleZones(ConcreteUnitaryDiagram cud) {
    Set res = new HashSet();
    Iterator i = cud.getConcreteZones().iterator();
    while (i.hasNext()) {
      res.add(((ConcreteZone)i.next()).getAbstractZone());
    }
    return res;
  }

  private Set zones;
}
