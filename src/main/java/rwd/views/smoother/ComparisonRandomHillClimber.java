package rwd.views.smoother;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.AreaPolygonAdapter;
import rwd.metrics.DiagramArea;

/*
  A hill climber that moves contour points, and optionally whole
  contours, by random amounts for a given number of steps.  A change
  is kept only if the structure is still ok and the quality does not
  get worse.
*/

public class ComparisonRandomHillClimber extends AbstractHillClimber {

  public ComparisonRandomHillClimber(List checkers, ConcreteUnitaryDiagram cud, ArrayList metrics, 
				     DiagramViewerInterface viewer, boolean isAnimated) {
    super(checkers, cud, metrics, viewer,isAnimated);
  }    
    
  /**
   * Each step visits every contour. Each point is shifted at random, then the whole contour is
   * shifted if contourMove is set. Lower quality values are better.
   */
  protected void makeChange(int numberOfSteps, JLabel changeLabel) {
    setStopFlag(false);
    Set contours=cud.getConcreteContours();//list of contours
    double pointsQuality=currentQualityPoints();//the quality of the concrete unitary diagram
    double polygonQuality=currentQualityPolygons();
    Random r= new Random();
    double move = maxMove;

    //the move is scaled by an area measure of the diagram
    double diagramArea=DiagramArea.getDiagramArea(cud);
    //Number of steps for iteration
    for (int j=1;j<=numberOfSteps;j++) {
	// The stop flag is read once per step, so a stop takes effect only after the current step has
	// visited all contours.
	if (stopFlag) {
	    viewer.draw(cud);
	    return;
	}
	if (changeLabel!=null) {
	    changeLabel.setText(Integer.toString(j));
	}
	if (outputData) {
	    System.out.println("ITERATION in "+ this.getClass() +": " +j);
	}
	//Iterate round all contours
	Iterator k=contours.iterator();
	while (k.hasNext()) {
	    ConcreteContour cp= (ConcreteContour)k.next();
	    Polygon p = cp.getPolygon();
	    double pArea=AreaPolygonAdapter.getAreaOf(p);
	    // A contour's moves shrink with its share of the diagram area; e.g. an area of 2500 in a
	    // diagram of 10000 gives sizeFactor 0.5.
	    double sizeFactor = Math.sqrt(pArea/diagramArea);
	    double adjustedMove = move * sizeFactor;
	    int[] xs=p.xpoints;
	    int[] ys=p.ypoints;
	    
	    // each point in the polygon representing the contour, judged against the diagram as it is now
	    pointsQuality=currentQualityPoints();
	    for (int posNumber=0;posNumber<p.npoints;posNumber++) {
		int oldX=xs[posNumber];
		int oldY=ys[posNumber];
		
		// The shift lies in (-adjustedMove, adjustedMove]; e.g. move 10 and sizeFactor 0.5
		// give (-5, 5].
		double moveX = adjustedMove - (r.nextDouble()*adjustedMove*2);
		double moveY = adjustedMove - (r.nextDouble()*adjustedMove*2);
		
		xs[posNumber]=xs[posNumber]+(int)Math.round(moveX);
		ys[posNumber]=ys[posNumber]+(int)Math.round(moveY);
		p.invalidate();
		
		cud.fireChangeEvent(Event.CHANGE_CONTOUR,true);
			
		double newPointsQuality=currentQualityPoints();
		
		// Point moves accept equal quality, while the whole-contour move below needs a strict
		// improvement.
		if (structureStillOK() && (newPointsQuality<=pointsQuality)) {
		    pointsQuality=newPointsQuality;
		} 
		else {
		    xs[posNumber]=oldX;
		    ys[posNumber]=oldY;
		    p.invalidate();
		}
		if (animated) {
		    viewer.draw(cud);
		}
	    } // Each polygon point
	    
	    if (contourMove) {
		// Snapshot taken so a rejected whole-contour move can be undone.
		ArrayList oldPoints = AbstractHillClimber.getPolygonPoints(p);
		polygonQuality=currentQualityPolygons();
		double moveX = adjustedMove - (r.nextDouble()*adjustedMove*2);
		double moveY = adjustedMove - (r.nextDouble()*adjustedMove*2);
		AbstractHillClimber.movePolygonPoints(p, (int) moveX, (int) moveY);
		cud.fireChangeEvent(Event.CHANGE_CONTOUR,true);
		
		double newPolygonQuality= currentQualityPolygons();
		if (structureStillOK() && newPolygonQuality < polygonQuality) {
		    polygonQuality=newPolygonQuality;
		}
		else {
		    AbstractHillClimber.setPolygonPoints(oldPoints, p);
		}
		if (animated) {
		    viewer.draw(cud);
		}
	    }
	    
	    // a rejected move puts the points back but leaves the zone areas it made
	    cud.refreshZones(false);
	    cp.autoPlaceLabel();
	} // Each contour in the drawing
	
	if (cooling) {
	    // Linear cooling; e.g. maxMove 20 over 4 steps gives moves of 20, 15, 10 and 5.
	    move = move - (maxMove / numberOfSteps);
	}    
    } // Each step
  } // makeChange
}
