package rwd.metrics;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * A measure of the quality of a unitary diagram; lower values are better.
 */
public abstract class Metric {

  /**
   * @param cud the diagram judged
   * @param weight the factor the value is multiplied by
   */
  public Metric(ConcreteUnitaryDiagram cud, double weight) {
    this.cud = cud;
    this.weight = weight;
  }

  /**
   * Returns the value of the diagram times the weight.
   */
  public double getWeightedValue() {
    return weight * getValue();
  }

  /**
   * Returns the value of the diagram under this metric.
   */
  public abstract double getValue();

  /**
   * Whether this metric judges contour points; otherwise it judges whole contours.
   */
  public abstract boolean isPointMetric();

  protected ConcreteUnitaryDiagram cud;
  protected double weight;
}
