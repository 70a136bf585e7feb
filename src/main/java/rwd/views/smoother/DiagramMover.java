package rwd.views.smoother;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/*
Makes contours and spider feet move in a repeating pattern until motion
is stopped.  Starting and stopping of motion are each done in a worker
thread.
 */
public class DiagramMover {

    /*
    The viewer holds the flag that indicates that motion is to be stopped
     */
    protected DiagramViewerInterface viewer;
    /*
    The worker thread that does either startMotion or stopMotion
     */
    protected SwingWorker worker;
    /*
    Lists used for contours and feet, kept as instance variables so the
    worker thread doesn't need to gain access to the diagram.
     */
    protected List contours;
    /**
     * Filled by startMotion and then read by the motion worker thread.
     */
    protected List feet;
    /*
    Maps containing initial phases of patterns
     */
    protected HashMap feetPhases = new HashMap();
    /**
     * Keyed by foot or contour; each value is a starting stage in [0, deltaX.length).
     */
    protected HashMap contourPhases = new HashMap();
    /*
    Pattern definition, one x and y direction per phase stage
     */
    final int[] deltaX = {
	1, 1, 1, 1, 1, 1, 1, 1,
	1, 1, 0, 1, 0, 1, 0, 0,
	0, 0,-1, 0,-1, 0,-1,-1,
	-1,-1,-1,-1,-1,-1,-1,-1,
	-1,-1,-1,-1,-1,-1,-1,-1,
	-1,-1, 0,-1, 0,-1, 0, 0,
	0, 0, 1, 0, 1, 0, 1, 1,
	1, 1, 1, 1, 1, 1, 1, 1
    };
    /**
     * deltaY is indexed with positions taken modulo deltaX.length, so both arrays must keep the
     * same length, 64.
     */
    final int[] deltaY = {
	0, 0, 0,-1, 0,-1, 0,-1,
	-1,-1,-1,-1,-1,-1,-1,-1,
	-1,-1,-1,-1,-1,-1,-1,-1,
	-1, 0,-1, 0,-1, 0, 0, 0,
	0, 0, 0, 1, 0, 1, 0, 1,
	1, 1, 1, 1, 1, 1, 1, 1,
	1, 1, 1, 1, 1, 1, 1, 1,
	1, 0, 1, 0, 1, 0, 0, 0
    };
    /**
     * Each nonzero delta moves an item by this many pixels on that axis per stage.
     */
    final int circleSize = 10; //the amount of pixel change for each stage of motion
    final int circuitTime = 2000; //the amount of time in milliseconds to make 
    // a full circuit
    final int maxAttempts = 100; //the number of phase choices tried by startMotion
    
    /**
     * Constructor for DiagramMover object
     * @param viewer  The viewer of encapsulating the diagram being moved
     */
    public DiagramMover(DiagramViewerInterface viewer) {
	this.viewer = viewer;
    } // end of constructor

    
    /**
     * Signals threaded process to stop motion.  The motion worker thread,
     * if running, will wind down and have the feet and contours revert to the 
     * position they were when startMotion was started.
     */
    public void stopMotion() {
	worker = new StopMotionWorker(this);
	worker.start();
    } // end of stopMotion    

    /**
     * Starts moving contours and feet in the diagram in a threaded workerthread.
     * Each contour and foot follows the movement pattern from a randomly
     * chosen phase.
     */
    public void startMotion() {
       
	//motion already running?
	if (viewer.getMotionFlag()) {
		// The flag doubles as a guard, so a second call while moving starts no second worker.
		return;
	} else {
	    // Set before the worker starts, since the worker's loop runs only while this flag is true.
	    viewer.setMotionFlag(true);
	}

	// initialize Maps of phases etc
	ConcreteDiagram cd = viewer.getConcreteDiagram();
	contours = cd.getConcreteContourSet().getContours();
	feet = cd.getFeetAndLegsSet().getFeet();

	// selection of the pattern and change of state
	Random random = new Random();

	// Initialize if feet and contour restrincions are validated;
	// repeat if necessary
	boolean structureOK = false;


	// New random phases are drawn until a full rehearsed circuit passes every structure checker.
	// After maxAttempts failures no motion starts and the motion flag is cleared.
	int attempts = 0;
	while (!structureOK) {
	    if (attempts++ == maxAttempts) {
		viewer.setMotionFlag(false);
		return;
	    }
	    // Fresh maps are made for each attempt, so no phase from a failed attempt survives.
	    feetPhases = new HashMap();
	    contourPhases = new HashMap();

	    Iterator feetIt = feet.iterator(); 
	    while(feetIt.hasNext()) {
		ConcreteSpiderFoot csf = (ConcreteSpiderFoot)feetIt.next();
		Integer polyPhase = new Integer(random.nextInt(deltaX.length));
		feetPhases.put(csf, polyPhase);
	    }
 
	    Iterator contourIt = contours.iterator();
	    while(contourIt.hasNext()) {
		ConcreteContour cp = (ConcreteContour)contourIt.next();
		Integer polyPhase = new Integer(random.nextInt(deltaX.length));
		contourPhases.put(cp, polyPhase);
	    }

	    structureOK = checkPhaseStructure(cd);
	} // while 

 	// start new thread for actual motion
	worker = new MotionWorker(this);
	worker.start();
    } // end startMotion

    /*
    Check drawing allows pattern movement, return true if it does.
    The items in the diagram are translated through a pattern of moves
    checking each one against all structure checkers to see if the diagram
    is still valid.
    */

    private boolean checkPhaseStructure(ConcreteDiagram cd) {
	// Rehearses one full circuit on the live diagram, then puts every foot, contour and label
	// back, whatever the result.
	// create collection of structure checkers
	Set unitaryDiags = cd.getConcreteUnitaryDiagrams();
	// Checkers are built once per unitary diagram and reused for every stage.
	HashMap structureCheckers = new HashMap();//stored for later retrieval
	Iterator itUD = unitaryDiags.iterator();
	while (itUD.hasNext()){
	    ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)itUD.next();
	    ZonePresenceChecker zpc = new ZonePresenceChecker(cud);
	    SpiderChecker sc = new SpiderChecker(cud);	
	    //create a list of structure checkers for this unitary diagram
	    List checkers = new Vector();
	    checkers.add(zpc);
	    checkers.add(sc);
	    //place in hashMap to be retrieved 
	    structureCheckers.put(cud, checkers);
	}
	
	// cache original feet positions
	HashMap originalFeetPositions = new HashMap();
	Iterator feetIt = feet.iterator(); 
	while(feetIt.hasNext()) {
	    ConcreteSpiderFoot csf = (ConcreteSpiderFoot)feetIt.next();
	    Point location = new Point(csf.getX(), csf.getY());
	    originalFeetPositions.put(csf, location);
	}

	//cache original contour positions
	HashMap originalContourPositions = new HashMap();
	Iterator contourIt = contours.iterator();
	while(contourIt.hasNext()) {
	    ConcreteContour cp = (ConcreteContour)contourIt.next();
	    Polygon p = cp.getPolygon();
	    ArrayList originalPoints = AbstractHillClimber.getPolygonPoints(p);
	    // Keyed by the Polygon object, so restoring relies on getPolygon returning the same
	    // instance.
	    originalContourPositions.put(p, originalPoints);
	}

	boolean fail = false;
	// The rehearsal stops at the first stage that fails a check.
	for(int phaseStage = 0; phaseStage < deltaX.length && !fail;
	    phaseStage++) {
	   
	    
	    //get the foot phase, move x, move y
	    feetIt = feet.iterator(); 
	    while(feetIt.hasNext()) {
		ConcreteSpiderFoot csf = (ConcreteSpiderFoot)feetIt.next();
		Integer footPhase = (Integer)feetPhases.get(csf);
		// E.g. phase 60 at stage 10 gives index 70 % 64 = 6.
		int deltaInd = (phaseStage + footPhase.intValue()) % deltaX.length;
		csf.setLocation(csf.getX()+(deltaX[deltaInd]*circleSize),
				csf.getY()+(deltaY[deltaInd]*circleSize));
	    }

	    //get the contour phase, move points x, y
	    contourIt = contours.iterator();
	    while(contourIt.hasNext()) {
		ConcreteContour cp = (ConcreteContour)contourIt.next();
		Polygon p = cp.getPolygon();
		Integer polyPhase = (Integer)contourPhases.get(cp);
		int deltaInd = (phaseStage + polyPhase.intValue()) % deltaX.length;
		AbstractHillClimber.movePolygonPoints(p, deltaX[deltaInd]*circleSize,
						      deltaY[deltaInd]*circleSize);
		
	    }
	    
	    itUD = unitaryDiags.iterator();

	    while (itUD.hasNext()){
		ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)itUD.next();
		// Fired before checking so the checkers see the moved items.
		cud.fireChangeEvent(Event.CHANGE_CONTOUR, false);
		
		//check structure checkers and mark failure if not ok
		List checkers = (List)structureCheckers.get(cud);
		for (int i = 0; i < checkers.size(); i++) {
		    StructureChecker sc = (StructureChecker)checkers.get(i);
		    if(!sc.checkStillOK(cud)) {
			fail = true;
			// This leaves only this diagram's checker loop. The remaining unitary diagrams are
			// still refreshed and checked in this stage, and then the stage loop ends.
			break;
		    } //end if fail
		} //end for all checkers
	    }//end for all unitary diagrams
	    
 	}

	
	//restore the diagram as it was before we began this testing, importantly 
	//this includes the restoration of the spider feet and contour locations
	//as well as setting the label positions.
	feetIt = feet.iterator(); 
	// Restoring happens even after a failure, so the diagram is never left partway through the
	// pattern.
	while(feetIt.hasNext()) {
	    ConcreteSpiderFoot csf = (ConcreteSpiderFoot)feetIt.next();
	    Point originalFootLocation = (Point)originalFeetPositions.get(csf);
	    csf.setLocation((int)originalFootLocation.getX(), 
			    (int)originalFootLocation.getY());
	}

	contourIt = contours.iterator();
	while(contourIt.hasNext()) {
	    ConcreteContour cp = (ConcreteContour)contourIt.next();
	    Polygon p = cp.getPolygon();
	    ArrayList originalContourPoints = (ArrayList)originalContourPositions.get(p);
	    AbstractHillClimber.setPolygonPoints(originalContourPoints, p);
	    cp.autoPlaceLabel(); //this results in label position being set in a sane manner
	}
	
	return !fail;
    } //end of checkPhaseStructure
} // end of class
