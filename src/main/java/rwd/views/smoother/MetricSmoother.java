package rwd.views.smoother;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Runs a manipulator on a unitary diagram for a number of iterations, then draws the diagram.
 */
public class MetricSmoother implements Runnable {

  /**
   * A smoother whose manipulator a subclass sets.
   */
  public MetricSmoother(ConcreteUnitaryDiagram cud, DiagramViewerInterface viewer,
                        int iterations) {
    this(cud, viewer, null, null, iterations);
  }

  public MetricSmoother(ConcreteUnitaryDiagram cud, DiagramViewerInterface viewer,
                        Manipulator manipulator, JLabel progressLabel, int iterations) {
    this.cud = cud;
    this.viewer = viewer;
    this.manipulator = manipulator;
    this.progressLabel = progressLabel;
    this.iterations = iterations;
  }

  public void run() {
    manipulator.makeChange(iterations, progressLabel);
    if (viewer != null)
      viewer.draw(cud);
  }

  protected ConcreteUnitaryDiagram cud;
  protected DiagramViewerInterface viewer;
  protected Manipulator manipulator;
  protected JLabel progressLabel;
  protected int iterations;
}
