package rwd.deltas;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ILog;

//Class for measuring separation of nodes.
public class NodeNodeSeparationDelta extends Delta
{
	public NodeNodeSeparationDelta(ConcreteSpiderFoot foot1, ConcreteSpiderFoot foot2)
	{
		args.add(foot1);
		args.add(foot2);
		computeValue();
	}
	
	public NodeNodeSeparationDelta(ConcreteSpiderFoot foot1, ConcreteSpiderFoot foot2, ILog log)
	{
		this.log = log;
		args.add(foot1);
		args.add(foot2);
		computeValue();
	}
	
	protected void computeValue()
	{
		// Both args must be spider feet, or the casts fail.
		ConcreteSpiderFoot foot1 = (ConcreteSpiderFoot)args.get(0);
		ConcreteSpiderFoot foot2 = (ConcreteSpiderFoot)args.get(1);
		//Positions of the two feet
		double x1 = foot1.getX();
		double y1 = foot1.getY();
		double x2 = foot2.getX();
		double y2 = foot2.getY();

		// Squared distance, inverted below: feet at (0,0) and (3,4) give 25 and then 0.04.
		// Coincident feet keep the value 0 rather than dividing by zero.
		value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
/*We divide by distance as we want to measure how close the nodes are together
		so the inverse of their separation is the correct value.*/
	if(value != 0) value = 1/value;
 	}

	
	//the value is not recomputed here; evaluate() recomputes it.
	public void update(DiagramItem item, Event e)
	{
		args.contains(item);
	}	
	
 	public String toString()
	{
		String res = this.getClass().getName();
		// Strips the 11-character "rwd.deltas." prefix.
		res = res.substring(11);
		res += "(" + args.get(0).toString() +
			", " + args.get(1).toString() + ")";
		return res;
	}	
}
