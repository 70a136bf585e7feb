/*
 * Holds a diagram's contours in insertion order in one list that getContours hands out live, so
 * callers' changes show here. getClone copies each contour with its own polygon, at the same
 * index, so moving a copy's points leaves the originals alone.
 */
package rwd.concretesyntax.eulerdiagram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The contours of a diagram.
 */
public class ConcreteContourSet implements Serializable {

  /**
   * Returns the live list of contours.
   */
  public List getContours() {
    return contours;
  }

  public void addContour(ConcreteContour c) {
    contours.add(c);
  }

  public void removeContour(ConcreteContour c) {
    contours.remove(c);
  }

  public ConcreteContourSet getClone() {
    ConcreteContourSet res = new ConcreteContourSet();
    Iterator i = contours.iterator();
    while (i.hasNext()) {
      res.addContour((ConcreteContour)((ConcreteContour)i.next()).getClone());
    }
    return res;
  }

  private List contours = new ArrayList();
}
