package rwd.concretesyntax;

/**
 * Class which represents an abstract event that can occur to `trigger' various responses in the observers of a
 * diagram item.
 */
public abstract class Event {

  public static Event ADD_CONTOUR  = new AddDiagramItemEvent();
  public static Event REMOVE_CONTOUR = new RemoveDiagramItemEvent();
  /**
   * The change events are AddDiagramItemEvent instances like the add events, so only identity
   * tells them apart, not type.
   */
  public static Event CHANGE_CONTOUR = new AddDiagramItemEvent();
  public static Event CHANGE_CONTOUR_NO_ANIMATION = new ChangeDiagramItemEvent();

  public static Event ADD_ITEM  = new AddDiagramItemEvent();
  public static Event REMOVE_ITEM = new RemoveDiagramItemEvent();
  public static Event CHANGE_ITEM = new AddDiagramItemEvent();
  public static Event CHANGE_ITEM_NO_ANIMATION = new ChangeDiagramItemEvent();
}
