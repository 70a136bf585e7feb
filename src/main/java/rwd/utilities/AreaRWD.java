package rwd.utilities;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * Area used for the regions of zones and boxes.
 */
public class AreaRWD extends Area {

  /** Creates an empty area. */
  public AreaRWD() {
    super();
  }

  /** Creates the area enclosed by a shape. */
  public AreaRWD(Shape s) {
    super(s);
  }
}
