package rwd.concretesyntax.constraintdiagram;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Models an arrow that joins nodes in a constraint diagram.
 * An arc can be either straight or curved.
 */

public class ConcreteArc extends DiagramItem implements Serializable {

  /**
   * Create an arrow from (0,0) to (arrowSize,0).
   */
  public ConcreteArc(){
    ConcreteArcEnd start = new ConcreteArcEnd(0,0);
    // arrowSize is already 1000 here because field initialisers run before any constructor body.
    ConcreteArcEnd end = new ConcreteArcEnd(arrowSize,0);
    init(start,end,LINE);
  }

  /**
   * Create an arrow from (x,y) to (x + arrowSize,y).
   * @param x The X coordinate of the start point.
   * @param y The y coordinate of the start point.
   */
  public ConcreteArc(int x, int y) {
    this(LINE,x,y);
  }

  /**
   * Create an arrow from (x,y) to (x + arrowSize,y).
   * @param type The type of arrow (LINE or QUAD).
   * @param x The X coordinate of the start point.
   * @param y The y coordinate of the start point.
   */
  public ConcreteArc(int type, int x, int y) {
    ConcreteArcEnd start = new ConcreteArcEnd(x,y);
    ConcreteArcEnd end = new ConcreteArcEnd(x+arrowSize,y);
    init(start,end,type);
  }

  /**
   * Create an arrow from (x1,y1) to (x2,y2).
   * @param type The type of arrow (LINE or QUAD).
   * @param x1 The X coordinate of the start point.
   * @param y1 The y coordinate of the start point.
   * @param x2 The X coordinate of the end point.
   * @param y2 The y coordinate of the end point.
   */
  public ConcreteArc(int type, int x1, int y1, int x2, int y2) {
    this(new ConcreteArcEnd(x1,y1),new ConcreteArcEnd(x2,y2),type);
  }

  /**
   * Create an arrow from (0,0) to (arrowSize,0).
   * @param type The type of arrow (LINE or QUAD).
   */
  public ConcreteArc(int type){
    ConcreteArcEnd start = new ConcreteArcEnd(0,0);
    ConcreteArcEnd end = new ConcreteArcEnd(arrowSize,0);
    init(start,end,type);
  }

  /**
   * Create an arrow joining two existing ContourHandles.
   * @param start The handle at the start of the arrow.
   * @param end The handle at the end of the arrow.
   */
  public ConcreteArc(ConcreteArcEnd start, ConcreteArcEnd end) {
    this(start,end,LINE);
  }
  
  /**
   * Create an arrow joining two existing ContourHandles.
   * @param start The handle at the start of the arrow.
   * @param end The handle at the end of the arrow.
   * @param type The type of arrow (LINE or QUAD).
   */
  public ConcreteArc(ConcreteArcEnd start, ConcreteArcEnd end, int type) {
    init(start, end, type);
  }

  /**
   * Order matters: getDefaultMiddle reads start and end, so both must be set first. A middle is
   * always made, even for LINE, so a later switch to QUAD has a control point.
   */
  protected void init(ConcreteArcEnd start, ConcreteArcEnd end, int type) {
    this.start = start;
    this.end = end;
    this.middle = getDefaultMiddle();
    this.type = type;
  }

  /**
   * Constructs a connector between objects.
   * @param source the item at the start of the connector.
   * @param target the item at the end of the connector.
   */
  public ConcreteArc(DiagramItem source,DiagramItem target) {
    this(source,target,LINE);
  }
  
  /**
   * Constructs a connector between objects.
   * @param source the object at the start of the connector.
   * @param target the object at the end of the connector.
   * @param type The type of arrow (LINE or QUAD).
   */
  public ConcreteArc(DiagramItem source,DiagramItem target,int type) {
    // Same steps as init. The middle must come after start and end are set.
    start = new ConcreteArcEnd(source);
    end = new ConcreteArcEnd(target);
    this.middle = getDefaultMiddle();
    this.type = type;
  }

    //==========================================================================
    //------------------------ Accessor functions ------------------------------
    //==========================================================================

  /**
   * Get the type of arrow (QUAD or LINE).
   * @return The arc type.
   **/
  public int getType() { return type; }

  /**
   * Set the type of the arc.
   **/
  public void setType(int type) { this.type = type; }

  /**
   * Get the ConcreteArcEnd at the start of this arrow.
   * @return the ConcreteArcEnd at the start of this arrow.
   **/
  public ConcreteArcEnd getStart(){
    return start;
  }
  /**
   * Set the start handle for this Arrow.
   **/
  public void setStart(ConcreteArcEnd start){
    this.start = start;
  }

  /**
   * Get the ConcreteArcEnd at the mid-point of this arrow.
   * @return the ConcreteArcEnd at the mid-point of this arrow.
   **/
  public ConcreteArcEnd getMiddle(){
    return middle;
  }
  /**
   * Set the middle handle for this Arrow.
   **/
  public void setMiddle(ConcreteArcEnd middle){
    this.middle = middle;
  }

  /**
   * Get the ConcreteArcEnd at the end of this arrow.
   * @return the ConcreteArcEnd at the end of this arrow.
   **/
  public ConcreteArcEnd getEnd(){
    return end;
  }

  /**
   * Set the end handle for this Arrow.
   **/
  public void setEnd(ConcreteArcEnd end){
    this.end = end;
  }
 
  public DiagramItem getSource() {
    return getStart().getAttachedItem();
  }
    
  public DiagramItem getTarget() {
     return getEnd().getAttachedItem();
  }
  
  /**
   * Attach the start and end of this arrow to the nearest
   * items within the given viewer.
   */
  public void attachEnds(DiagramViewerInterface viewer) {
    DiagramItem item;
    
    // If the result is null, the end is left unattached, since attachItem detaches first and
    // ignores null.
    item = viewer.getNearestItem(start.getX(),start.getY());
    start.attachItem(item); 
    
    item = viewer.getNearestItem(end.getX(),end.getY());
    end.attachItem(item);
  }
  
  /**
   * Only the two ends follow attached items. The middle is never attached and stays where it is.
   */
  public void updateLocation() {
    start.updateLocation();
    end.updateLocation();
  } 

  /**
   * The shape of the connector returned for simple drawing.
   */
  public Shape getShape() {
    return getShape(false);
  }
  
  /**
   * The shape of the connector returned for simple drawing.
   * @param smooth Not used.
   */
  public Shape getShape(boolean smooth) {
    Shape shape = null;

    // Reading the ends through getX/getY re-snaps them to their attached items before drawing.
    int x1 = start.getX();
    int y1 = start.getY();
    int x2 = end.getX();
    int y2 = end.getY();
    int x3 = middle.getX();
    int y3 = middle.getY();
    GeneralPath arrow = new GeneralPath();
    // computeArrow writes x4..y5 as a side effect. A line aims the head along start-to-end. A
    // curve aims it along middle-to-end, which is the quadratic's tangent at the end point.
    if( type == LINE) {
      computeArrow(x1,y1,x2,y2);

      arrow.moveTo(x1,y1);
      arrow.lineTo(x2,y2);
    } else {
      computeArrow(x3,y3,x2,y2);

      arrow.moveTo(x1,y1);
      arrow.quadTo(x3,y3,x2,y2);
    }
    // The path runs on from the tip out to the head points and back, so shaft and head outline
    // form one path.
    arrow.lineTo((float)x4,(float)y4);
    arrow.lineTo((float)x4,(float)y4);
    arrow.quadTo(x2,y2,(float)x5,(float)y5);
    arrow.lineTo(x2,y2);
    shape = arrow;

    return shape;
  }

  /**
   * Get the squared length of the straight line from start to end.
   * @return The squared length of the arrow.
   */
  public double getLength() {
    // No square root is taken, so compare the result with squared distances: 0,0 to 3,4 gives 25.
    int x1 = start.getX();
    int y1 = start.getY();
    int x2 = end.getX();
    int y2 = end.getY();
    double len = (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1);
    return len;
  }

  /**
   * Get the handles of this arc: start and end, plus the middle for curves.
   */
  public List getHandles() {
    List handles = new Vector();
    
    // The middle is returned only for curves. A line keeps its middle but does not list it.
    if(getType() == QUAD){
      handles.add(getStart());
      handles.add(getMiddle());
      handles.add(getEnd());
    } else {
      handles.add(getStart());
      handles.add(getEnd());
    }
    return handles;
  }
  
  /**
   * Get the shape for the arrowhead of this arc.
   * @return The Shape of the arrowhead.
   */
  public Shape getArrow() {
    int x1 = start.getX();
    int y1 = start.getY();
    int x2 = end.getX();
    int y2 = end.getY();
    int x3 = middle.getX();
    int y3 = middle.getY();

    // Must aim the head the same way as getShape so the filled head lines up with the drawn path.
    if (type==LINE) {
      computeArrow(x1,y1,x2,y2);
    } else {
      computeArrow(x3,y3,x2,y2);
    }

    GeneralPath arrow = new GeneralPath();
    arrow.moveTo(x2,y2);
    arrow.lineTo((float)x4,(float)y4);
    arrow.lineTo((float)x5,(float)y5);
    arrow.lineTo(x2,y2);
    arrow.closePath();

    return arrow;
  }
  
  /**
   * Set the points x4,y4,x5 and y5 to form an arrowhead at (x2,y2).
   */
  protected void computeArrow(double x1,double y1,double x2,double y2){
    double dx = x2 - x1;
    double dy = y2 - y1;
    double d = Math.sqrt(dx*dx+dy*dy);
  
    // Coincident points also land here and get a head pointing toward +x. The base sits headSize
    // back from the tip with half-width headSize*tan(arrowAngle): 110 * tan 20 degrees is about
    // 40.
    if (y1==y2) { //horizontal line case
      double dy1 = headSize * Math.tan(arrowAngle);
      if( x1 <= x2) {
        x4 = x5 = x2 - headSize;
        y4 = y1 + dy1;
        y5 = y1 - dy1;
      } else {
        x4 = x5 = x2 + headSize;
        y4 = y1 + dy1;
        y5 = y1 - dy1;
      }
    } else if (x1==x2) { //vertical line case
      // Same as the horizontal case with the axes swapped.
      if (y1<=y2) {
        double dx1 = headSize * Math.tan(arrowAngle);
        y4 = y5 = y2 - headSize;
        x4 = x1 + dx1;
        x5 = x1 - dx1;
      } else {
        double dx1 = headSize * Math.tan(arrowAngle);
        y4 = y5 = y2 + headSize;
        x4 = x1 + dx1;
        x5 = x1 - dx1;
      }
    } else {  //diagonal elements, so use trig! :-)
      // angle is the slope folded into 0..90 degrees. adx is nonzero because vertical lines were
      // handled above. The signs are restored at the end.
      double adx = Math.abs(x2-x1);
      double ady = Math.abs(y2-y1);
      double angle = Math.atan(1.0*Math.abs(ady)/adx);

      double dx4,dy4,dx5,dy5;
      // Both head points lie at distance r from the start, dangle either side of the line, which
      // puts the base headSize short of the tip.
      if (d >= headSize) {
        double x = headSize * Math.tan(arrowAngle);
        double dangle = Math.atan(x/(d-headSize));
        double r = Math.sqrt((d-headSize)*(d-headSize)+x*x);

        dx4 = r * Math.cos(angle + dangle);
        dy4 = r * Math.sin(angle + dangle);
        dx5 = r * Math.cos(angle - dangle);
        dy5 = r * Math.sin(angle - dangle);
      } else {
        // For an arc shorter than the head, d-headSize is negative, so both points fall behind the
        // start, spread 45 degrees either side.
        double dangle = Math.toRadians(45); //adjusted angle for head position
        dx4 = (d-headSize) * Math.cos(angle + dangle);
        dy4 = (d-headSize) * Math.sin(angle + dangle);
        dx5 = (d-headSize) * Math.cos(angle - dangle);
        dy5 = (d-headSize) * Math.sin(angle - dangle);
      }
      // Mirror the first-quadrant offsets back into the line's actual direction.
      if (x1<=x2) { x4 = x1 + dx4; x5 = x1 + dx5; }
      else { x4 = x1 - dx4; x5 = x1 - dx5; }
      if (y1<=y2) { y4 = y1 + dy4; y5 = y1 + dy5; }
      else { y4 = y1 - dy4; y5 = y1 - dy5; }

    }
  }
  
  /**
   * Midpoint pushed 300 off the line: up for mostly horizontal arcs, left otherwise. For example,
   * 0,0 to 1000,0 gives 500,-300. Integer halving truncates.
   */
  protected ConcreteArcEnd getDefaultMiddle() {
    int x1 = start.getX();
    int y1 = start.getY();
    int x3 = end.getX();
    int y3 = end.getY();

    int x2 = (x1+x3)/2;
    int y2 = (y1+y3)/2;

    if (Math.abs(x3-x1) >= Math.abs(y3-y1))
      y2 = y2 - 300;
    else
      x2 = x2 - 300;
      
    return new ConcreteArcEnd(x2, y2);
  }
  
  /**
  * Creates a new ConcreteArc from this ConcreteArc.
  * All the attributes of this ConcreteArc are copied into the new one.
  * @return A duplicate ConcreteArc.
  */
  public DiagramItem getClone() {
    // The default ends built here are replaced below. The ends are cloned so the copy moves on its
    // own, and ConcreteArcEnd.getClone does not carry attachedItem over.
    ConcreteArc res = new ConcreteArc();

    // copy concrete arc end-points
    res.start = (start==null) ? null : (ConcreteArcEnd)start.getClone();
    res.middle = (middle==null) ? null : (ConcreteArcEnd)middle.getClone();
    res.end = (end==null) ? null : (ConcreteArcEnd)end.getClone();

    // copy the type
    res.type = type;
    
    // set the attributes of this arc from the old one
    res.setAttributes(this);
    
    return res;
  }
  
    //==========================================================================
    //-------------------------- Member variables ------------------------------
    //==========================================================================

  /** The starting point of the Arc **/
  protected ConcreteArcEnd start;
   
  /** The middle point of the Arc, only used for quadratic curves **/
  protected ConcreteArcEnd middle;
   
  /** The end point of the Arc **/
  protected ConcreteArcEnd end;
   
  /** used internal to calculate location of the arrowhead **/
  protected double x4,y4,x5,y5; // for arrows
   
  /** The type of arrow **/
  protected int type; // type of arrrow.
   
  /** Type constant for lines **/
  public static final int LINE = 1; // straight line
   
  /** Type constant for curves **/
  public static final int QUAD = 2; // curved line

  
  /** Angle of arrowhead in radians **/
  protected double arrowAngle = Math.toRadians(20);

  /** The default size of the arrowhead **/
  public double headSize = 110.0;
  
   /** The default arrow size **/
  protected int arrowSize = 1000;

}
