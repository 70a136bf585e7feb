package rwd.views.smoother;

import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.Comparison;
import rwd.metrics.ContourPointsDifferenceComparison;
import rwd.metrics.ContourPositionComparison;
import rwd.metrics.Metric;

/** Similar to MetricsSmoother but to be used as Metrics for comparison too */
public class ComparisonMetricSmoother extends MetricSmoother {

  /** The diagram being compared with */
  protected ConcreteUnitaryDiagram stillCud;
  /** The polygons of the still diagram normalized with the current CUD */
  protected ConcreteUnitaryDiagram newStillCud;

  /** Construct a ComparisonSmoother with a stillCud */
  public ComparisonMetricSmoother(final ConcreteUnitaryDiagram cud, final ConcreteUnitaryDiagram stillCud,
          DiagramViewerInterface viewer, final int iterations) {
    super(cud, viewer, iterations);
    this.stillCud = stillCud;
    //construct the metrics. Comparison Metrics should go here.
    ArrayList metrics = new ArrayList();
    // Both comparison metrics, weighted 1.0, start out pointed at stillCud. run() later retargets
    // them to a normalized clone.
    metrics.add(new ContourPositionComparison(cud, 1.0, stillCud));
    metrics.add(new ContourPointsDifferenceComparison(cud, 1.0, stillCud));
    //construct standard checkers
    List checkers = new Vector();
    checkers.add(new ZonePresenceChecker(cud));
    checkers.add(new SpiderChecker(cud));
    manipulator = new ComparisonFastHillClimber(checkers, cud, metrics, viewer, true);
  }

  /** Construct a <code>ComparisonMetricSmoother</code> with specified Manipluator */
  public ComparisonMetricSmoother( final ConcreteUnitaryDiagram moveCUD, final ConcreteUnitaryDiagram stillCud,
          DiagramViewerInterface viewer, Manipulator manipulator, JLabel progressLabel, int iterations) {
    // The metrics come from the supplied manipulator, and run() only retargets those that are
    // Comparison instances.
    super(moveCUD, viewer, manipulator, progressLabel, iterations);
    this.stillCud = stillCud;
  }

  /** Run the algoirthm. */
	public void run() {
    // The metrics are pointed back at the still diagram afterwards.
    ConcreteUnitaryDiagram oldStillCud = stillCud;
    //First the stillCud must be normalized with cud.
    newStillCud = (ConcreteUnitaryDiagram)stillCud.getClone();
    normalizeContourPolygons(newStillCud);
    //change Comparisons metric stillCud's to this normalized version.
    changeMetricsStillCud(newStillCud);
    newStillCud.fireChangeEvent(Event.CHANGE_CONTOUR, true);
    //system is ready, make changes.
		manipulator.makeChange(iterations, progressLabel);
		if (viewer != null)
      manipulator.viewer.draw(manipulator.cud);
    //change the Comparisons metric stillCuds back to old version.
    changeMetricsStillCud(oldStillCud);
  }

  /** Change the stillCud from Comparison metrics to a specified CUD */
  public void changeMetricsStillCud(ConcreteUnitaryDiagram stillCud) {
    // Only Comparison metrics have a still diagram; other metrics are skipped.
    for (Iterator i = manipulator.metrics.iterator(); i.hasNext(); ) {
      Metric metric = (Metric)i.next();
      if (metric instanceof Comparison) {
        Comparison comparisonMetric = (Comparison)metric;
        comparisonMetric.setStillCud(stillCud);
      }
    }
  }

  /**
   * Normalizes the polygons in stillCud to the moveCud.
   * Goes through each contour in stillCud, looks for the same contour in moveCud, then the polygons are normalized.
   * @param newStillCud the still diagram whose polygons are normalized.
   */
  public void normalizeContourPolygons(ConcreteUnitaryDiagram newStillCud) {
    //get polygons from the 2 diagrams.
    final Set stillContourPolys = newStillCud.getConcreteContours();
    final Set moveContourPolys = cud.getConcreteContours();
    //loop through all polys in stillcud.
    for (Iterator i = stillContourPolys.iterator(); i.hasNext(); ) {
      //get the contourPolygon and deep copy the polygon for newStillCud.
      ConcreteContour oldStillcp = (ConcreteContour)i.next();
      // A separate copy, so rewriting its points does not touch the polygon oldStillcp holds until
      // it is swapped in.
      final Polygon newStillP = deepPolygonCopy(oldStillcp.getPolygon());
      final ConcreteContour newStillcp = (new ConcreteContour(oldStillcp.getContour(), newStillP));

      //try find contourPolygon with same contour in moveCud
      for (Iterator j = moveContourPolys.iterator(); j.hasNext(); ) {
        //get other ContourPolygon.
        ConcreteContour movecp = (ConcreteContour)j.next();
        Polygon moveP = movecp.getPolygon();
        //if contour is same.
        if (newStillcp.getContour().equals(movecp.getContour())) {
          final ArrayList stillPoints = getPointsList(newStillP);
          final ArrayList movePoints = getPointsList(moveP);
          //give the list with fewer points as many as the other.
          int stillSize = stillPoints.size();
          int moveSize = movePoints.size();
          // Equalize point counts by inserting midpoints. With 8 still points and 5 moving ones, 3
          // are added to the moving list.
          if (stillSize > moveSize)
            addPoints(movePoints, stillSize-moveSize);
          
          if (moveSize > stillSize)
            addPoints(stillPoints, moveSize-stillSize);
          //if they are not the same way
          if (isClockwise(stillPoints) != isClockwise(movePoints)) 
            Collections.reverse(movePoints);

          // Index 0 is in movePoints and index 1 is in stillPoints.
          final int[] nearestIndexes = findNearestPoints(movePoints, stillPoints);

          // Rotating both lists makes the nearest pair index 0, so points are paired by index from
          // there.
          rotateList(movePoints, nearestIndexes[0]);
          rotateList(stillPoints, nearestIndexes[1]);

          makePolyFromPoints(newStillP, stillPoints);
          makePolyFromPoints(moveP, movePoints);
        }
        // This runs once per moving contour, matched or not, so the still contour always ends up
        // holding newStillP.
        oldStillcp.setPolygon(newStillcp.getPolygon());
      }
    }
  }

  /**
   * Rotates an ArrayList left by the specified amount.
   * Does nothing if the amount is not below the list size.
   * @param list the list to rotate.
   * @param index the amount to rotate by.
   */
  public static void rotateList(ArrayList list, int index) {
    // For an index at or beyond the size, the list is returned unchanged. Rotating [a,b,c,d] by 1
    // gives [b,c,d,a].
    if (index > list.size()-1)
      return;
    
		for (int i = 0; i < index; i++) {
			Object o = list.remove(0);
			list.add(o);
		}
	}

  /**
   * Find the indexes of the nearest pair of points once the centres of both point lists are aligned.
   * Returns an integer array of size 2, first is the index in firstPoints, 2nd is the index in secondPoints.
   * @param firstPoints the first list of points.
   * @param secondPoints the second list of points.
   */
	public static int[] findNearestPoints(ArrayList firstPoints, ArrayList secondPoints) {
		int bestFirstIndex = 0, bestSecondIndex = 0;
		double smallestDistance = Double.MAX_VALUE;
		//make polygons from the ArrayLists.
		final Polygon firstPolygon = new Polygon();
		final Polygon secondPolygon = new Polygon();
		makePolyFromPoints(firstPolygon, firstPoints);
		makePolyFromPoints(secondPolygon, secondPoints);
		//find how much to shift polygons by.
		final Point2D.Double firstCentre = ContourPositionComparison.polygonCentre(firstPolygon);
		final Point2D.Double secondCentre = ContourPositionComparison.polygonCentre(secondPolygon);
		// First centre (10,10) and second centre (4,6) give a shift of (6,4). A first point
		// (12,15) is then compared as (6,11).
		double shiftX = firstCentre.x - secondCentre.x;
		double shiftY = firstCentre.y - secondCentre.y;
		
    double[] firstPoint = {0,0,0,0,0,0};
    double[] secondPoint = {0,0,0,0,0,0};
		//find nearest points.
		for (int i = 0; i <= firstPoints.size()-1; i++) {
			firstPoint = (double[])firstPoints.get(i);
			//work out the position of point after it has been shifted.
			double firstX = firstPoint[0]-shiftX;
			double firstY = firstPoint[1]-shiftY;

			// All pairs are compared, which is O(n*m). The strict < keeps the first pair found on
			// ties. Empty lists return {0,0}.
			for (int j = 0; j <= secondPoints.size()-1; j++) {
				secondPoint = (double[])secondPoints.get(j);
				double secondX = secondPoint[0];
				double secondY = secondPoint[1];

				double dx = (secondX - firstX);
				double dy = (secondY - firstY);
				//get the distance between these points.
				double distance = Math.sqrt((dx*dx) + (dy*dy));
				if (distance < smallestDistance) {
						smallestDistance = distance;
						bestFirstIndex = i;
						bestSecondIndex = j;
				}
			}
		}
		int[] ret = {bestFirstIndex, bestSecondIndex};
		return ret;
	}

  /** Outputs a polygon to the console. Mostly used for debugging purposes. */
  public static void outputPolygon(Polygon p) {
    System.out.println("Number of Points "+p.npoints);
    double[] pathPoint = {0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d};
    PathIterator pi = p.getPathIterator(null);

    while (!pi.isDone()) {
      int segmentType = pi.currentSegment(pathPoint);
      if (segmentType == PathIterator.SEG_MOVETO) {
        System.out.println("MOVETO x "+pathPoint[0]+" y "+pathPoint[1]);
      }
      if (segmentType == PathIterator.SEG_LINETO) {
        System.out.println("LINETO x "+pathPoint[0]+" y "+pathPoint[1]);
      }
      // SEG_CLOSE carries no coordinates, so the values printed here are those left over from the
      // previous segment.
      if (segmentType == PathIterator.SEG_CLOSE) {
        System.out.println("CLOSE x "+pathPoint[0]+" y "+pathPoint[1]);
      }
      pi.next();
    }
  }

  /** Outputs a ArrayList of points to the console. Mostly used for debugging purposes. */
  public static void outputPoints(ArrayList points) {
    System.out.println("Number of Points "+points.size());
    double[] point = {0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d};
    for (Iterator i = points.iterator(); i.hasNext(); ) {
      point = (double[])i.next();
      System.out.println(point[0]+" "+point[1]);
    }
  }

  /** Add some points to a list.
   * Note if list is smaller than the numberToAdd, will add some twice.
   */
  public void addPoints(ArrayList pointList, int numberToAdd) {
    // pointList must not be empty while numberToAdd is positive, because the outer loop ends only
    // when insertions happen.
    int remaining = numberToAdd;
    //keep going until points have added.
    while (remaining > 0) {
      int jump = 1;
      // Inserts spread evenly. For 6 points and 2 to add, jump is 3 and inserts happen at index 0
      // and then 4. Each step moves by jump+1 to skip the point just inserted.
      if (numberToAdd < pointList.size())
        jump = pointList.size() / remaining;
      //add each point to the polygon.
      for (int index = 0; (index < pointList.size()) && (remaining > 0); index+=(jump+1), remaining--) {
        double[] firstPoint = {0,0,0,0,0,0};
        // Index 0 pairs with the last point, closing the ring.
        if (index == 0)
          firstPoint = (double[])pointList.get(pointList.size()-1);
        else
          firstPoint = (double[])pointList.get(index-1);
        double[] secondPoint = (double[])pointList.get(index);
        double[] newPoint = getPointBetween(firstPoint, secondPoint);
        pointList.add(index, newPoint);
      }
    }
  }

  /** Get a point that lies between 2 other points.
   * The x and y is (int) (x1 + (x2 - x1)/2
   * y1 + (y2-y1) / 2)
   */
  public double[] getPointBetween(double[] firstPoint, double[] secondPoint) {
    // Length 6 matches the PathIterator buffers used for the other points.
    double[] ret = {0,0,0,0,0,0};
    int x1 = (int)firstPoint[0];
    int y1 = (int)firstPoint[1];
    int x2 = (int)secondPoint[0];
    int y2 = (int)secondPoint[1];

    // Coordinates are truncated before halving. (3,0) and (6,5) give (4,2).
    ret[0] = x1 + (x2 - x1)/2;
    ret[1] = y1 + (y2-y1) / 2;

    return ret;
  }

  /** Make a polygon from a list of points */
  public static void makePolyFromPoints(Polygon p, ArrayList pointList) {
    // Reset first so the list replaces the old points instead of appending to them.
    p.reset();
    double[] point = {0,0,0,0,0,0};
    for (Iterator i = pointList.iterator(); i.hasNext(); ) {
      point = (double[])i.next();
      p.addPoint((int)point[0], (int)point[1]);
    }
  }

  /** Make a deep copy of a polygon */
  public static Polygon deepPolygonCopy(Polygon p) {
    Polygon ret = new Polygon();

    double[] pathPoint = {0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d};
    PathIterator pi = p.getPathIterator(null);

    while (!pi.isDone()) {
      int segmentType = pi.currentSegment(pathPoint);
      // SEG_CLOSE has no point and is skipped. The result owns new arrays, independent of p.
      if (segmentType == PathIterator.SEG_LINETO || segmentType == PathIterator.SEG_MOVETO) {
        ret.addPoint((int)pathPoint[0], (int)pathPoint[1]);
      }
      pi.next();
    }
    return ret;
  }

  /** Get the list of path points of a polygon, read with its PathIterator */
  public static ArrayList getPointsList(Polygon p) {
		ArrayList ret = new ArrayList();
		//loop through each segment of the path
		PathIterator pi = p.getPathIterator(null);
		
		while (! pi.isDone()) {
			// A new buffer each segment is needed because the array itself is stored. Reusing one
			// would make every entry the same point.
			double[] pathPoint = new double[6];
			int segmentType = pi.currentSegment(pathPoint);
			if (segmentType == PathIterator.SEG_LINETO || segmentType == PathIterator.SEG_MOVETO) {
        ret.add(pathPoint);
      }
			pi.next();
		}
		return ret;
	}

  /** Check whether an arrayList of points are clockwise */
  public static boolean isClockwise(ArrayList stillPoints) {
		//see if they are clockwise.
		double angle=0;
		// Adds the signed turn between consecutive edges, each wrapped into (-pi, pi]. For
		// (0,0),(1,0),(1,1),(0,1) each turn is -pi/2, the total is -2pi, and the result is false.
		// Callers only compare two results, so only consistency matters. An empty list gives
		// false.
		for (int i = 0; i < stillPoints.size(); i++)
		{
			double[] p1 = (double[])stillPoints.get(i);
      double[] p2 = (double[])stillPoints.get((i+1)%stillPoints.size());
      double[] p3 = (double[])stillPoints.get((i+2)%stillPoints.size());
			double x1 = p1[0], y1 = p1[1];
			double x2 = p2[0], y2 = p2[1];
			double x3 = p3[0], y3 = p3[1];
			double theta1 = Math.atan2(y2-y1, x2-x1);
			double theta2 = Math.atan2(y3-y2, x3-x2);
			double turn = theta1-theta2;
			if (turn > Math.PI)
				turn -= 2*Math.PI;
			else if (turn <-Math.PI)
				turn += 2*Math.PI;
			angle = angle + turn;
		}
		if (angle > 0)
			return true;
		else 
			return false;
	}

  public ConcreteUnitaryDiagram getNewStillCud() {
    // Null until run() has been called once.
    return newStillCud;
  }
}
