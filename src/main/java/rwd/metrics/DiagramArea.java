package rwd.metrics;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * The area a unitary diagram is drawn in.
 */
public class DiagramArea {

  /**
   * The area of the diagram's decoration box.
   */
  public static double getDiagramArea(ConcreteUnitaryDiagram cud) {
    return AreaPolygonAdapter.getAreaOf(cud.getDecorationBox().getPolygon());
  }
}
