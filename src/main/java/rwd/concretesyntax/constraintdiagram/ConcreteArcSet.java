package rwd.concretesyntax.constraintdiagram;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Structure to store the arcs for a Constraint Diagram.
 */
public class ConcreteArcSet implements Serializable {

  /** Default Constructor. */
  public ConcreteArcSet(){}

  /**
   * Construct a new set of arcs holding the given list.
   * @param arcs The list of arcs.
   */
  public ConcreteArcSet(ArrayList arcs){
    this.arcs = arcs;
  }

  /**
   * Get all the arcs in this set.
   * @return The live list of arcs.
   */
  public ArrayList getArcs(){
    return arcs;
  }

  /**
   * Add an arc to this set.
   * @param arc The arc to be added to this set.
   */
  public void addArc(ConcreteArc arc){
    arcs.add(arc);
  }

  /**
   * Remove an arc from this set.
   * @param arc The arc to be removed from this set.
   */
  public void removeArc(ConcreteArc arc){
    arcs.remove(arc);
  }

  /**
   * Clone all the arcs in this set.
   * @return The cloned arcs.
   */
  public ConcreteArcSet getClone() {
    ArrayList newArcs = new ArrayList();
    for (int i = 0; i < arcs.size(); i++) {
      newArcs.add(((ConcreteArc)arcs.get(i)).getClone());
    }
    return new ConcreteArcSet(newArcs);
  }

  /** The list of arcs */
  private ArrayList arcs = new ArrayList();
}
