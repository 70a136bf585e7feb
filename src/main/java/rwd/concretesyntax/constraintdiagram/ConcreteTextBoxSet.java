package rwd.concretesyntax.constraintdiagram;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Structure to store the text boxes for a Constraint Diagram.
 * 
 */

public class ConcreteTextBoxSet implements Serializable {

  /** Default Constructor. */
  public ConcreteTextBoxSet(){}

  /** 
   * Construct a new set of text boxes containing 
   * a set of text boxes.
   * @param boxes The set of text boxes.
   */
  public ConcreteTextBoxSet(ArrayList boxes){
    // Keeps the caller's list, not a copy, so later changes show on both sides. A null list makes
    // add, remove and getClone throw NullPointerException.
    this.boxes = boxes;
  }

  /**
   * Get all the text boxes in this set.
   * @return The set of text boxes.
   */
  public ArrayList getTexts(){
    // Returns the live list, not a copy.
    return boxes;
  }

  /** 
   * Add a text box to this set.
   * @param text The text box to be added to this set.
   */
  public void addTextBox(ConcreteTextBox text){
    boxes.add(text);
  }

  /** 
   * Remove a text box from this set.
   * @param text The text box to be removed from this set.
   */
  public void removeTextBox(ConcreteTextBox text){
    // Removes the first element equal to text, or does nothing if it is absent.
    boxes.remove(text);
  }

  /**
   * Clone all the text boxes in this set.
   * @return The cloned text boxes.
   */
  public ConcreteTextBoxSet getClone() {
    // Deep copy where each box is cloned. Every element must be a ConcreteTextBox, otherwise the
    // cast fails.
    ArrayList newBoxes = new ArrayList();
    for (int i = 0; i < boxes.size(); i++) {
      ConcreteTextBox oldBox = (ConcreteTextBox)boxes.get(i);
      ConcreteTextBox newBox = (ConcreteTextBox)oldBox.getClone();
      newBoxes.add(newBox);
    }
    return new ConcreteTextBoxSet(newBoxes);
  }

  /** The set of text boxes */
  private ArrayList boxes = new ArrayList();
}
