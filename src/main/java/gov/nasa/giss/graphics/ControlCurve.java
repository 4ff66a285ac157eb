package gov.nasa.giss.graphics;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * ControlCurve holds an ordered list of points defining a curve.
 * For the time being, ControlCurve is not a true subclass of <code>Line2D</code>.
 * <p>
 * It is intended for interactive construction of a curve and as such includes methods for moving
 * points and undoing the most recently added point.
 * <p>
 * If general use curves are needed, see the java graphics classes Path2D or GeneralPath.
 */

public class ControlCurve
{
    /**
     * Holds Point2D.Double elements in insertion order. 200 is an initial capacity, not a limit.
     */
    protected ArrayList pts = new ArrayList(200);
    static final int EPSILON = 36;

    /**
     * Creates a new ControlCurve.
     */
    public ControlCurve() { }

    /**
     * Add a point to the end of this ControlCurve.
     *
     * @param x      The x-coordinate
     * @param y      The y-coordinate
     * @return the number of points in the curve after the addition
     */
    public int addPoint(double x, double y)
    {
        pts.add(new Point2D.Double(x, y));
        // The returned count is the new point's index plus one.
        return pts.size();
    }

    /**
     * Set coordinates of ith point, where 0 is first.
     * Really only needed for when points are both placed and moved
     *
     * @param i      The point index, starting with 0 for the first point
     * @param x      The x-coordinate
     * @param y      The y-coordinate
     */
    public void setPoint(int i, double x, double y)
    {
        if (i < 0 || i >= pts.size())
            throw(new IllegalArgumentException("Index out of range."));

        // The element is replaced with a new object, so a Point2D obtained earlier is not
        // modified.
        pts.set(i, new Point2D.Double(x, y));
    }

    /**
     * Remove the last point on the curve, undoing last placement
     */
    public void removePoint()
    {
        // Does nothing on an empty curve.
        if (pts.size() > 0 ) pts.remove(pts.size()-1);
    }

    private static int sqr(int x) {return (x * x);}

    /**
     * Debugging method
     */
    @Override
    public String toString()
    {
        int isize = pts.size();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < isize; i++) {
            // Each point is preceded by a space and uses Point2D.Double's own string form.
            result.append(" " + pts.get(i));
        }
        return result.toString();
    }
}
