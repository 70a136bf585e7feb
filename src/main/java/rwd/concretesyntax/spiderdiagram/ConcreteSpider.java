/*
 * Keeps the given list of feet by reference, not copied. getSpiders builds one spider for each
 * group of feet joined by legs.
 */
package rwd.concretesyntax.spiderdiagram;

import java.io.Serializable;
import java.util.List;

/**
 * A spider: feet joined by legs.
 */
public class ConcreteSpider implements Serializable {

  public ConcreteSpider(List feet) {
    this.feet = feet;
  }

  public List getFeet() {
    return feet;
  }

  public String toString() {
    return "spider" + feet;
  }

  private List feet;
}
