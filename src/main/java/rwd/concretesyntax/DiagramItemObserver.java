package rwd.concretesyntax;

/**
 * Interface to be implemented by observers that respond to changes of diagram items.
 */
public interface DiagramItemObserver extends Observer
{
 /**
  * Called by notifyObservers with the item that changed and the event.
  */
 public void update (DiagramItem obs, Event e);
}
