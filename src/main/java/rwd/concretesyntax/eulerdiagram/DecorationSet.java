/*
 * Holds a diagram's decoration boxes in insertion order in one live list. getClone copies each box
 * with its own polygon, keeping the order, so changes to the copy's polygons leave the originals
 * untouched.
 */
package rwd.concretesyntax.eulerdiagram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The decoration boxes of a diagram.
 */
public class DecorationSet implements Serializable {

  /**
   * Returns the live list of boxes.
   */
  public List getBoxes() {
    return boxes;
  }

  public void addBox(DecorationBox box) {
    boxes.add(box);
  }

  public void removeBox(DecorationBox box) {
    boxes.remove(box);
  }

  public DecorationSet getClone() {
    DecorationSet res = new DecorationSet();
    Iterator i = boxes.iterator();
    while (i.hasNext()) {
      res.addBox((DecorationBox)((DecorationBox)i.next()).getClone());
    }
    return res;
  }

  private List boxes = new ArrayList();
}
