package rwd.views.smoother;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.AreaPolygonAdapter;
import rwd.metrics.DiagramArea;

/**
   The hillclimber moves both contour points and spider feet in small 
   steps.  Each contour point, each whole contour (if contourMove is set)
   and each spider foot is tried in the four compass directions; a move
   is kept if the structure is still ok and the quality does not get
   worse, otherwise it is reverted.
*/
public class FastHillClimber extends AbstractHillClimber {   

    // the constructor
    public FastHillClimber(List checkers, 
                           ConcreteUnitaryDiagram cud, 
                           ArrayList metrics, 
                           DiagramViewerInterface viewer,
						   boolean isAnimated) {
		super(checkers, cud, metrics, viewer,isAnimated);
		// Computed once here, so moves stay scaled by the area the diagram had at construction.
		diagramArea=DiagramArea.getDiagramArea(cud);
    }   

    // step number for deciding directions to test new position
    // in moveContours and moveSpiderFeet
    protected int stepNumber  = 0;
    protected double diagramArea;
    protected Runtime r=Runtime.getRuntime();
	/* Makes changes to the diagram, keeping those that leave the structure
	 * ok and do not make the quality worse, and reverting the others.
     */
    protected void makeChange(int numberOfSteps, JLabel changeLabel) {
	setStopFlag(false); // allows us to stop thread cleanly
	Set contours=cud.getConcreteContours();//list of contours
	Set feet=cud.getConcreteFeet();

	// quality is passed by value to moveContours and moveSpiderFeet, so it is measured again
	// before each call and every mover compares against the diagram as it is now.
	double quality=currentQuality();//the quality of the concrete unitary diagram
	
	double move = maxMove;

	//each step we will iterate round all contours and feet, trying 
	//the 4 main compass directions
	for (int j=1;j<=numberOfSteps;j++) {
	    // Checked once per step, so a stop waits for the current step's contours and feet.
	    if (stopFlag) {
		viewer.redrawImage();
		return;
	    }
	    if (changeLabel!=null) {
		changeLabel.setText(Integer.toString(j));
	    }
	    /*Iterate round all contours */
		quality=currentQuality();
		moveContours(contours,diagramArea,quality,move);
		// move spider feet
		quality=currentQuality();
		moveSpiderFeet(feet,diagramArea,quality,move);
		// reduce movement range due to cooling
		if (cooling) {
		    move = move - (maxMove / numberOfSteps);
			}
		//Changes in step number according to a random process
		if(Math.random()>0.5){
			// On average every second step also rotates which direction is tried first.
			stepNumber=stepNumber+1;
		}
	} //step in sequence
    } //make change

    // move contours
	
    protected void moveContours(Set contours,double diagramArea,double quality,double move){
	// Each point tries up to four axis moves and keeps the first one that leaves the structure ok
	// without raising quality.
	Iterator k=contours.iterator();
	while (k.hasNext()) {
	    ConcreteContour cp= (ConcreteContour)k.next();
	    Polygon p = cp.getPolygon();
	    int[] xs=p.xpoints;
	    int[] ys=p.ypoints;
	    double pArea=AreaPolygonAdapter.getAreaOf(p);
	    // E.g. a contour area of 2500 in a diagram of 10000 gives sizeFactor 0.5, halving the
	    // move.
	    double sizeFactor = Math.sqrt( pArea / diagramArea);
	    double adjustedMove = move*sizeFactor; 
		//Take each point on contour in turn
		for (int posNumber=0;posNumber<p.npoints;posNumber++) {
			int oldX=xs[posNumber];
			int oldY=ys[posNumber];
			//for each out of 4 euclidian directions
			for(int direction=0;direction<=3;direction++){
				// stepNumber rotates the order of directions; e.g. stepNumber 5 tries -x, +y, -y,
				// +x.
				double moveX=0.0;
				double moveY=0.0;
				/*modulus value between 0 - 3 for directions ie
				  0=+x;1=-x;2=+y;3=-y
				*/
				if((direction+stepNumber)%4==0){
					moveX=adjustedMove;
				}	
				if((direction+stepNumber)%4==1){
					moveX=-adjustedMove;
				}	
				if((direction+stepNumber)%4==2){
					moveY=adjustedMove;
				}
				if((direction+stepNumber)%4==3){
					moveY=-adjustedMove;
				}
				// The move is rounded, so a move of 0.6 shifts the point one pixel either way.
				xs[posNumber]=xs[posNumber]+(int)Math.round(moveX);
				ys[posNumber]=ys[posNumber]+(int)Math.round(moveY);
				// java.awt.Polygon caches its bounds, so writing xpoints and ypoints directly
				// needs invalidate.
				p.invalidate();
				if (animated) {
					// Fired before the check so structure and quality see the moved point.
					cud.fireChangeEvent(Event.CHANGE_CONTOUR,false);
				} else{
					cud.fireChangeEvent(Event.CHANGE_CONTOUR_NO_ANIMATION,false);
				}
				boolean ok=structureStillOK();
				if (ok) { 
					double newQuality= currentQuality();
					if (newQuality<=quality) {
						quality=newQuality;
						stepNumber=stepNumber+1;//Acts like sooner/later random process
						if (animated) {
							cud.fireChangeEvent(Event.CHANGE_CONTOUR,false);
						} else {
							cud.fireChangeEvent(Event.CHANGE_CONTOUR_NO_ANIMATION,false);
						}
						// Once a direction is kept, the later directions are not tried for this
						// point.
						break;
					} else {
							xs[posNumber]=oldX;
							ys[posNumber]=oldY;
					}
				} else{
					xs[posNumber]=oldX;
					ys[posNumber]=oldY;
				} //is OK		     
				p.invalidate();
			}//Each Direction
		} // Each polygon point
		// Whole-contour moves need a strict improvement, unlike point moves, which accept equal
		// quality.
		if (contourMove) {
			// Snapshot taken so every rejected direction restores the same starting shape.
			ArrayList oldPoints = AbstractHillClimber.getPolygonPoints(p);
			for(int direction=0;direction<=3;direction++){
				double moveX=0.0;
				double moveY=0.0;
				/*modulus value between 0 - 3 for directions ie
				  0=+x;1=-x;2=+y;3=-y
				*/
				if((direction+stepNumber)%4==0){
					moveX=adjustedMove;
				}	
				if((direction+stepNumber)%4==1){
					moveX=-adjustedMove;
				}	
				if((direction+stepNumber)%4==2){
					moveY=adjustedMove;
				}
				if((direction+stepNumber)%4==3){
					moveY=-adjustedMove;
				}
				AbstractHillClimber.movePolygonPoints(p, (int) moveX, (int) moveY);
				// Zones are refreshed before the structure check so it sees the moved contour.
				cud.refreshZones(false);
				boolean ok=structureStillOK();
				if (ok) { 
						double newQuality= currentQuality();
						if (newQuality<quality) {
							quality=newQuality;
							stepNumber=stepNumber+1;
							if (animated) {
										viewer.redrawImage();
							}
							break;
						} else { 
							AbstractHillClimber.setPolygonPoints(oldPoints, p);
						}
				} else { // structure no longer ok
					  AbstractHillClimber.setPolygonPoints(oldPoints, p);
				}     
			}//Each Direction	
		}
		// a rejected move puts the points back but leaves the zone areas it made
		cud.refreshZones(false);
		cp.autoPlaceLabel();
	} // Each contour in the drawing
    } //moveContour

    /*-----Spider feet moving behavior-------*/
    
    protected void moveSpiderFeet(Set feet,double diagramArea,double quality,double move){
    //take each foot of the drawing in turn
		Iterator i=feet.iterator();
		// Feet move by the full move, not scaled by any area.
		double adjustedMove = move;
		while (i.hasNext()) {
		    ConcreteSpiderFoot foot= (ConcreteSpiderFoot)i.next();
			int oldX=foot.getX();
			int oldY=foot.getY();
			//for each out of 4 euclidian directions
			for(int direction=0;direction<=3;direction++){
				double moveX=0.0;
				double moveY=0.0;
				/*modulus value between 0 - 3 for directions ie
				  0=+x;1=-x;2=+y;3=-y
				*/
				if((direction+stepNumber)%4==0){
					moveX=adjustedMove;
				}	
				if((direction+stepNumber)%4==1){
					moveX=-adjustedMove;
				}	
				if((direction+stepNumber)%4==2){
					moveY=adjustedMove;
				}
				if((direction+stepNumber)%4==3){
					moveY=-adjustedMove;
				}
				// Each try starts from oldX and oldY, so rejected directions don't accumulate.
				foot.setLocation(oldX+(int)Math.round(moveX), oldY+(int)Math.round(moveY));
				if (animated) {
					cud.fireChangeEvent(Event.CHANGE_ITEM,false);
            } else {
					cud.fireChangeEvent(Event.CHANGE_ITEM_NO_ANIMATION,false);
				}
				boolean ok=structureStillOK();
				if (ok) { 
					double newQuality= currentQuality();
					if (newQuality <= quality) {
						quality=newQuality;
						stepNumber=stepNumber+1;//Acts like sooner/later random process
						if (animated) {
							cud.fireChangeEvent(Event.CHANGE_ITEM,false);
						} else {
							cud.fireChangeEvent(Event.CHANGE_ITEM_NO_ANIMATION,false);
						}
						break;
					} else {
							foot.setLocation(oldX,oldY);
					}
				} else{
					foot.setLocation(oldX,oldY);
				} //is OK		     
			}//Each Direction
		} // Each foot
    } //moveSpiderFeet
} //class
