package rwd.views.smoother;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.Metric;

/**
 * Changes a unitary diagram to lower the sum of its metrics, keeping only changes that every
 * structure checker accepts.
 */
public abstract class Manipulator {

  public Manipulator(List checkers, ConcreteUnitaryDiagram cud, ArrayList metrics,
                     DiagramViewerInterface viewer, boolean isAnimated) {
    this.checkers = checkers;
    this.cud = cud;
    this.metrics = metrics;
    this.viewer = viewer;
    this.animated = isAnimated;
  }

  /**
   * Asks a running change to stop at its next step.
   */
  public void setStopFlag(boolean stopFlag) {
    this.stopFlag = stopFlag;
  }

  /**
   * Whether every checker still accepts the diagram.
   */
  protected boolean structureStillOK() {
    Iterator i = checkers.iterator();
    while (i.hasNext()) {
      if (!((StructureChecker)i.next()).checkStillOK(cud)) {
        return false;
      }
    }
    return true;
  }

  /** The weighted values of all metrics, added. */
  protected double currentQuality() {
    return quality(true, true);
  }

  /** The weighted values of the metrics judging contour points, added. */
  protected double currentQualityPoints() {
    return quality(true, false);
  }

  /** The weighted values of the metrics judging whole contours, added. */
  protected double currentQualityPolygons() {
    return quality(false, true);
  }

  private double quality(boolean points, boolean polygons) {
    double res = 0;
    Iterator i = metrics.iterator();
    while (i.hasNext()) {
      Metric m = (Metric)i.next();
      if (m.isPointMetric() ? points : polygons) {
        res += m.getWeightedValue();
      }
    }
    return res;
  }

  protected boolean hasPointMetrics() {
    return hasMetrics(true);
  }

  protected boolean hasPolygonMetrics() {
    return hasMetrics(false);
  }

  private boolean hasMetrics(boolean points) {
    Iterator i = metrics.iterator();
    while (i.hasNext()) {
      if (((Metric)i.next()).isPointMetric() == points) {
        return true;
      }
    }
    return false;
  }

  /**
   * Makes the given number of steps of change, showing the step number on the label if there is
   * one.
   */
  protected abstract void makeChange(int numberOfSteps, JLabel changeLabel);

  protected List checkers;
  protected ConcreteUnitaryDiagram cud;
  protected ArrayList metrics;
  protected DiagramViewerInterface viewer;
  protected boolean animated;
  /** Set from another thread to stop a running change. */
  protected volatile boolean stopFlag = false;
  /** The largest move of a point, in diagram units, before scaling by contour size. */
  protected double maxMove = 40;
  /** Whether the move shrinks at each step. */
  protected boolean cooling = true;
  /** Whether whole contours are moved as well as their points. */
  protected boolean contourMove = true;
  /** Whether progress is printed. */
  protected boolean outputData = false;
}
