/*
 * Scores whether two edges cross. Each edge, whether a spider leg or an arc, is reduced to
 * straight segments between its end points, and every segment of one edge is tested against every
 * segment of the other. The value is 1 as soon as one pair intersects and 0 otherwise, so it flags
 * a crossing rather than counting crossings. It is computed on construction, again whenever update
 * hears of a change to either edge, and again by evaluate.
 */
package rwd.deltas;

import java.awt.geom.Line2D;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Class represents and is used for calculating the number of crossings between two edges
 * (note onyl boolean check at the moment - if they cross).
 */
public class EdgeEdgeCrossingDelta extends Delta
{
	/**
	 * Computing here means value already holds the result for the starting positions.
	 */
	public EdgeEdgeCrossingDelta(DiagramItem item1, DiagramItem item2)
	{
		args.add(item1);
		args.add(item2);
		computeValue();
	}
	
	public EdgeEdgeCrossingDelta(DiagramItem item1, DiagramItem item2, ILog log)
	{
		this.log = log;
		args.add(item1);
		args.add(item2);
		computeValue();
	}
	
	protected void computeValue()
	{
		DiagramItem item1 = (DiagramItem)args.get(0);
		DiagramItem item2 = (DiagramItem)args.get(1);
		// intersectsLine treats segments that only touch as crossing, so two legs sharing a foot
		// give 1.
		if(cross(item1, item2)) value = 1;
		else value = 0;
	}
	
	//warns if any of the children have been modified.
	public void update(DiagramItem item, Event e)
	{
		if (args.contains(item))
		{
			computeValue();
		}
	}
	
	protected boolean cross(DiagramItem item1, DiagramItem item2)
	{
		List segs1 = makeLines(item1); //lines around the first shape
		List segs2 = makeLines(item2); //lines around the second shape
        //test of intersections
		for (int i = 0; i < segs1.size(); i++)
		{
			Line2D seg1 = (Line2D)segs1.get(i);
			for (int j = 0; j < segs2.size(); j++)
			{
				Line2D seg2 = (Line2D)segs2.get(j);
				if(seg1.intersectsLine(seg2)) return true;
			}
		}
		return false;
	}
	
	//handles either arcs or spider legs.
	protected List makeLines(DiagramItem item)
	{
		if(item instanceof ConcreteSpiderLeg)
		return makeLines((ConcreteSpiderLeg)item);
		else if(item instanceof ConcreteArc)
		return makeLines((ConcreteArc)item);
		// Any other kind of item yields no segments, so cross returns false and the value is 0.
		return new Vector();
	}
	
	protected List makeLines(ConcreteSpiderLeg leg)
	{
		List segs = new Vector();
		ConcreteSpiderFoot s = leg.getSource();
		ConcreteSpiderFoot t = leg.getTarget();
		double x1 = s.getX();
		double y1 = s.getY();
		double x2 = t.getX();
		double y2 = t.getY();
		// Only the straight line between the two foot centres is used, whatever the leg type.
		Line2D seg = makeLine(x1, y1, x2, y2);
		segs.add(seg);
		return segs;
	}

	protected List makeLines(ConcreteArc arc)
	{
		if(arc.getType() == ConcreteArc.LINE) //a normal arc
		{
			List segs = new Vector();
			ConcreteArcEnd s = arc.getStart();
			ConcreteArcEnd t = arc.getEnd();
			double x1 = s.getX();
			double y1 = s.getY();
			double x2 = t.getX();
			double y2 = t.getY();
			Line2D seg = makeLine(x1, y1, x2, y2);
			segs.add(seg);
			return segs;
		}
		List segs = new Vector();
		ConcreteArcEnd s = arc.getStart();
		ConcreteArcEnd t = arc.getEnd();
		double x1 = s.getX();
		double y1 = s.getY();
		double x2 = t.getX();
		double y2 = t.getY();
		Line2D seg = makeLine(x1, y1, x2, y2);
		segs.add(seg);
		return segs;
	}
	
	/**
	 * Joins (coords[0], coords[1]) to (coords[4], coords[5]), so the array needs at least six
	 * entries.
	 */
	protected Line2D makeLine(double[] coords)
	{
		double x1 = coords[0];
		double y1 = coords[1];
		double x2 = coords[4];
		double y2 = coords[5];
		return makeLine(x1, y1, x2, y2);
	}
	
	protected Line2D makeLine(double x1, double y1, double x2, double y2)
	{
		Line2D.Double seg = new Line2D.Double();
	 	seg.setLine(x1, y1, x2, y2);
		return seg;
	}
	
 	public String toString()
	{
		String res = this.getClass().getName();
		// Dropping the first eleven characters removes the "rwd.deltas." prefix, giving for
		// example EdgeEdgeCrossingDelta(a, b).
		res = res.substring(11);
		res += "(" + args.get(0).toString() +
			", " + args.get(1).toString() + ")";
		return res;
	}	
}
