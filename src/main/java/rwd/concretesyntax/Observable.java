package rwd.concretesyntax;

import java.util.Collection;

/**
 * Interface to be implemented by all observable objects.
 */
public interface Observable {
    /**
     * Observers must also implement DiagramItemObserver to be notified by DiagramItem.
     */
    public void addObserver(Observer o);

    public void addObservers(Collection os);

    public void removeObserver(Observer o);

    public void removeObservers(Collection os);

    public void clearObservers();

    public void notifyObservers(Event e);
}
