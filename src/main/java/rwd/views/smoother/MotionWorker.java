package rwd.views.smoother;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

/**
 * Runs the repeating pattern in a worker thread until the viewer's motion flag clears. It then
 * restores every foot and contour and redraws.
 */
final class MotionWorker extends SwingWorker {
	final DiagramMover mover;
    MotionWorker(DiagramMover mover) {
	this.mover = mover;
    }

    public Object construct() {
		
	//cache original feet positions
	HashMap originalFeetPositions = new HashMap();
	Iterator feetIt = mover.feet.iterator(); 
	while(feetIt.hasNext()) {
	    ConcreteSpiderFoot csf = (ConcreteSpiderFoot)feetIt.next();
	    Point location = new Point(csf.getX(), csf.getY());
	    originalFeetPositions.put(csf, location);
	}

	//cache original contour positions
	HashMap originalContourPositions = new HashMap();
	Iterator contourIt = mover.contours.iterator();
	while(contourIt.hasNext()) {
	    ConcreteContour cp = (ConcreteContour)contourIt.next();
	    Polygon p = cp.getPolygon();
	    ArrayList originalPoints = AbstractHillClimber.getPolygonPoints(p);
	    // Keyed by the Polygon object, so restoring relies on getPolygon returning the same
	    // instance.
	    originalContourPositions.put(p, originalPoints);
	}

	//Movement pattern, program is executed until viewer turns the motion flag off,
	//then execution is stopped and the program draws back the system to its original state.
	int phaseStage = 0;
	// Due times are measured from the start of each circuit, so a late stage shortens the wait of
	// the next stage instead of adding up.
	long startOfCircuitTime = System.currentTimeMillis();
	long expectedTime = 0;
	long currentCircuitTime = 0;
	
	//Cycle until motion flag turns off
	while (mover.viewer.getMotionFlag()) { 
	   
	    
	    //get the foot phase, move x, move y
	    feetIt = mover.feet.iterator(); 
	    while(feetIt.hasNext()) {
		ConcreteSpiderFoot csf = (ConcreteSpiderFoot)feetIt.next();
		// startMotion fills feetPhases for every foot before starting this worker; a foot without
		// an entry would throw here.
		Integer footPhase = (Integer)mover.feetPhases.get(csf);
		int deltaInd = (phaseStage + footPhase.intValue()) % mover.deltaX.length;
		csf.setLocation(csf.getX()+(mover.deltaX[deltaInd]*mover.circleSize),
				csf.getY()+(mover.deltaY[deltaInd]*mover.circleSize));
	    }

	    //get the contour phase, move points x, y
	    contourIt = mover.contours.iterator();
	    while(contourIt.hasNext()) {
		ConcreteContour cp = (ConcreteContour)contourIt.next();
		Polygon p = cp.getPolygon();
		Integer polyPhase = (Integer)mover.contourPhases.get(cp);
		int deltaInd = (phaseStage + polyPhase.intValue()) % mover.deltaX.length;
		AbstractHillClimber.movePolygonPoints(p, 
			mover.deltaX[deltaInd]*mover.circleSize,
			mover.deltaY[deltaInd]*mover.circleSize);
		//this results in label position being set in a sane manner
		cp.autoPlaceLabel(); 
	    }

	    //Wait for point of circuit time for the redraw to become visible
	    expectedTime = (phaseStage + 1) * 
		(mover.circuitTime/(mover.deltaX.length+1));
	    // Stage n is due at (n + 1) * (2000 / 65) = (n + 1) * 30 ms with integer division, so the
	    // last stage is due at 1920 ms.
	    currentCircuitTime = (System.currentTimeMillis() - startOfCircuitTime);
	    // Redraws only when ahead of schedule, so a late stage shows no frame of its own.
	    if (currentCircuitTime < expectedTime) {
		mover.viewer.redrawImage();
	    }
	    // Busy-waits instead of sleeping; the loop exits at once if the stage is already late.
	    while (currentCircuitTime < expectedTime) {
		currentCircuitTime = (System.currentTimeMillis() - startOfCircuitTime);
	    }

	    //move the stage on one, if we have reached the end at the end 
	    //of a complete circle then zero out the stage and the
	    //start of circuit time
	    phaseStage = phaseStage + 1;
	    if (phaseStage >= mover.deltaX.length) {
		phaseStage = 0;
		// Restarting the clock each circuit keeps due times within one circuit.
		startOfCircuitTime = System.currentTimeMillis();
	    }
	}
		
	//restore the diagram as it was before motion began, importantly 
	//this includes the restoration of the spider feet and contour locations
	//as well as setting the label positions.
	feetIt = mover.feet.iterator(); 
	// The motion flag is read once per stage, so restoring begins only after the current stage's
	// wait.
	while(feetIt.hasNext()) {
	    ConcreteSpiderFoot csf = (ConcreteSpiderFoot)feetIt.next();
	    Point originalFootLocation = (Point)originalFeetPositions.get(csf);
	    csf.setLocation((int)originalFootLocation.getX(), 
			    (int)originalFootLocation.getY());
	}

	contourIt = mover.contours.iterator();
	while(contourIt.hasNext()) {
	    ConcreteContour cp = (ConcreteContour)contourIt.next();
	    Polygon p = cp.getPolygon();
	    ArrayList originalContourPoints = 
		(ArrayList)originalContourPositions.get(p);
	    AbstractHillClimber.setPolygonPoints(originalContourPoints, p);
	    cp.autoPlaceLabel(); //this results in label position being set in a sane manner
	}

	//Redraw at original position
	mover.viewer.redrawImage();
	return new Object();
    }
}//end of MotionWorker
