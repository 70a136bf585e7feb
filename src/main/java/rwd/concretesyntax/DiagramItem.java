package rwd.concretesyntax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.DiagramCanvas;

/**
 * Base class for all diagram items.
 */
public abstract class DiagramItem implements Serializable, Observable {
	//ATTRIBUTES
	//Fields specific to diagram items.
	protected Color _foreColor = Color.black;
	protected Color _backColor = Color.white;
    /**
     * Default font is bold at size 250.
     */
    protected Font _font = new Font("Sans Serif", Font.BOLD, 250);
	/**
	 * Default thickness is read from the canvas default when the item is constructed.
	 */
	protected float _thickness = DiagramCanvas.DEFAULT.getLineWidth();
	protected String _label = "";

    protected Color _textColor = Color.black;

    // observers of this diagram item
	protected Set _observers;

    // whether this item is attached
    protected boolean isAttached;

	//METHODS
	// Observable Methods
    public void addObserver(Observer o) {
        if (_observers == null)
            _observers = new LinkedHashSet();
        _observers.add(o);
    }

    public void addObservers(Collection os) {
        if (_observers == null)
            _observers = new LinkedHashSet();
        _observers.addAll(os);
    }


    public void removeObserver(Observer o) {
        if (_observers != null)
            _observers.remove(o);
    }

    public void removeObservers(Collection os) {
        if (_observers != null)
            _observers.removeAll(os);
    }

    public void clearObservers() {
        if (_observers != null)
            _observers.clear();
    }

    // Notify the observers of the specified change.
    public void notifyObservers(Event e) {
        if (_observers == null)
            return;
        else
        {
            Iterator i = _observers.iterator();
            while (i.hasNext()) {
                // Any Observer can be added, but each must also be a DiagramItemObserver or this
                // cast throws.
                DiagramItemObserver o = (DiagramItemObserver)i.next();
                // An observer that adds or removes observers on this item from update makes the
                // iterator throw ConcurrentModificationException.
                o.update(this, e);
            }
        }
    }

    /**
	 * Notifies the observers of this diagram item of a change to it.
	 */
	public void fireChangeEvent(Event e) {
		notifyObservers(e);
	}

    /**
	 * Returns the shape of the item as a Shape object.
	 * Eg An ellipse is used to represent a contour.
     * @return The shape of the item as a Shape object.
	 */
    public abstract Shape getShape();

	/**
	 * Returns the shape of the item as a Shape object.
     * @param multiply Shape option flag.
	 * @return the shape of the diagram item as a Shape object.
	 */
    public abstract Shape getShape(boolean multiply);

    /**
	 * Returns the handles (if any) used to manipulate the item.
	 * Eg Handles of a selected contour.
     * @return A list containing the handles of the item.
	 */
	public List getHandles() {
		// A fresh empty list on every call, for items without handles.
		return new Vector();
	}

    /**
     * Gets colour of outline of this diagram item, if used.
     * @return The fore colour of this diagram item.
     */
    public Color getForeColor() {
        return _foreColor;
    }

    /**
     * Sets fore colour of this diagram item.
     * @param foreColor The fore colour of this diagram item.
     */
    public void setForeColor(Color foreColor) {
        this._foreColor = foreColor;
    }

    /**
     * Gets colour of inside of this diagram item, if used.
     * @return The back colour of this diagram item.
     */
    public Color getBackColor() {
        return _backColor;
    }

    /**
     * Sets back colour of this diagram item.
     * @param backColor The back colour of this diagram item.
     */
    public void setBackColor(Color backColor) {
        this._backColor = backColor;
    }

    /**
     * Gets outline thickness of this diagram item.
     * @return the outline thickness of this diagram item
     */
    public float getThickness() {
        return _thickness;
    }

    /**
     * Sets outline thickness of this diagram item.
     * @param thickness The outline thickness of this diagram item.
     */
    public void setThickness(float thickness) {
        this._thickness = thickness;
    }


    /**
     * Gets the label of this diagram item.
     * @return the label of this diagram item
     */
    public String getLabel() {
        return _label;
    }

    /**
     * Sets diagram item label.
     * @param label the label of this diagram item
     */
    public void setLabel(String label) {
        this._label = label;
        // A contour's abstract contour follows its label, so relabelling rebinds it to the contour
        // for the new label.
        if (this instanceof ConcreteContour) {
            ConcreteContour cp = (ConcreteContour) this;
            cp.replaceContour(Contour.getContour(label));
        }
    }

    /**
     * Gets the label position of this diagram item.
     * @return the label position of this diagram item
     */
    public Point2D getLabelPosition() {
        // Returns a new point; changing it does not move the label.
        return new Point2D.Float(_x, _y);
    }

    /**
     * Sets label position of this diagram item.
     * @param point the label position of this diagram item
     */
    public void setLabelPosition(Point2D point) {
        // Coordinates are stored as float, so double precision is lost.
        _x = (float)point.getX();
        _y = (float)point.getY();
    }

    /**
     * Gets label colour of this diagram item.
     * @return The label colour of this diagram item
     */
    public Color getTextColor() {
        return _textColor;
    }

    /**
     * Sets label colour of this diagram item.
     * @param color The label colour of this diagram item
     */
    public void setTextColor(Color color) {
        this._textColor = color;
    }

    /**
     * Gets font information of this diagram item.
     * @return The font information of this diagram item
     */
    public Font getFont() {
        return _font;
    }

    /**
     * Sets font information of this diagram item.
     * @param font The font information of this diagram item
     */
    public void setFont(Font font) {
        this._font = font;
    }

    // whether this item is attached
    public boolean isAttached()
    {
        return isAttached;
    }

    public void setAttached(boolean b)
    {
        isAttached = b;
    }
    /**
     * Sets the attributes of this item to the attributes of another
     * @param newItem The other diagram item
     */
    public void setAttributes(DiagramItem newItem)
    {
        // Copies the label field directly, so the contour rebinding in setLabel does not run;
        // observers, label position and the attached flag are not copied.
        _label = new String(newItem._label);
        _backColor = newItem._backColor;
        _foreColor = newItem._foreColor;
        // Colours and fonts are immutable in AWT, so sharing the references is enough.
        _font = newItem._font;
        _thickness = newItem._thickness;
        _textColor = newItem._textColor;
    }

    /**
     * Returns a deep clone of this diagram item
     * @return a deep clone of this diagram item
     */
    public abstract DiagramItem getClone();

    /**
     * Label x,y coordinates
     */
    protected float _x, _y;

}
