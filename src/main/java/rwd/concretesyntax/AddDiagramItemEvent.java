package rwd.concretesyntax;

/**
 * Event telling observers that a diagram item has been added.
 */
public class AddDiagramItemEvent extends Event {
}
