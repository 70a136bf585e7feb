/*
 * Callback that a ConcreteDiagram invokes with itself and the event when notifying its observers.
 */
package rwd.concretesyntax;

public interface ConcreteDiagramObserver extends Observer
{
 
  public void update(ConcreteDiagram cd, Event e);
  
}
