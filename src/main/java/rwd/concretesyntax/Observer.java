package rwd.concretesyntax;

/**
 * Interface to be implemented by all objects that listen for the changes of other objects.
 */
public interface Observer {

}
