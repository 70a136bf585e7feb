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
 * This is a fast hills climber algorithm.
 * It will only keep a move that does not raise the penalty.
 */
public class ComparisonFastHillClimber extends AbstractHillClimber { 

  public ComparisonFastHillClimber(List checkers, ConcreteUnitaryDiagram cud, ArrayList metrics, DiagramViewerInterface viewer, boolean isAnimated) {
    super(checkers, cud, metrics, viewer, isAnimated);
  }

  /** Number used to rotate the x and y move of the item. */
	int stepNumber = 0;

  /**
   * This method is called to make a specified number of movements.
   * @param numberOfSteps the number of steps to do.
   * @param changeLabel the label to use for the progress of change.
   */
  protected void makeChange(int numberOfSteps, JLabel changeLabel) {
    // Clear any earlier stop request so this run does not end on its first step.
    setStopFlag(false);
    // The baselines are passed by value into the movers, which read them again before each kind
    // of move, so every move is compared against the diagram as it is now.
    double quality = currentQuality();
    double pointsQuality = currentQualityPoints();
    double polygonsQuality = currentQualityPolygons();
    // With cooling, the step shrinks by maxMove/numberOfSteps after each step. For maxMove 10 and
    // 5 steps the moves are 10, 8, 6, 4, 2. With zero steps the loop never runs, so no division
    // happens.
    double move = maxMove;
    double diagramArea = DiagramArea.getDiagramArea(cud);

    for (int j = 1; j <= numberOfSteps; j++) {
			// Draw before returning so the viewer shows the partly smoothed diagram.
			if (stopFlag) {
        viewer.draw(cud);
        return;
      }
      if (changeLabel != null)
        changeLabel.setText(Integer.toString(j));
      moveContours(cud.getConcreteContours(), diagramArea, move, pointsQuality, polygonsQuality);
      quality = currentQuality();
      moveSpiderFeet(cud.getConcreteFeet(), diagramArea, move, quality);
			if (cooling)
				move -= (maxMove / numberOfSteps);
      // A random extra step changes which direction is tried first next time.
      if (Math.random() > 0.5)
        stepNumber++;
    }
  }

  /**
   * Tries to move a specified Set of ConcreteContours
   * @param contours The set of ConcreteContours to move.
   */
	protected void moveContours(Set contours, double diagramArea, double move, double pointsQuality, double polygonsQuality) {
    //get a list of all the contours to move.
		for (Iterator i = contours.iterator(); i.hasNext(); ) {
      //get the current concrteContour and associated polygon.
      ConcreteContour cp = (ConcreteContour)i.next();
      Polygon p = cp.getPolygon();

      //adjust the move based on the contour size.
      double pArea = AreaPolygonAdapter.getAreaOf(p);
      // The move scales with the square root of the area ratio. A contour covering a quarter of
      // the diagram gets half the move, for example 8 becomes 4.
      double sizeFactor = Math.sqrt(pArea / diagramArea);
      double adjustedMove = (move * sizeFactor);
	
      //if the contour is allowed to move point by point
			if (hasPointMetrics()) {
				pointsQuality = currentQualityPoints();
				int[] xs = p.xpoints;
				int[] ys = p.ypoints;
				for (int posNumber = 0; posNumber < p.npoints; posNumber++) {
					int oldX = xs[posNumber];
					int oldY = ys[posNumber];
						// Up to four directions are tried and the first accepted one is kept.
						// (direction + stepNumber) % 4 sets the order: with stepNumber 2 it is +y,
						// -y, +x, -x.
						for (int direction = 0; direction <= 3; direction++) {
							//Try in 4 directions in a specified order based on current step.
							double moveX = 0, moveY = 0;
							if ((direction + stepNumber) % 4 == 0)
                moveX = adjustedMove;
							if ((direction + stepNumber) % 4 == 1)
                moveX = -adjustedMove;
							if ((direction + stepNumber) % 4 == 2)
                moveY = adjustedMove;
							if ((direction + stepNumber) % 4 == 3)
                moveY = -adjustedMove;
							//Try movement in specified direction.
							xs[posNumber] += Math.round(moveX);
							ys[posNumber] += Math.round(moveY);
							p.invalidate();
							if (animated)
                cud.fireChangeEvent(Event.CHANGE_CONTOUR, false);
							else
                cud.fireChangeEvent(Event.CHANGE_CONTOUR_NO_ANIMATION, false);
							//check movement
							double newPointsQuality = currentQualityPoints();
							// An equal penalty is accepted as well, so moves across a flat stretch
							// are kept. The structure check comes first and short-circuits the
							// comparison.
							if (structureStillOK() && newPointsQuality <= pointsQuality) {
								//if the penalty has not risen, keep position.
								pointsQuality = newPointsQuality;
                // Advancing stepNumber rotates the starting direction for the next point or
                // contour.
                stepNumber++;
								if (animated)
                  viewer.draw(cud);
								break;
							}
							else {
								//if the penalty rose or the structure broke, not a valid move, so reset.
								xs[posNumber] = oldX;
								ys[posNumber] = oldY;
							}
						}
					// Flush the Polygon's cached bounds after the direct array edits for this
					// point.
					p.invalidate();
				}
			}

      //if the contour is allowed to move as a whole.
			if (contourMove && hasPolygonMetrics()) {
				polygonsQuality = currentQualityPolygons();
				// Snapshot taken once before any trial, so each rejected direction restores the
				// exact starting shape.
				ArrayList oldPoints = getPolygonPoints(p);
					//Try in 4 directions.
					for (int direction = 0; direction <= 3; direction++) {
            double moveX = 0, moveY = 0;
						if ((direction + stepNumber)%4 == 0)
              moveX = adjustedMove;
						if ((direction + stepNumber)%4 == 1)
              moveX = -adjustedMove;
						if ((direction + stepNumber)%4 == 2)
              moveY = adjustedMove;
						if ((direction + stepNumber)%4 == 3)
              moveY = -adjustedMove;
						//Try movement in specified direction.
						movePolygonPoints(p, (int)moveX, (int)moveY);
						if (animated)
              cud.fireChangeEvent(Event.CHANGE_CONTOUR, false);
						else
              cud.fireChangeEvent(Event.CHANGE_CONTOUR_NO_ANIMATION, false);
						//check the move.
            double newPolygonsQuality = currentQualityPolygons();
						if (structureStillOK() && newPolygonsQuality <= polygonsQuality) {
							//if the penalty has not risen, keep move.
							polygonsQuality = newPolygonsQuality;
              stepNumber++;
							if (animated)
                viewer.draw(cud);
							break;
						} else {
							//if no good, reset.
							setPolygonPoints(oldPoints, p);
						}
					}
			}
      // a rejected move puts the points back but leaves the zone areas it made
      cud.refreshZones(false);
      // The label is re-placed even when no move was kept.
      cp.autoPlaceLabel();
    }
  }	

  /**
   * Tries to move a set of ConcreteSpiderFeet.
   * @param feet Set of ConcreteFeet to move.
   */
  protected void moveSpiderFeet(Set feet, double diagramArea, double move, double quality) {
    // Feet use the unscaled move, unlike contours.
    double adjustedMove = move;
    //Get set of feet to move.
    for (Iterator i = feet.iterator(); i.hasNext(); ) {
      //get foot and existing location.
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
      int oldX = foot.getX();
      int oldY = foot.getY();
		  for (int direction = 0; direction <= 3; direction++) {
			  //try in 4 directions in specified order based on current step.
			  double moveX = 0, moveY = 0;
			  if ((direction + stepNumber)%4 == 0)
          moveX = adjustedMove;
		  	if ((direction + stepNumber)%4 == 1)
          moveX = -adjustedMove;
		  	if ((direction + stepNumber)%4 == 2) 
          moveY = adjustedMove;
		  	if ((direction + stepNumber)%4 == 3) 
          moveY = -adjustedMove;
		  	//try new location.
        foot.setLocation(oldX + (int)Math.round(moveX), oldY + (int)Math.round(moveY));
		  	if (animated)
          cud.fireChangeEvent(Event.CHANGE_ITEM, false);
		  	else
          cud.fireChangeEvent(Event.CHANGE_ITEM_NO_ANIMATION, false);
        //check if move was OK.
				boolean ok = structureStillOK();
				if (ok) {
          double newQuality = currentQuality();
					// Feet are judged by the overall quality, while contours use the point and
					// polygon qualities.
					if (newQuality <= quality) {
						//if penalty did not rise, then keep move.
						quality = newQuality;
            stepNumber++;
						if (animated) {
							cud.fireChangeEvent(Event.CHANGE_ITEM, false);
						} else {
							cud.fireChangeEvent(Event.CHANGE_ITEM_NO_ANIMATION, false);
						}
						break;
					} else {
						//if penalty rose, then reset move.
						foot.setLocation(oldX, oldY);
					}
				} else {
					//if structure has been broken reset move.
					foot.setLocation(oldX, oldY);
				}
		  } //end for, try all directions.
    } //end for, get set of feet.
  } //end moveSpiderFeet method.
} //end ComparisonFastHillClimber class.
