package rwd.deltas;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Class represents and is used for calculating the number of crossings between a node/arc and
 * a contour.
 */
public class EdgeContourCrossingDelta extends Delta
{
	public EdgeContourCrossingDelta(DiagramItem item, ConcreteContour c)
	{
		args.add(item);
		args.add(c);
		computeValue();
	}
	
	public EdgeContourCrossingDelta(DiagramItem item, ConcreteContour c, ILog log)
	{
		this.log = log;
		args.add(item);
		args.add(c);
		computeValue();
	}
	
	protected void computeValue()
	{
		DiagramItem arg = (DiagramItem)args.get(0);
		ConcreteContour c = (ConcreteContour)args.get(1);
		value = crossings(arg, c);
	}
	
	//warns if any of the children have been modified.
	public void update(DiagramItem item, Event e)
	{
		if (args.contains(item))
		{
			computeValue();
		}
	}
	
	//counts how often the lines of the item cross the sides of the contour.
	protected double crossings(DiagramItem item, ConcreteContour c)
	{
		// The contour's sides come from its polygon outline. Every side and edge pair that meets
		// is counted, so the value is a count, not a flag.
		List segs1 = new Vector();
	 	Polygon poly = c.getPolygon(); //the contour is like a polygon - adjacent points are connnected.

		double[] pathPoint = {0,0,0,0,0,0};
		PathIterator pi = poly.getPathIterator(null);
		double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		double startX = 0, startY = 0;
		while(!pi.isDone()) // handles all pairs of lines up to the last and connects the last one with the first
		{
			   // A polygon yields only move, line and close segments, and each reads just the
			   // first coordinate pair of pathPoint. The close segment adds the side from the last
			   // vertex back to the first, which would otherwise never be tested.
			   int segmentType = pi.currentSegment(pathPoint);
			   if(segmentType == PathIterator.SEG_MOVETO)
 			   {
				   x1 = pathPoint[0];
				   y1 = pathPoint[1];
				   startX = x1;
				   startY = y1;
				}
				else if(segmentType == PathIterator.SEG_LINETO)
				{
					x2 = pathPoint[0];
					y2 = pathPoint[1];
					Line2D seg = makeLine(x1, y1, x2, y2); //Line segments
					segs1.add(seg);
					x1 = x2;
					y1 = y2; //otherwise reads the first.
				}
				else if(segmentType == PathIterator.SEG_CLOSE)
				{
					//line from the last point back to the first
					segs1.add(makeLine(x1, y1, startX, startY));
					x1 = startX;
					y1 = startY;
				}
				pi.next();
		}

		//lines around the arc or spider leg
		List segs2 = makeLines(item); //handles shapes for diff' classes.
		double no = 0.0;
        //test of intersections
		for (int i = 0; i < segs1.size(); i++)
		{
			Line2D seg1 = (Line2D)segs1.get(i);
			for (int j = 0; j < segs2.size(); j++)
			{
				Line2D seg2 = (Line2D)segs2.get(j);
				// intersectsLine also counts touching, so an edge passing exactly through a vertex
				// meets both sides there and counts twice.
				if(seg1.intersectsLine(seg2)) no++;
			}
		}
		return no;
	}
	
	//handles either arcs or spider legs.
	protected List makeLines(DiagramItem item)
	{
		if(item instanceof ConcreteSpiderLeg)
		return makeLines((ConcreteSpiderLeg)item);
		else if(item instanceof ConcreteArc)
		return makeLines((ConcreteArc)item);
		// Any other item type gives an empty list, so it scores 0 crossings.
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
		Line2D seg = makeLine(x1, y1, x2, y2);
		segs.add(seg);
		return segs;
	}

	protected List makeLines(ConcreteArc arc)
	{
		// Both branches build the same single straight segment from start to end, so every arc
		// type is measured as a straight line.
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
	
	protected Line2D makeLine(double x1, double y1, double x2, double y2)
	{
		Line2D.Double seg = new Line2D.Double();
	 	seg.setLine(x1, y1, x2, y2);
		return seg;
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
