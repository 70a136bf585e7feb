package rwd.concretesyntax;

/**
 * Event telling observers that a diagram item has been removed.
 */
public class RemoveDiagramItemEvent extends Event {
}
