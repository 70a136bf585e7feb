package rwd.abstractsyntax.eulerdiagram;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract zone: the contours it lies inside and those it lies outside.
 */
public class Zone implements Serializable {

  /**
   * Gets the zone inside the containing contours and outside the excluding ones.
   * @param containing the abstract contours containing the zone
   * @param excluding the abstract contours excluding the zone
   * @return the zone
   */
  public static Zone getZone(List containing, List excluding) {
    return new Zone(containing, excluding);
  }

  private Zone(List containing, List excluding) {
    this.containing = containing;
    this.excluding = excluding;
  }

  /**
   * A zone that names no contour at all, as in a box with no contours.
   */
  public boolean isEmpty() {
    return containing.isEmpty() && excluding.isEmpty();
  }

  /**
   * Zones are equal when both contour sets are equal, in any order.
   */
  public boolean equals(Object o) {
    if (!(o instanceof Zone)) {
      return false;
    }
    Zone z = (Zone)o;
    return new HashSet(containing).equals(new HashSet(z.containing)) &&
      new HashSet(excluding).equals(new HashSet(z.excluding));
  }

  public int hashCode() {
    return new HashSet(containing).hashCode() * 31 + new HashSet(excluding).hashCode();
  }

  /**
   * For example (A B | C).
   */
  public String toString() {
    String res = "(";
    Iterator i = containing.iterator();
    while (i.hasNext()) {
      res += i.next() + " ";
    }
    res += "|";
    i = excluding.iterator();
    while (i.hasNext()) {
      res += " " + i.next();
    }
    return res + ")";
  }

  private List containing;
  private List excluding;
}
