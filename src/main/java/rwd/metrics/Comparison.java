package rwd.metrics;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * A metric comparing its diagram with another, still diagram.
 */
public interface Comparison {

  /** Sets the diagram compared with. */
  public void setStillCud(ConcreteUnitaryDiagram stillCud);
}
