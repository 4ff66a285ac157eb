/*
 * Turns mouse and key input over a lon-lat plot into map actions and cursor feedback. On a map, a
 * click is handled by its exact modifier combination: it can recenter the map, zoom about the
 * clicked point, or show a point description on the glass pane and select nearby cells in the
 * variable panels. On regional plots, a press starts a drag frame drawn on the glass pane and
 * drags resize it. A release with SHORTCUT_LIT held turns the frame's corners into new grid edges.
 * The dragInProgress_ flag is set by mousePressed and cleared by mouseReleased, and keeps hover
 * and key handling from replacing the drag cursor.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.gui.cursor.CursorUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * This MouseListener supports the functions of our LonlatPlot,
 * both in zonal and map mode.
 * 
 */
public class LonlatMouseListener extends PlotMouseListener {

    /**
     * Fetched from the frame on first use by getPlot, then cached.
     */
    private LonlatPlot plot_;
    private MapControls mapControls_;

    /**
     * Drag frame in glass-pane coordinates: x,y is the press point and width,height run to the
     * latest drag point, so either can be negative. It is set by mousePressed before
     * dragInProgress_, so it is non-null whenever that flag is true.
     */
    private Rectangle currentRect_ = null;
    /**
     * currentRect_ with non-negative size, clipped to the glass pane; this is the rectangle the
     * glass pane draws. A click event reaching updateDragRect sets it to null.
     */
    private Rectangle rectToDraw_ = null;
    /**
     * Bounds drawn before the latest update, kept so the repaint area also covers the frame being
     * erased.
     */
    private Rectangle previousRectDrawn_ = new Rectangle();
    private boolean dragInProgress_;
    /**
     * Press point in plot-holder coordinates, converted again at release to get the first corner's
     * longitude and latitude.
     */
    private Point pressPt_;

    public LonlatMouseListener(PlotFrame frame) {
        super(frame);
    }

    /********************************************************************
     * METHODS REQUIRED BY AWT MOUSE LISTENER API
     ********************************************************************/

    @Override
    public void mouseClicked(MouseEvent e) {

        PlotHolder plotHolder = frame_.getPlotHolder();
        // Focus goes to the plot holder so later key presses are delivered there.
        plotHolder.requestFocus();

        PlotGlass glass = (PlotGlass) frame_.getGlassPane();
        // Any text box or drag frame left on the glass pane is cleared before the click is
        // handled.
        glass.setContentType(PlotGlass.ContentType.NONE);
        glass.repaint();

        if (getPlot().isZonal()) {
            CursorUtilities.setDefaultCursor(frame_);
            return;
        }

        if (e.isPopupTrigger()) {
            // Bail out
            return;
        }

        Point eventPt = e.getPoint();
        PointLL ll = transformXY2LL(eventPt);
        // A click off the map area only refreshes the cursor.
        if (ll == null) {
            updateCursor(e);
            return;
        }

        // The branches below test for exact equality, so an unlisted modifier combination reaches
        // only the cursor update.
        int keyModifiers = getModifiers(e);

        if (keyModifiers == SHIFT_LIT) {
            // Arbitrary grid line centering
            getMapControls().setCenter(ll);
            plotHolder.repaint();
        }
        else if (keyModifiers == SHORTCUT_LIT) {
            // Zoom In arbitrary point
            if (getMapControls().canZoomIn()) {
        	// Casting 2 to double before dividing gives a factor of about 0.667, where integer
        	// division would give 0; the clicked longitude and latitude go along with it.
        	getMapControls().zoom((double) 2 / 3, ll.getLon(), ll.getLat());
                plotHolder.repaint();
            }
        }
        else if (keyModifiers == (SHORTCUT_LIT | ALT_LIT)) {
            // Zoom Out arbitrary point
            if (getMapControls().canZoomOut()) {
        	// Factor 1.5, the reciprocal of the zoom-in factor.
        	getMapControls().zoom((double) 3 / 2, ll.getLon(), ll.getLat());
                plotHolder.repaint();
            }
        }
        else if (keyModifiers == ALT_LIT) {
            // Show the point's description in a text box on the glass pane
            Point glassPt = SwingUtilities.convertPoint(plotHolder, eventPt, glass);
            // The event point is in plot-holder coordinates: the glass pane needs it converted,
            // while describePoint takes the plot-holder values.
            glass.setPoint(glassPt);
            glass.setText(plotHolder.describePoint(eventPt.x, eventPt.y));
            glass.setContentType(PlotGlass.ContentType.TEXT_BOX);
            glass.repaint();

            // Select the nearest cells in the variable panels

            VariablePanel[] dpanels = frame_.getVariablePanels();
            // Only the first two entries are examined and null ones are skipped, so the array must
            // have at least two slots.
            for (int i = 0; i < 2; i++) {
                if (dpanels[i] != null) {

                    dpanels[i].setSelectedCellNear(ll.getLon(), ll.getLat());
                }
            }
        }
        // Runs after every branch so the cursor reflects the new state, for example the no-zoom
        // cursor once canZoomIn turns false.
        updateCursor(e);
    }

    public void mouseEntered(MouseEvent e) {

        // Hover updates are suppressed during a drag so the resize or zoom cursor set by
        // updateDragRect is kept.
        if (!dragInProgress_) {
            updateCursor(e);
        }
    }

    public void mouseExited(MouseEvent e) {

        // The cursor is reset even mid-drag, but the glass pane is then left alone so the drag
        // frame stays visible while the pointer is outside.
        CursorUtilities.setDefaultCursor(frame_);
        if (!dragInProgress_) {
            PlotGlass glass = (PlotGlass) frame_.getGlassPane();
            glass.setContentType(PlotGlass.ContentType.NONE);
            glass.repaint();
        }
    }

    public void mousePressed(MouseEvent e) {

        PlotHolder plotHolder = frame_.getPlotHolder();
        plotHolder.requestFocus();

        // Drag frames exist only on regional plots; elsewhere a press neither starts a drag nor
        // records pressPt_.
        if (!getPlot().isRegional()) {
            CursorUtilities.setDefaultCursor(frame_);
            return;
        }

        pressPt_ = e.getPoint();
        PointLL ll = transformXY2LL(pressPt_);
        // A press off the map leaves dragInProgress_ false, so the following drags and release are
        // ignored.
        if (ll == null) {
            return;
        }

        PlotGlass glass = (PlotGlass) frame_.getGlassPane();
        Point glassPt = SwingUtilities.convertPoint(plotHolder, pressPt_, glass);
        // The frame starts with zero size at the press point, in the glass pane's own coordinates.
        currentRect_ = new Rectangle(glassPt.x, glassPt.y, 0, 0);
        updateDrawableRect(glass);

        // Initiate the drawing of a new box.
        //
        glass.setRectangle(rectToDraw_);
        glass.setContentType(PlotGlass.ContentType.DRAG_FRAME);
        glass.repaint();

        // Set last, once currentRect_ exists, since handleKeyEvent and updateDragRect read it
        // whenever this flag is true.
        dragInProgress_ = true;
    }

    public void mouseReleased(MouseEvent e) {

        // Cleared first so the cursor updates below and later hover events are no longer
        // suppressed. A press off the map started no drag, so there is no box to apply.
        boolean dragged = dragInProgress_;
        dragInProgress_ = false;

        int keyModifiers = getModifiers(e);

        // A drag frame changes the grid only if SHORTCUT_LIT alone is held at release; any other
        // release just clears the frame.
        if (dragged && getPlot().isRegional() && keyModifiers == SHORTCUT_LIT) {
            updateDragRect(e); // Might be a single click -- that's OK

            // A frame at most one pixel in both width and height counts as a click and changes
            // nothing.
            if (rectToDraw_ != null && (rectToDraw_.width > 1 || rectToDraw_.height > 1)) {
                Point releasePt = e.getPoint();
                PointLL ll1 = transformXY2LL(pressPt_);
                PointLL ll2 = transformXY2LL(releasePt);
                if (ll1 != null && ll2 != null) {
                    // Edges are picked by screen position, not by which point came first: the
                    // point further left gives l and the one further up gives t. A drag from
                    // (200,50) to (100,150) takes l from the release and t from the press.
                    double l = (pressPt_.x < releasePt.x ? ll1.getLon() : ll2.getLon());
                    double r = (pressPt_.x < releasePt.x ? ll2.getLon() : ll1.getLon());
                    double t = (pressPt_.y < releasePt.y ? ll1.getLat() : ll2.getLat());
                    double b = (pressPt_.y < releasePt.y ? ll2.getLat() : ll1.getLat());
                    // If the left edge's longitude exceeds the right's, adding 360 puts r east of
                    // l: l=170, r=-170 becomes r=190, a 20-degree span.
                    if (r < l) {
                        r += 360;
                    }
                    getMapControls().setGridEdges(l, t, r, b);
                }
            }
        }
        // Every release, with or without a drag, ends with the default cursor and an empty glass
        // pane.
        CursorUtilities.setDefaultCursor(frame_);
        PlotGlass glass = (PlotGlass) frame_.getGlassPane();
        glass.setContentType(PlotGlass.ContentType.NONE);
        glass.repaint();
    }

    /*
     * On a regional plot, dragging updates the drag rectangle that the press
     * started; otherwise the default cursor is shown.
     */
    public void mouseDragged(MouseEvent e) {

        if (getPlot().isRegional() && dragInProgress_) {
            updateDragRect(e);
        }
        else {
            CursorUtilities.setDefaultCursor(frame_);
        }
    }

    public void mouseMoved(MouseEvent e) {

        if (!dragInProgress_) {
            updateCursor(e);
        }
    }

    protected void handleKeyEvent(KeyEvent e) {

        // Zonal plots have no key-driven cursors, so the cursor is left unchanged.
        if (getPlot().isZonal()) {
            return;
        }

        if (dragInProgress_) {
            // During a drag, pressing or releasing a modifier reapplies the same cursor rule as
            // updateDragRect.
            int keyModifiers = getModifiers(e);
            int crw = currentRect_.width;
            int crh = currentRect_.height;

            if (keyModifiers == SHORTCUT_LIT || keyModifiers == (SHORTCUT_LIT | ALT_LIT)) {
                CursorUtilities.setZoomInCursor(frame_);
            }
            else if (crw < 0 && crh < 0) {
                // Negative width and height mean the pointer is up and left of the press point,
                // hence north-west; the other branches cover the other quadrants, with zero
                // counting as positive.
                frame_.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            }
            else if (crw >= 0 && crh < 0) {
                frame_.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            }
            else if (crw < 0 && crh >= 0) {
                frame_.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            }
            else {
                frame_.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }

        }
        else {
            updateCursor(e);
        }
    }

    /**
     * Chooses the hover cursor to match what a click there would do: help for the ALT_LIT text
     * box, crosshair for SHIFT_LIT recentering, and zoom cursors for the zoom clicks.
     */
    protected void updateCursor(InputEvent e) {

        if (getPlot().isZonal()) {
            CursorUtilities.setDefaultCursor(frame_);
            return;
        }

        // The position is read from the frame rather than the event, so key events, which carry no
        // pointer location, work too; null means the pointer is not over the frame or its
        // children.
        Point framePt = frame_.getMousePosition(true);
        if (framePt == null) {
            CursorUtilities.setDefaultCursor(frame_);
            return;
        }

        // Converted to plot-holder coordinates, the space transformXY2LL expects.
        Point phPt = SwingUtilities.convertPoint(frame_, framePt, frame_.getPlotHolder());
        PointLL ll = transformXY2LL(phPt);
        if (ll == null) {
            CursorUtilities.setDefaultCursor(frame_);
            return;
        }

        int keyModifiers = getModifiers(e);

        if (keyModifiers == ALT_LIT) {
            // Show help pointer
            CursorUtilities.setHelpCursor(frame_);
        }
        else if (keyModifiers == SHIFT_LIT) {
            CursorUtilities.setCrosshairCursor(frame_);
        }
        else if (keyModifiers == SHORTCUT_LIT) {
            // Show zoom in cursor
            // 
            if (getPlot().isGlobal()) {
                // Global plots keep the default cursor for both zoom combinations; on other plots
                // the no-zoom cursor appears when MapControls reports no further zoom.
                CursorUtilities.setDefaultCursor(frame_);
            }
            else if (getMapControls().canZoomIn()) {
                CursorUtilities.setZoomInCursor(frame_);
            }
            else {
                CursorUtilities.setNoZoomCursor(frame_);
            }
        }
        else if (keyModifiers == (SHORTCUT_LIT | ALT_LIT)) {
            if (getPlot().isGlobal()) {
                CursorUtilities.setDefaultCursor(frame_);
            }
            else if (getMapControls().canZoomOut()) {
                CursorUtilities.setZoomOutCursor(frame_);
            }
            else {
                CursorUtilities.setNoZoomCursor(frame_);
            }
        }
        else {
            // Show basic pointer
            CursorUtilities.setDefaultCursor(frame_);
        }
    }
    
    /**
     * Extends the drag frame to the event's point, repaints only the changed area and sets the
     * cursor. A MOUSE_CLICKED event instead clears rectToDraw_ and returns.
     */
    private void updateDragRect(MouseEvent e) {
        
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            rectToDraw_ = null;
            return;
        }

        Point eventPt = new Point(e.getPoint()); // clone
        PointLL ll = transformXY2LL(eventPt);
        // A point off the map leaves the frame where it was.
        if (ll == null)
            return;

        PlotHolder plotHolder = frame_.getPlotHolder();
        PlotGlass glass = (PlotGlass) frame_.getGlassPane();

        // Record the mouse's current point
        //
        Point glassPt = SwingUtilities.convertPoint(plotHolder, eventPt, glass);
        // Only the size changes and the origin stays at the press point, so dragging up or left
        // makes the size negative.
        currentRect_.setSize(glassPt.x - currentRect_.x, glassPt.y - currentRect_.y);

        updateDrawableRect(glass);

        // In order to repaint just enough, we create a union
        // of this rectangle with previously updated rectangle
        // and repaint it.

        Rectangle repaintRect = rectToDraw_.union(previousRectDrawn_);
        // The repaint area is the union of new and old frames, widened one pixel per side: a union
        // of (10,10,20,20) and (10,10,30,30) gives (10,10,30,30), repainted as (9,9,32,32).
        repaintRect.x--;
        repaintRect.y--;
        repaintRect.width += 2;
        repaintRect.height += 2;

        glass.setRectangle(rectToDraw_);
        glass.setContentType(PlotGlass.ContentType.DRAG_FRAME);
        glass.repaint(repaintRect.x, repaintRect.y, repaintRect.width, repaintRect.height);

        int keyModifiers = getModifiers(e);
        // Either zoom combination shows the zoom-in cursor; otherwise the resize cursor follows
        // the pointer's quadrant relative to the press point.
        if (keyModifiers == SHORTCUT_LIT || keyModifiers == (SHORTCUT_LIT | ALT_LIT)) {
            CursorUtilities.setZoomInCursor(frame_);
        }
        else {
            int crw = currentRect_.width;
            int crh = currentRect_.height;
            if (crw < 0 && crh < 0) {
        	frame_.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            } 
            else if (crw >= 0 && crh < 0) {
        	frame_.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            } 
            else if (crw < 0 && crh >= 0) {
        	frame_.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            } 
            else {
        	frame_.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }
        }
    }

    private void updateDrawableRect(Component c) {

        // Both callers pass the glass pane, so the frame is clipped to its size.
        updateDrawableRect(c.getWidth(), c.getHeight());
    }

    /*
     * Normalizes currentRect_ to a rectangle with non-negative size,
     * clipped to the component bounds, and stores it in rectToDraw_.
     */
    private void updateDrawableRect(int compWidth, int compHeight) {
    
   	int x = currentRect_.x;
   	int y = currentRect_.y;
    
    	int width = currentRect_.width;
    	int height = currentRect_.height;
    
    	// Make the width and height positive, if necessary.
    	//
    	if (width < 0) {
    	    width = 0 - width;
    	    // Flipping a negative width moves x so the box still ends at the press column: x=50,
    	    // width=-20 gives x=31, width 20, covering 31 to 50.
    	    x = x - width + 1;
    	    if (x < 0) {
    		// Any part left of zero is cut off: x=10, width=-20 gives x=-9, then width 11 at x=0.
    		width += x;
    		x = 0;
    	    }
    	}
    	if (height < 0) {
    	    height = 0 - height;
    	    y = y - height + 1;
    	    if (y < 0) {
    		height += y;
    		y = 0;
    	    }
    	}
    
    	// Make sure the rectangle fits within the bounds of the component.
    	//
    	if (x + width > compWidth) {
    	    // Right and bottom edges are clipped too: x=90, width 20 in a 100-pixel pane gives
    	    // width 10.
    	    width = compWidth - x;
    	}
    	if (y + height > compHeight) {
    	    height = compHeight - y;
    	}
    
    	// Update rectToDraw after saving old value.
    	//
    	if (rectToDraw_ != null) {
    	    // The old bounds are copied before rectToDraw_ is reused, so updateDragRect can
    	    // repaint the union of old and new.
    	    previousRectDrawn_.setBounds(rectToDraw_.x, rectToDraw_.y, rectToDraw_.width, rectToDraw_.height);
    	    rectToDraw_.setBounds(x, y, width, height);
    	} 
    	else {
    	    // On the first call, or the first after a click cleared it, nothing is copied and
    	    // previousRectDrawn_ keeps what it held.
    	    rectToDraw_ = new Rectangle(x, y, width, height);
    	}
    }

    private PointLL transformXY2LL(Point pt) {

        LonlatPlot plot = getPlot();
        // Input is in plot-holder coordinates, and subtracting the plot's location makes it
        // plot-relative; callers treat null as a point with no map position.
        return plot.transformXY2LL(pt.x - plot.getLocation().x, pt.y - plot.getLocation().y);
    }

    private LonlatPlot getPlot() {
        if (plot_ == null) {
            // The cast requires the frame's plot to be a LonlatPlot.
            plot_ = (LonlatPlot) frame_.getPlot();
        }
        return plot_;
    }

    private MapControls getMapControls() {
        if (mapControls_ == null) {
            // Looked up by component name; a non-null result is cached for later calls.
            mapControls_ = (MapControls) frame_.findComponent("lonlat-map-controls");
        }
        return mapControls_;
    }
}
