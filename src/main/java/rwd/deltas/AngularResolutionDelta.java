package rwd.deltas;

import java.awt.Point;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ILog;

//Class for measuring angular resolution.
//three childrent - (a b c) rep the nodes - the measure is based on the angle between a - b and a - c.
public class AngularResolutionDelta extends Delta
{
	public AngularResolutionDelta(DiagramItem item1, DiagramItem item2, DiagramItem item3)
	{
		// Order matters: the first item is the vertex whose angle is measured.
		args.add(item1);
		args.add(item2);
		args.add(item3);
		computeValue();
	}
	
	public AngularResolutionDelta(DiagramItem item1, DiagramItem item2, DiagramItem item3,
											 ILog log)
	{
		this.log = log;
		args.add(item1);
		args.add(item2);
		args.add(item3);
		computeValue();
	}
	
	protected void computeValue()
	{
		DiagramItem item1 = (DiagramItem)args.get(0);
		DiagramItem item2 = (DiagramItem)args.get(1);
		DiagramItem item3 = (DiagramItem)args.get(2);
		Point p1 = point(item1);
		Point p2 = point(item2);
		Point p3 = point(item3);

		//node1 is the centre.
		  double a = length(p2, p3);
		  double b = length(p1, p2);
		  double c = length(p1, p3);

		/*Usin the cosine rule.... (a^2=b^2+c^2-2bccosA)
		cosA=(b^2+c^2-a^2)/2bc
		A=acos((b^2+c^2-a^2)/2bc)
		*/

		double cosA = ((b * b) + (c * c) - (a * a)) / (2.0 * b * c);
		// A zero length leaves no angle (0/0), taken as zero; rounding can put cosA past +-1.
		if (b == 0 || c == 0) cosA = 1;
		double angle = Math.acos(Math.max(-1, Math.min(1, cosA)));
		value = (int)(angle * 180 / 3.14); //angle is in degrees.
		// Uses the angle in radians. With the inversion below, a right angle of about 1.571 gives
		// about 0.405, so sharper angles give larger values.
		value = (angle * angle);
		
		// A zero angle keeps the value 0 instead of dividing by zero.
		if(value != 0) value = 1/value;
	}
	
	//warns if any of the children have been modified.
	public void update(DiagramItem item, Event e)
	{
		if (args.contains(item))
		{
			computeValue();
		}
	}
	
	//gets the x, y point for an item.
	protected Point point(DiagramItem item)
	{
		// Only spider feet and arc ends have a position here; any other item gives null, which
		// length treats as distance 0.
		if (item instanceof ConcreteSpiderFoot)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)item;
			return new Point(foot.getX(), foot.getY());
		}
		else if (item instanceof ConcreteArcEnd)
		{
			ConcreteArcEnd end = (ConcreteArcEnd)item;
			return new Point(end.getX(), end.getY());
		}		
		return null;
	}
	
	protected double length(Point p1, Point p2)
	{
		if(p1 == null || p2 == null) return 0;
		double x1 = p1.getX();
		double y1 = p1.getY();
		double x2 = p2.getX();
		double y2 = p2.getY();
		double value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		return Math.sqrt(value);
	}
	
 	public String toString()
	{
		String res = this.getClass().getName();
		// Strips the 11-character "rwd.deltas." prefix, so the class name depends on staying in
		// this package.
		res = res.substring(11);
		res += "(" + args.get(0).toString() +
			", " + args.get(1).toString() + ", " + args.get(2).toString() + ")";
		return res;
	}
}
