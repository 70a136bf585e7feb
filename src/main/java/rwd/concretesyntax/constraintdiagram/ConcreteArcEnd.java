package rwd.concretesyntax.constraintdiagram;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.Serializable;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.ContourHandle;

/**
 * A single-point handle whose location lives in _xs[0] and _ys[0].
 */
public class ConcreteArcEnd extends ContourHandle implements Serializable{

    public ConcreteArcEnd(int x, int y) {
       super(new int[1],new int[1],0);
       setLocation(x,y);
       setBackColor(Color.black);
       setThickness(40.0f);
    }
    
    public ConcreteArcEnd(DiagramItem item) {
       super(new int[1],new int[1],0);
       // Records the item without setting its attached flag, unlike attachItem. The stored point
       // is still 0,0, so a contour is joined at its vertex nearest the origin.
       setLocation(item);
       setBackColor(Color.black);
       setThickness(40.0f);
    }
  
    public Shape getShape(boolean smooth) {
      int x = getX();
      int y = getY();
    
      // A disc of radius size around the point, so size 20 gives 40 by 40.
      Shape shape = new Ellipse2D.Float(x-size,y-size,size*2,size*2);
      return shape;
    }
    
    public Shape getShape() { return getShape(false); }
 
   /**
    * Used to get the handle not the attached item!
    */
    public ContourHandle getHandle() {
      // The plain handle carries no attached item, so it does not snap.
      return new ContourHandle(_xs,_ys,_point);
    }
    
    public void setLocation(int x,int y) {
      _xs[0]=x; _ys[0]=y;
    }
    
    protected void setLocation(DiagramItem item) {
      attachedItem = item;
      
      if(item == null)
        return;
        
      // Other item types are recorded but leave the location unchanged.
      if(item instanceof ConcreteSpiderFoot) {
        ConcreteSpiderFoot foot = (ConcreteSpiderFoot)item;
        setLocation(foot.getX(),foot.getY());
      } else if(item instanceof ConcreteContour) {
        ConcreteContour poly = (ConcreteContour)item;
        
        // find closest point on polygon for this attached item
        int x = _xs[0];
        int y = _ys[0];
        
        Polygon p = poly.getPolygon();
        
        // The end snaps to the vertex nearest its current point, not to an edge. The strict
        // comparison keeps the lowest index on ties.
        double distance = Double.MAX_VALUE;
        int point=0;
        for(int i=0;i<p.npoints;i++) {
          int xi = p.xpoints[i];
          int yi = p.ypoints[i];
          
          double d = Math.sqrt((x-xi)*(x-xi) + (y-yi)*(y-yi));
          
          if(d<distance) {
            distance = d;
            point = i;
          }
        }
        setLocation(p.xpoints[point],p.ypoints[point]);
      }
    }
    
   /**
    * Get the X coordinate of the handle point, including the
    * effects of any attached items.
    */
    public int getX() {
      // Every read re-snaps to the attached item, so the end follows it as it moves.
      setLocation(attachedItem);
      return _xs[0];
    }
    
   /**
    * Get the Y coordinate of the handle point, including the
    * effects of any attached items.
    */
    public int getY() {
     setLocation(attachedItem);  
     return _ys[0];
    }
  
   /**
    * Get the item that the ConcreteArcEnd is attached to.
    * @return The attached item.
    */
    public DiagramItem getAttachedItem() {
      return attachedItem;
    }
  
    /**
     * Only records the item, with no attached flag and no relocation.
     */
    public void setAttachedItem(DiagramItem item) {
      attachedItem = item;
    }
    
    public void attachItem(DiagramItem item) {
      // detach any old attachments
      detach();
      // The old item's attached flag is already cleared. A null item leaves the end unattached.
      if (item!=null){
        attachedItem = item;
        setLocation(item);
        item.setAttached(true);
      }
    }
    
    public void detach() {
      if(attachedItem!=null) {
        attachedItem.setAttached(false);
        attachedItem = null;
      }
    }
    
    public void updateLocation() {
      if(attachedItem != null) {
        setLocation(attachedItem);
      }
    }
    
  /**
  * Creates a new ConcreteArcEnd from this ConcreteArcEnd.
  * All the attributes of this ConcreteArcEnd are copied into the new one.
  * @return A duplicate ConcreteArcEnd.
  */
  public DiagramItem getClone() {
    // Uses the stored point without re-snapping, and attachedItem is not copied here.
    ConcreteArcEnd res = new ConcreteArcEnd(_xs[_point],_ys[_point]);
    res.size = size;
    res.setAttributes(this);
    
    return res;
  }
    private int size=20;
    
   /**
    * The item to which this handle is attached.
    */
    private DiagramItem attachedItem;
}
