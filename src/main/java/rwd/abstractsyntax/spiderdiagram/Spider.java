package rwd.abstractsyntax.spiderdiagram;

import java.io.Serializable;
import java.util.List;

/**
 * Abstract spider: the zones its feet stand in, in order.
 */
public class Spider implements Serializable {

  public Spider(List habitat) {
    this.habitat = habitat;
  }

  public List getHabitat() {
    return habitat;
  }

  public String toString() {
    return "spider" + habitat;
  }

  private List habitat;
}
