package rwd.concretesyntax;

/**
 * Event telling observers that a diagram item has been changed.
 */
public class ChangeDiagramItemEvent extends Event {
}
