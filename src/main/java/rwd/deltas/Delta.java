package rwd.deltas;

import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.DiagramItemObserver;
import rwd.concretesyntax.Event;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

/**
 * An abstract superclass for all deltas.
 */
public abstract class Delta implements DiagramItemObserver
{
	/**
	 * Subclass constructors run after args below is initialised, so they can add their items and
	 * call computeValue straight away.
	 */
	public Delta(){}
	
	/**
	 * This method should be called when a user wants to have
	 * the look of a diagram judged according to the specified
	 * metric.
	 * @return A real number measure of the quality of the
	 * diagram according to the particular metric.
	 */
	public double evaluate()
	{
		// Recomputes on every call, so the result is current even if no update notification
		// arrived.
		computeValue();
		return value;
	}
	
	/**
	 * Each delta needs to implement a method which says how to
	 * compute its value.
	 */
	protected abstract void computeValue();
	

	/**return the argument list
	 * */
	public List getArgs() {
		// This is the live list, not a copy; subclasses read it by position.
		return args;
	}

	/**The observer method - it should be called if any of the items it contains have changed.
	 * The item is expected to inform the method if it has changed.*/
	public abstract void update(DiagramItem item, Event e);
	
	protected double value = 0;
	
	protected List args = new Vector();
	
	/**
	 * Used unless a subclass constructor is given a log.
	 */
	protected ILog log = new OutputStreamLog(System.out);
}
