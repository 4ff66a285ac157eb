package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class represents a Bezier line segment, which is a curve defined by anchor points
 * and control points.  A curve contains at least two anchor points, and control points
 * flank the anchor points on either side. The anchor points are also known as the
 * vertices, and the tangent at the vertex is in the direction of the neighboring control
 * points.
 *
 * @see java.awt.geom.CubicCurve2D
 *
 */
public class Bezier {
    private boolean closed_;
    private Point2D.Double[] anchors_;
    /**
     * controls_[i][0] follows anchor i, and controls_[i][1] precedes the interval's end anchor.
     * Null means the controls must be recomputed.
     */
    private Point2D.Double[][] controls_;

    /**
     * Creates a Bezier shape with a set of given anchor points. If at least two points are
     * not given, no curve can be interpolated.
     *
     * @param closed    whether this is a closed shape
     * @param anchors   the anchor points for the curve
     */
    public Bezier(boolean closed, Point2D.Double[] anchors) {
        // Interpolation is lazy, so setting closed_ before or after the anchors gives the same
        // result.
        closed_ = closed;
        setAnchors(anchors);
    }

    /**
     * Creates a Bezier shape with a set of given anchor points. If at least two points are
     * not given, no curve can be interpolated.
     *
     * @param closed    whether this is a closed shape
     * @param anchors   the anchor points for the curve
     */
    public Bezier(boolean closed, ArrayList<Point2D.Double> anchors) {
        closed_ = closed;
        setAnchors(anchors);
    }

    /**
     * Creates a Bezier shape with a set of given anchor points. If at least two points are
     * not given, no curve can be interpolated.
     *
     * @param closed    whether this is a closed shape
     * @param anchors   the anchor points for the curve
     */
    public Bezier(boolean closed, Vector<Point2D.Double> anchors) {
        closed_ = closed;
        setAnchors(anchors);
    }

    /**
     * Returns whether this is a closed shape.
     * @return whether it is closed
     */
    public boolean isClosed() { return closed_; }

    /**
     * Sets whether this is a closed shape. Currently, changing this value resets
     * the control points.
     *
     * @param closed    whether this is a closed shape
     */
    public void setClosed(boolean closed) { closed_ = closed; controls_ = null; }

    /**
     * Returns the anchor points of this shape.
     *
     * @return an array of anchor points
     */
    public Point2D.Double[] getAnchors() { return anchors_; }

    /**
     * Sets the anchor points for this shape. The array is stored as given, not copied.
     * Changing this value resets the control points.
     *
     * @param anchors   the anchor points for the curve
     */
    public void setAnchors(Point2D.Double[] anchors) { anchors_ = anchors; controls_ = null; }

    /**
     * Sets the anchor points for this shape. The points are copied into a new array;
     * however, the Point2D objects themselves are not copied. Changing this value resets
     * the control points.
     *
     * @param anchors   the anchor points for the curve
     */
    public void setAnchors(ArrayList<Point2D.Double> anchors) { setAnchors(anchors.toArray(new Point2D.Double[0])); }

    /**
     * Sets the anchor points for this shape. The points are copied into a new array;
     * however, the Point2D objects themselves are not copied. Changing this value resets
     * the control points.
     *
     * @param anchors   the anchor points for the curve
     */
    public void setAnchors(Vector<Point2D.Double> anchors) { setAnchors(anchors.toArray(new Point2D.Double[0])); }

    /**
     * Returns an array of arrays of two control points, one pair per interval. The first
     * control point follows the interval's starting anchor, and the second one precedes
     * its ending anchor. Control points are interpolated automatically when needed.
     *
     * @return an array of two-element arrays of control points
     */
    public Point2D.Double[][] getControls() {
        // Anchor points mutated in place do not clear controls_. Only setAnchors or setClosed
        // forces recomputation.
        if (controls_ == null) interpolateControls();
        return controls_;
    }

    /**
     * Returns a GeneralPath object based on the anchor and control points. A
     * GeneralPath can be drawn to a graphics context. While this does not explicitly
     * close the path, a closed shape will connect the last anchor point to the first.
     *
     * @return the shape as a GeneralPath object
     */
    public GeneralPath getPath() {
        if (controls_ == null) interpolateControls();
        GeneralPath gp = new GeneralPath();
        // Requires a non-empty anchor array.
        gp.moveTo((float) anchors_[0].x, (float) anchors_[0].y);
        // if closed, then repeat a vertex to have an anchor point0 at both ends
        int numIntervals = (closed_)? anchors_.length: anchors_.length - 1;
        for (int i = 0; i < numIntervals; i++) {
            // The closing interval ends at anchors_[0] because anchors_[i+1] would be past the
            // end.
            if (closed_ && i == numIntervals-1) {
                gp.curveTo((float) controls_[i][0].x, (float) controls_[i][0].y,
                            (float) controls_[i][1].x, (float) controls_[i][1].y,
                            (float) anchors_[0].x, (float) anchors_[0].y);
            }
            else {
                gp.curveTo((float) controls_[i][0].x, (float) controls_[i][0].y,
                            (float) controls_[i][1].x, (float) controls_[i][1].y,
                            (float) anchors_[i+1].x, (float) anchors_[i+1].y);
            }
        }
        return gp;
    }

    /**
     * Paints the shape using the given graphics context. This will use whatever line and
     * color characteristics are already in place according to the caller, and so does not
     * explicitly close the path, although a closed shape connects a vertex from the last
     * anchor point to the first.
     *
     * @param g2d   the Graphics2D context
     */
    public void paint(Graphics2D g2d) {
        g2d.draw(getPath());
    }

    /**
     * Interpolate a set of control points for a smooth curve connecting all anchor points.
     */
    private void interpolateControls() {
        // ignore anchor points[0] and [last] if open
        int numIntervals = (closed_)? anchors_.length: anchors_.length - 1;
        // An open curve computes controls only around interior anchors. The first and last anchor
        // get fixed controls after the loop.
        int istart = (closed_)? 0: 1;
        int lastAnchor = anchors_.length - 1;
        int lastInterval = numIntervals - 1;
        // At 0 both controls coincide with the anchor, giving a corner. Larger values push them
        // farther out along the tangent.
        double smoothness = 0.9;  // 0 to 1 (1 is closer to the anchors)
        controls_ = new Point2D.Double[numIntervals][2];
        // For open curves, i runs from 1 to n-2, so im1 and ip1 never wrap. Only closed curves use
        // the wraparound.
        for (int i = istart; i < numIntervals; i++) {
            int im1 = (i-1 < 0)? lastAnchor: i-1; // wrap around for closed shape
            int ip1 = (i+1 > lastAnchor)? 0: i+1;
            double xc1 = 0.5 * (anchors_[im1].x + anchors_[i].x); // mid-point (control1)
            double yc1 = 0.5 * (anchors_[im1].y + anchors_[i].y);
            double xc2 = 0.5 * (anchors_[i].x + anchors_[ip1].x); // mid-point (control2)
            double yc2 = 0.5 * (anchors_[i].y + anchors_[ip1].y);
            double len1 = anchors_[i].distance(anchors_[im1]);
            double len2 = anchors_[i].distance(anchors_[ip1]);
            // If anchor i coincides with both neighbours, len1 + len2 is 0 and k1 is NaN.
            double k1 = len1 / (len1 + len2);
            // Example: anchors (0,0), (2,0), (2,2) at i = 1 give midpoints (1,0) and (2,1), k1 =
            // 0.5 and m = (1.5,0.5).
            double xm1 = xc1 + (xc2 - xc1) * k1; //  coords of (0.5 + k1)
            double ym1 = yc1 + (yc2 - yc1) * k1; // on the mid-points line

            // respective control points
            controls_[im1][1] = new Point2D.Double(
                anchors_[i].x + (xc1 - xm1) * smoothness,
                anchors_[i].y + (yc1 - ym1) * smoothness);
            // In that example the controls become (1.55,-0.45) and (2.45,0.45). They lie on a line
            // through the anchor parallel to the midpoint line, so the tangent is continuous.
            controls_[i][0] = new Point2D.Double(
                anchors_[i].x + (xc2 - xm1) * smoothness,
                anchors_[i].y + (yc2 - ym1) * smoothness);
        }
        // An open curve with exactly two anchors skips the loop and becomes a straight segment
        // between them. With one anchor, controls_ has no interval to set and indexing fails.
        if (!closed_) { // set controls for endpoints if not closed
            controls_[0][0] = new Point2D.Double(anchors_[0].x, anchors_[0].y);
            // New objects are created so that the controls do not alias the anchor points.
            controls_[lastInterval][1] = new Point2D.Double(anchors_[lastAnchor].x, anchors_[lastAnchor].y);
        }
    }
}
