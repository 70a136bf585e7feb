package rwd.concretesyntax;

import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteContourSet;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.Polygonal;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

/**
 * Unitary diagram drawn inside a decoration box; the box's label is the diagram's name.
 */
public class ConcreteUnitaryDiagram extends ConcreteDiagram {
    //GETTERS AND SETTERS
    public DecorationBox getDecorationBox() {
        return box;
    }

    public String getName() {
        return box.getLabel();
    }

    // make sure every contour's polygon has at least as many points as the contour with the most points
    public void equalisePointNumber()
    {

        //find the contour with the most points
        int max = 0;
        Iterator ccIt = getConcreteContours().iterator();
        while (ccIt.hasNext())
        {
            ConcreteContour cc = (ConcreteContour) ccIt.next();
            Polygon p = cc.getPolygon();
            if (p.npoints > max)
                max = p.npoints;
        }

        // Contours already at the maximum are left alone; with no contours max stays 0 and nothing
        // changes.
        addMorePoints(max);
    }

    /**
     * Make sure contours have at least n points; add more if necessary by repeatedly inserting the midpoint
     * of every edge, doubling the number of points each time.
     * postcondition: if any contours were changed then the CHANGE_CONTOUR event is triggered
     * @param n the minimum number of points for each contour's polygon
     */
    public void addMorePoints(int n)
    {
        System.out.println("adding more points");
        Iterator ccIt = getConcreteContours().iterator();
        boolean changed = false;

        while (ccIt.hasNext())
        {
            ConcreteContour cc = (ConcreteContour) ccIt.next();
            Polygon p = cc.getPolygon();
            int npoints;
            // Each pass doubles the count, so the result can overshoot n: 5 points with n = 12
            // goes 5, 10, 20.
            while ((npoints = p.npoints) < n)
            {
                changed = true;

                int newxs[] = new int[2*npoints];
                int newys[] = new int[2*npoints];

                System.out.println("npoints is " + npoints);

                //extract each current point and add new point to each
                int evenIndex = 0;
                int oldx, oldy, nextx, nexty;
                double [] sixDoubles = new double[6];
                // The first segment is the move-to of vertex 0; each next() gives the following
                // vertex, npoints - 1 times in all.
                PathIterator pi = p.getPathIterator(null);
                pi.currentSegment(sixDoubles);
                int firstx = nextx = (int)sixDoubles[0];
                int firsty = nexty = (int)sixDoubles[1];
                // Writes an (old vertex, midpoint) pair for every edge except the closing one,
                // filling indices 0 to 2*npoints - 3.
                while(evenIndex < 2*npoints - 2) {
                    oldx = nextx;
                    oldy = nexty;
                    pi.next();
                    pi.currentSegment(sixDoubles);
                    nextx = (int)sixDoubles[0];
                    nexty = (int)sixDoubles[1];
                    System.out.println("old (x,y) is (" + oldx + "," + oldy + ") and next(x,y) is (" + nextx + "," + nexty + ")");
                    newxs[evenIndex] = oldx;
                    newys[evenIndex] = oldy;
                    // Integer division truncates the midpoint, e.g. (3 + 6) / 2 = 4.
                    newxs[evenIndex+1] = (oldx + nextx)/2;
                    newys[evenIndex+1] = (oldy + nexty)/2;

                    evenIndex += 2;
                }

                // closing edge from the last point back to the first
                oldx = nextx;
                oldy = nexty;
                nextx = firstx;
                nexty = firsty;
                System.out.println("old (x,y) is (" + oldx + "," + oldy + ") and next(x,y) is (" + nextx + "," + nexty + ")");
                newxs[evenIndex] = oldx;
                newys[evenIndex] = oldy;
                newxs[evenIndex+1] = (oldx + nextx)/2;
                newys[evenIndex+1] = (oldy + nexty)/2;

                // A new polygon is built and set on the contour, and the next pass reads from it.
                p = new Polygon(newxs,newys, 2*npoints);
                cc.setPolygon(p);
            }
        }

        // One event for the whole call, however many contours or passes changed.
        if (changed)
            fireChangeEvent(Event.CHANGE_CONTOUR, true);
    }

    /**
     * Get the abstract unitary diagram that this concrete unitary diagram represents
     * @return the abstract unitary diagram
     */
    public UnitaryDiagram getAbstractUnitaryDiagram() {
        ArrayList aZones = new ArrayList();
        ArrayList aShadedZones = new ArrayList();
        Iterator i = getConcreteZones().iterator();
        while (i.hasNext()) {
            ConcreteZone cz = (ConcreteZone) i.next();
            Zone az = cz.getAbstractZone();
            // Empty abstract zones are left out of the zone list, but the shaded test below is
            // separate, so an empty zone can still be listed as shaded.
            if (!az.isEmpty()) {
                aZones.add(az);
            }
            if (cz.isShaded()) {
                aShadedZones.add(az);
            }
        }

        UnitaryDiagram aud = new UnitaryDiagram(aZones, getName());

        aud.setShadedZones(aShadedZones);

        i = getConcreteSpiders().iterator();
        while (i.hasNext()) {
            ConcreteSpider cs = (ConcreteSpider) i.next();
            ArrayList habitat = new ArrayList();
            Iterator j = cs.getFeet().iterator();
            while (j.hasNext()) {
                ConcreteSpiderFoot cf = (ConcreteSpiderFoot) j.next();
                // Each foot adds its zone to the habitat in foot order; two feet in one zone add
                // that zone twice.
                Zone az = getConcreteZone(cf).getAbstractZone();
                habitat.add(az);
            }
            aud.addSpider(habitat);
        }
        return aud;
    }

    /**
     * Get the abstract zone that this concrete zone represents
     * @param cz The concrete zone
     * @return the abstract zone of cz
     */
    public Zone getAbstractZone(ConcreteZone cz) {
        ArrayList containingContours = new ArrayList();
        Iterator i = cz.getContainingPolygonals().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            // Only concrete contours count; other containing polygonals are skipped.
            if (o instanceof ConcreteContour) {
                ConcreteContour cc = (ConcreteContour) o;
                // Abstract contours are looked up by label, not by the concrete object.
                Contour c = Contour.getContour(cc.getLabel());
                containingContours.add(c);
            }
        }

        ArrayList excludingContours = new ArrayList();
        i = cz.getExcludingPolygonals().iterator();
        while (i.hasNext()) {
            // Every excluding element must be a Polygonal or this cast throws; non-contour
            // polygonals are then skipped.
            Polygonal p = (Polygonal) i.next();
            if (p instanceof ConcreteContour) {
                ConcreteContour cc = (ConcreteContour) p;
                Contour c = Contour.getContour(cc.getLabel());
                excludingContours.add(c);
            }
        }
        return Zone.getZone(containingContours, excludingContours);
    }

    /**
     * Returns a clone of this diagram
     * @return a clone of this diagram.
     */
    public ConcreteDiagram getClone() {
        DecorationBox newBox = (DecorationBox) box.getClone();
        // The constructor registers the cloned box as a decoration; the cloned decoration set
        // then holds that same box in place of its own copy of it.
        ConcreteUnitaryDiagram res = new ConcreteUnitaryDiagram(newBox);
        // add decorations
        res.decorationSet = decorationSet.getClone();
        res.decorationSet.getBoxes().set(decorationSet.getBoxes().indexOf(box), newBox);
        // add contours
        ConcreteContourSet newCCS = concreteContourSet.getClone();
        // Contours go through addConcreteContour one by one rather than by assigning the set.
        List ccs = newCCS.getContours();
        for (int i = 0; i < ccs.size(); i++) {
            ConcreteContour cc = (ConcreteContour)ccs.get(i);
            res.addConcreteContour(cc);
        }
        // zones and spiders are not cloned

        res.lfs = lfs.getClone();
        res.arcSet = arcSet.getClone();
        res.textSet = textSet.getClone();
        return res;
    }

    /**
     * Copies a set, cloning the elements that are DiagramItems and keeping the others as they are
     * @param set the set to copy
     * @return the new set
     */
    protected Set makeClone(Set set) {
        // A LinkedHashSet keeps the source set's iteration order.
        Set newSet = new LinkedHashSet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            // Elements that are not DiagramItems are shared with the source set, not copied.
            Object newObj = obj;
            if (obj instanceof DiagramItem)
                newObj = ((DiagramItem) obj).getClone();
            newSet.add(newObj);
        }
        return newSet;
    }

    public String toString() {
        String res = "ConcreteUnitaryDiagram {\n";
        res += "\t label: " + box.getLabel() + "\n";
        res += "\t contours: " + getConcreteContours() + "\n";
        res += "\t zones: " + getConcreteZones() + "\n";
        res += "\t shaded zones: " + getSConcreteZones() + "\n";
        res += "\t feet: " + getConcreteFeet() + "\n";
        res += "\t legs: " + getConcreteLegs() + "\n";
        res += "\t spiders: " + getConcreteSpiders() + "\n";
        res += "}";
        return res;
    }

    // ATTRIBUTES
    private DecorationBox box;

    //CONSTRUCTORS
    public ConcreteUnitaryDiagram(DecorationBox box) {
        // The box is kept for getName and also added as a decoration.
        this.box = box;
        addDecorationBox(box);
    }
}
