package rwd.views.smoother;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * Checks that a changed diagram keeps the structure it had when the checker was made.
 */
public interface StructureChecker {

  public boolean checkStillOK(ConcreteUnitaryDiagram cud);
}
