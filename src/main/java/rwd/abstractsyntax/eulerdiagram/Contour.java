package rwd.abstractsyntax.eulerdiagram;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract contour, named by its label; there is one per label.
 */
public class Contour implements Serializable {

  /**
   * Gets the abstract contour for a label, making it on first use.
   * @param label the contour label
   * @return the contour with that label
   */
  public static Contour getContour(String label) {
    Contour c = (Contour)contours.get(label);
    if (c == null) {
      c = new Contour(label);
      contours.put(label, c);
    }
    return c;
  }

  private Contour(String label) {
    this.label = label;
  }

  public boolean equals(Object o) {
    return (o instanceof Contour) && label.equals(((Contour)o).label);
  }

  public int hashCode() {
    return label.hashCode();
  }

  public String toString() {
    return label;
  }

  private static Map contours = new HashMap();

  private String label;
}
