package rwd.concretesyntax.spiderdiagram;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;

/**
 * Connects two feet in a spider diagram.
 * 
 */
public class ConcreteSpiderLeg extends DiagramItem implements Serializable
{
	/**
	 * Leg types read by getShape; any other value makes getShape return null.
	 */
	public static final int NORMAL = 1;
	public static final int STRAND = 2; //a curve through points either side of the connecting line
	public static final int TIE = 3; //two parallel lines
	
	/**
	 * Create a leg between two feet.
	 * @param label The leg number.
	 * @param source The starting foot.
	 * @param target The ending foot.
	 * @param type Whether it is a normal, strand or tie leg.
	 */
	public ConcreteSpiderLeg(String label, ConcreteSpiderFoot source, ConcreteSpiderFoot target,
	                         int type)
	{
		// The type is stored without checking and can be changed later through setType.
		_label = label;
		_type = type;
		_source = source;
		_target = target;
		setBackColor(Color.BLACK);
	}

	/**
	 * Overridden method to return appropriate shapes determined by the type of leg
	 * @return A subclass of Shape (eg GeneralPath) depending on the leg type. 
	 * @see rwd.concretesyntax.DiagramItem#getShape()
	 */
	public Shape getShape()
	{
		return this.getShape(false);
	}
	
	/**
	 * Returns the shape of the leg, including the shapes of both feet.
	 * @param text Currently ignored.
	 * @return The shape, or null for an unknown leg type.
	 */
	public Shape getShape(boolean text)
	{
		//get the shape of the source and target foot.
		Shape sourceShape = _source.getShape();
		Shape targetShape = _target.getShape();
		Shape shape = null;
		GeneralPath path = null;
		//and their centres.
		int x1 = _source.getX();
		int y1 = _source.getY();
		int x2 = _target.getX();
		int y2 = _target.getY();
		// Every branch appends both foot outlines with connect false, so they form separate
		// subpaths rather than being joined to the leg by extra lines.
		switch (_type)
		{
			case ConcreteSpiderLeg.NORMAL:
			{
				//creates a quadcurve through the middle of the line between two feet
				path = new GeneralPath();
				//first point - source foot.
				path.moveTo(x1, y1);
				path.lineTo(x2, y2);
				//line to middle of connecting line and back to target foot.
				path.quadTo((x1 + x2) / 2, (y1 + y2) / 2, x2, y2);
				//adds the foot shapes.
				path.append(sourceShape, false);
				path.append(targetShape, false);
				shape = path;
				break;
			}
			case ConcreteSpiderLeg.STRAND:
			{
				//create a cubic curve from the source foot to the target foot.
				//control points are the mid point of the connecting line, shifted by 90 degrees
				//to either side.
				int xmid = (x1 + x2) / 2;
				int ymid = (y1 + y2) / 2;
				// The control points are the midpoint pushed half a leg length to each side at
				// right angles. Feet at (0,0) and (100,0) give controls (50,50) and (50,-50), so
				// the curve crosses the straight line in an S. Integer division truncates odd
				// sums.
				int xmidleft = xmid - (ymid - y1);
				int ymidleft = ymid + (xmid - x1);
				int xmidright = xmid + (ymid - y1);
				int ymidright = ymid - (xmid - x1);
				path = new GeneralPath();
				//first point - source foot.
				path.moveTo(x1,y1);
				//draw a curve through mid points.
				path.curveTo(xmidleft, ymidleft, xmidright, ymidright, x2, y2);
				path.append(sourceShape, false);
				path.append(targetShape, false);
				shape = path;
				break;
			}
			case ConcreteSpiderLeg.TIE:
			{
				//the tie is two lines parallel to the connecting line, one on either side.
				path = new GeneralPath();
				//get the connnecting vector - to find its perpendicular.
				int dx = x2 - x1;
				int dy = y2 - y1;
				// Unit vector along the leg; (unity, -unitx) is its perpendicular. Feet at (0,0)
				// and (30,40) give length 50 and unit (0.6, 0.8), so the first line starts at (16,
				// -12), 20 pixels off the axis, and the two lines are 40 apart.
				float length = (float)Math.sqrt(dx * dx + dy * dy);
				float unitx = dx / length;
				float unity = dy / length;
				//first line - parellel to the connecting line.
				path.moveTo(x1 + unity * _scale, y1 - unitx * _scale);
				path.lineTo(x2 + unity * _scale, y2 - unitx * _scale);
				//second line - on the other side of the connecting line.
				path.moveTo(x1 - unity * _scale, y1 + unitx * _scale);
				path.lineTo(x2 - unity * _scale, y2 + unitx * _scale);
				path.append(sourceShape, false);
				path.append(targetShape, false);
				shape = path;
				break;
			}
		}
		return shape;
	}
	
	/**
	 * @see rwd.concretesyntax.DiagramItem#getHandles()
	 */
	public List getHandles()
	{
		// A new list on each call, source first then target.
		List handles = new Vector();
		handles.add(getSource());
		handles.add(getTarget());
		return handles;
	}
	
	public void setType(int type){	_type = type;}
	public int getType(){return _type;}
	public ConcreteSpiderFoot getSource(){return _source;}
	public ConcreteSpiderFoot getTarget(){return _target;}
	
	/**
	 * Returns the squared distance between the two feet.
	 * @see rwd.concretesyntax.DiagramItem#getLength()
	 */
	public double getLength()
	{
		  // No square root is taken: feet at (0,0) and (3,4) give 25, not 5.
		  double x1 = _source.getX();
		  double y1 = _source.getY();
		  double x2 = _target.getX();
		  double y2 = _target.getY();
		  double value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		  return value;
	}
	
	/**
	 * @see rwd.concretesyntax.DiagramItem#getClone()
	 */
	public DiagramItem getClone()
	{
		// Both feet are cloned through getClone, and the new leg is built on those copies rather
		// than on this leg's feet.
		ConcreteSpiderFoot newSource = (ConcreteSpiderFoot)_source.getClone();
		ConcreteSpiderFoot newTarget = (ConcreteSpiderFoot)_target.getClone();
		ConcreteSpiderLeg newLeg = new ConcreteSpiderLeg(_label, newSource, newTarget, _type);
		newLeg.setAttributes(this);
		return newLeg;
	}

	/**Scale factor for distance between parallel lines for a tie.*/
	private int _scale = 20;
	/**The leg type.*/
	private int _type;
	private ConcreteSpiderFoot _source;
	private ConcreteSpiderFoot _target;
}
