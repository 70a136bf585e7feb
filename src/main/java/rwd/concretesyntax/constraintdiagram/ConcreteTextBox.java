package rwd.concretesyntax.constraintdiagram;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rwd.concretesyntax.DiagramItem;

/**
 * A text box of a constraint diagram: its text is its label, drawn at its label position.
 */
public class ConcreteTextBox extends DiagramItem {

  public ConcreteTextBox(String text, int x, int y) {
    _label = text;
    setLabelPosition(new Point2D.Float(x, y));
  }

  /**
   * The bounds of the text in its font, with the baseline starting at the label position.
   */
  public Shape getShape() {
    Rectangle2D b = _font.getStringBounds(_label, new FontRenderContext(null, true, true));
    return new Rectangle2D.Double(_x + b.getX(), _y + b.getY(), b.getWidth(), b.getHeight());
  }

  public Shape getShape(boolean smooth) {
    return getShape();
  }

  public DiagramItem getClone() {
    ConcreteTextBox res = new ConcreteTextBox(_label, (int)_x, (int)_y);
    res.setAttributes(this);
    return res;
  }
}
