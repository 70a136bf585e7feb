/*
 * Measures how long a spider leg or an arc is, as the squared distance between its two end points,
 * with no square root taken. It is computed on construction and again whenever update hears of a
 * change to the item.
 */
package rwd.deltas;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Basic look factor of measuring length of edges
 */
public class EdgeLengthDelta extends Delta
{
	public EdgeLengthDelta(DiagramItem item)
	{
		args.add(item);
		computeValue();
	}
	
	public EdgeLengthDelta(DiagramItem item, ILog log)
	{
		this.log = log;
		args.add(item);
		computeValue();
	}
	
	protected void computeValue()
	{
		DiagramItem arg = (DiagramItem)args.get(0);
		// An item that is neither a leg nor an arc leaves value unchanged, which is 0 if it was
		// never set.
		if(arg instanceof ConcreteSpiderLeg)
		{
			ConcreteSpiderLeg leg = (ConcreteSpiderLeg)arg;
			ConcreteSpiderFoot foot1 = leg.getSource();
			ConcreteSpiderFoot foot2 = leg.getTarget();
			// For example, feet at (0,0) and (3,4) give 9 + 16 = 25.
			double x1 = foot1.getX();
			double y1 = foot1.getY();
			double x2 = foot2.getX();
			double y2 = foot2.getY();
			//find squared length and store as value
			value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		}
		else if(arg instanceof ConcreteArc)
		{
			ConcreteArc arc = (ConcreteArc)arg;
			ConcreteArcEnd start = arc.getStart();
			ConcreteArcEnd end = arc.getEnd();
			double x1 = start.getX();
			double y1 = start.getY();
			double x2 = end.getX();
			double y2 = end.getY();
			//find squared length and store as value
			value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		}
 	}
	
	//warns if any of the children have been modified.
	public void update(DiagramItem item, Event e)
	{
		if (args.contains(item))
		{
			computeValue();
		}
	}
	
 	public String toString()
	{
		String res = this.getClass().getName();
		// Drops the eleven-character "rwd.deltas." prefix from the class name, giving for example
		// EdgeLengthDelta(a).
		res = res.substring(11);
		res += "(" + args.get(0).toString() + ")";
		return res;
	}
}
