/*
 * Draws the frame, tick marks, labels, gridlines and axis names of a plot with time along the
 * horizontal axis and latitude down the vertical axis, maximum at the top. The constructor writes
 * the time formatter's own pattern into description_. It then calls parameterChanged("all"), which
 * copies pattern, caption choice and latitude bounds into fields and passes the pattern and
 * latitude range on to TimelatData. drawGrid uses those fields with the inherited margins, sizes,
 * fonts, strokes and division counts. The two coordinate methods strip the margins from a pixel
 * position and hand grid-relative pixels to TimelatData.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;
import gov.nasa.giss.netcdf.time.DataTime;
import gov.nasa.giss.netcdf.time.JulianTime;
import gov.nasa.giss.netcdf.time.RelativeTime;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public class TimelatPlot extends AbstractPlot2D {

	/**
	 * Latitude labels are whole degrees.
	 */
	private PrintfFormat latFormatter_ = new PrintfFormat("%.0f");
	private boolean useDefaultXLabel_;
	private String timeAxisPattern_;
	private String userXLabel_;
	/**
	 * Full-globe defaults hold only until parameterChanged reads the stored bounds.
	 */
	private double minLat_ = -90.0;
	private double maxLat_ = 90.0;

	public TimelatPlot(TimelatData data, PlotDescription description) {
		super(data, description);

		NcPlotTimeAxis tAxis = (NcPlotTimeAxis) data.getXAxis();
		if (tAxis.isFormattedTime()) {
			DataTime formatter = tAxis.getFormatter();
			timeAxisPattern_ = null; 
			if (formatter instanceof RelativeTime)
				timeAxisPattern_ = ((RelativeTime)formatter).getPattern();
			else if (formatter instanceof JulianTime) 
				timeAxisPattern_ = ((JulianTime)formatter).getPattern();
			// A pattern from the formatter replaces any stored pattern; a null pattern leaves the
			// stored one as it was.
			if (timeAxisPattern_ != null)
				description_.setString("xy_x_axispattern", timeAxisPattern_);
		}
	
		this.parameterChanged("all");
		
	}


	protected void drawGrid(Graphics2D g2d, boolean printing) {
	//*******************************************************

		int left = gridXMargin_;
		int right = left + gridWidth_;
		int top = gridYMargin_;
		int bottom = top + gridHeight_;

		int afhgt = description_.getInt("axes_font_height");

		g2d.setColor(getForeground());
		Color gcolor = printing ? gridColorPrint_ : gridColorScreen_;

		BasicStroke gstroke = printing ? gridStrokePrint_ : gridStrokeScreen_;
		g2d.setStroke(gstroke);

		g2d.setFont(axisTickFont_);
		FontMetrics fm = g2d.getFontMetrics();
		
		NcPlotAxis xAxis = ((TimelatData)data_).getXAxis();
		NcPlotTimeAxis timeAxis = (NcPlotTimeAxis)xAxis;
		int xlength = timeAxis.getSize();
		// Caps the tick count at the number of time steps. For example, 4 major by 3 minor
		// divisions over 10 steps gives min(12, 10) = 10.
		int totalDiv = Math.min(xMajorDiv_ * xMinorDiv_, xlength);
		for (int i = 0; i <= totalDiv; i++) {
			float tick;
			String axisVal = null;
			//Special cases for first and last hash 
			if (i == 0) {
				// The first tick uses the lower bound of step 0 and the last the upper bound of
				// the final step. A formatted bound is tried when a pattern is set, falling back
				// to the raw bound value if it returns null.
				if (timeAxisPattern_ != null) 
					axisVal = timeAxis.formattedBoundsAt(0, 0);
				if (axisVal == null)
					axisVal = timeAxis.boundsAt(0, 0) + "";
				tick = 0;
			} else if (i == totalDiv) {
				if (timeAxisPattern_ != null) 
					axisVal = timeAxis.formattedBoundsAt(xlength-1, 1);
				if (axisVal == null)
					axisVal = timeAxis.boundsAt(xlength-1, 1) + "";
				tick = gridWidth_;
			} 
			else {
				// Interior ticks snap to the start of the nearest time step. For example, with 10
				// steps and 6 divisions, i = 1 gives round(1.667) = 2, so the tick sits at 0.2 of
				// the grid width.
				int nearest = Math.round((float)(i*xlength)/totalDiv);
				if (timeAxisPattern_ != null) 
					axisVal = timeAxis.formattedBoundsAt(nearest, 0);
				if (axisVal == null)
					axisVal = timeAxis.boundsAt(nearest, 0) + "";
				tick = ((float)(nearest*gridWidth_)/xlength);
			}
			// Every xMinorDiv_-th tick is major: it gets a label and, away from the edges, a
			// gridline. The last tick marks the right edge and is labelled too.
			if (i % xMinorDiv_ == 0 || i == totalDiv) { 
				g2d.setColor(getForeground());
				String label = axisVal + "";
				GraphicUtilities.drawString(g2d, 
						label, 
						(left  + tick) - fm.stringWidth(label)/2, 
						bottom + 2 + afhgt);				
				if (i > 0 && i < totalDiv && gridOpacity_ > 0) { //Gridlines but not first/last
					g2d.setColor(gcolor);
					GraphicUtilities.drawLine(g2d, left + tick, top,
							left + tick, bottom);
				}
			}
			if (i > 0 && i < totalDiv) {
				// tick mark along top ...
				g2d.setColor(getForeground());
				GraphicUtilities.drawLine(g2d, left + tick, top,
						left + tick, top + 5);
				// ... and bottom
				GraphicUtilities.drawLine(g2d, left + tick, bottom,
						left + tick, bottom - 5);
			}
		}
		
		g2d.setFont (axisTickFont_);
		fm = g2d.getFontMetrics();
		
		// Major label spacing comes from the visible range: under 7° gives 1°, under 14° gives 2°,
		// under 35° gives 5°, under 70° gives 10°, under 105° gives 15°, and anything larger gives
		// 30°.
		double latRange = Math.abs(maxLat_ - minLat_);
		int latBig = 30;
		if (latRange < 7)
			latBig = 1;
		else if (latRange < 14)
			latBig = 2;
		else if (latRange < 35)
			latBig = 5;
		else if (latRange < 70) 
			latBig = 10;
		else if (latRange < 105)
			latBig = 15;
		
		// Steps cover 180° at half the label spacing, starting at maxLat_ and going down. For
		// example, a spacing of 10 gives 36 steps of −5°, so with maxLat_ 45 ticks fall at 45, 40,
		// 35 and so on, with every second one labelled; values outside the bounds are skipped.
		int latMajor = 180/latBig;
		int latMinor = 2;
		int latSteps = latMajor * latMinor;
		double latDelta = -180.0 / latSteps;
		int lwidth = 0;

		//For each latitude tick ...
		for (int i=0; i<=latSteps; ++i) {
			double axisVal = maxLat_ + i*latDelta;
			if (axisVal > maxLat_ || axisVal < minLat_)
				continue;
			// Maps maxLat_ to 0 at the top and minLat_ to gridHeight_ at the bottom; the first
			// tick is raised one pixel.
			int tick = (int)(gridHeight_ * (axisVal - maxLat_) / (minLat_ - maxLat_));
			if (i == 0)
				--tick;
			//... if tick is major, label and (if visible) draw gridline ...
			if (i % latMinor == 0) { 
				String label = latFormatter_.sprintf(axisVal);
				g2d.setColor(getForeground());
				GraphicUtilities.drawString(g2d,
						label,
						(left - 2) - fm.stringWidth(label), 
						top  + tick + afhgt/2);
				// The widest latitude label sets where the rotated axis name is placed.
				lwidth = Math.max(lwidth, fm.stringWidth(label));
				if (i > 0 && i < latSteps && gridOpacity_ > 0) { 
					g2d.setColor(gcolor);
					GraphicUtilities.drawLine (g2d, left, top + tick,
							left + gridWidth_, top + tick);
				}
			}
			//... if not first or last tick, draw tick mark along left, right edges 
			if (i > 0 && i < latSteps) { 
				g2d.setColor(getForeground());
				GraphicUtilities.drawLine(g2d, left, top + tick,
						left + 5, top + tick);
				GraphicUtilities.drawLine(g2d, right, top + tick,
						right - 5, top + tick);
			}
		}
		
		//Draw rectangle and axis names
		g2d.setColor(getForeground());
		// Replaces the grid stroke with a 1-pixel square-cap stroke so the frame is drawn solid.
		g2d.setStroke (new BasicStroke (1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
		GraphicUtilities.drawRect (g2d, left, top, gridWidth_, gridHeight_);

		String xLabel = null;
		// The default caption is the units alone for formatted time, otherwise "Time (units)", or
		// "Time" when the axis has no units.
		if (useDefaultXLabel_) {
			String xUnits = (xAxis.getUnits());
			if (((NcPlotTimeAxis)xAxis).isFormattedTime())
				xLabel = xUnits;
			else if (xUnits != null) 
				xLabel = "Time (" + xUnits + ")";
			else 
				xLabel = "Time";
		}
		else
			xLabel = userXLabel_;
		// A null or empty caption draws nothing.
		if (xLabel != null && xLabel.length() > 0) {
			g2d.setFont(axisNameFont_);
			fm = g2d.getFontMetrics();
			g2d.setColor(getForeground());
			GraphicUtilities.drawString(g2d, xLabel, 
					left  + (gridWidth_ - fm.stringWidth (xLabel)) / 2,
					bottom + afhgt + 12 + afhgt); //first afhgt is for the tick labels
		}

		g2d.setFont(axisNameFont_);
		fm = g2d.getFontMetrics();
		String ylabel = "Latitude (°N)";
		g2d.setColor(getForeground());
		// Moves to 10 pixels left of the widest latitude label and rotates a quarter turn
		// counterclockwise to draw the name upward. The rotation and translation are then undone
		// in reverse order, restoring the transform.
		g2d.translate( left - 2 - lwidth - 10, bottom - (gridHeight_ - fm.stringWidth(ylabel))/2 );
		g2d.rotate( -Math.PI/2. );
		GraphicUtilities.drawString (g2d, ylabel, 0, 0);
		g2d.rotate( Math.PI/2. );
		g2d.translate( -(left - 2 - lwidth - 10), 
				-(bottom - (gridHeight_ - fm.stringWidth(ylabel))/2) );

	}
	
	protected void drawVectors(Graphics2D g2d, boolean printing) {
	//***************************************************************
		//Blank override
	}
	
	/**
	 * Returns null for points outside the grid rectangle; inside it, the point is passed to
	 * TimelatData as pixels relative to the grid's top-left corner.
	 */
	public Point2D.Double transformXY2GridCoords(double x, double y) {
	//*********************************************
		PlotPieceMargins margins = getMargins();
		x -= (margins.left + gridXMargin_);
		y -= (margins.top + gridYMargin_);

		if( x < 0 || y < 0 || x > gridWidth_ || y > gridHeight_ )
			return null;

		return ( (TimelatData)data_ ).transformXY2GridCoords(x, y);
	}

	/**
	 * Uses the same margin offsets and bounds as transformXY2GridCoords and returns null outside
	 * the grid.
	 */
	public String describePoint(int x, int y) {
	//*********************************************
		PlotPieceMargins margins = getMargins();
		x -= margins.left + gridXMargin_;
		y -= margins.top + gridYMargin_;

		if( x < 0 || y < 0 || x > gridWidth_ || y > gridHeight_ )
			return null;

		StringBuilder sb = new StringBuilder( "" );
		( (TimelatData)data_ ).describeData( sb, x, y );
		return sb.toString();
	}



	/**
	 * Runs the inherited handling first. A null or "all" name refreshes every group below, and
	 * each call ends in a repaint.
	 */
	protected void parameterChanged(String pname) {
	//************************************
		super.parameterChanged( pname );
		boolean changeAll = ((pname==null) || pname.equals("all"));
		
		if (changeAll || pname.equals("xy_x_axispattern")) {
			// An empty pattern becomes null, so drawGrid falls back to raw bound values; a
			// non-empty one is passed to the data.
			timeAxisPattern_ = description_.getString("xy_x_axispattern");
			if (timeAxisPattern_.length() > 0)
				((TimelatData)data_).setTimePattern(timeAxisPattern_);
			else
				timeAxisPattern_ = null;
		}

		if (changeAll || pname.equals("xy_x_axislabel_default") || pname.equals("xy_x_axislabel_text")) {
			useDefaultXLabel_ = description_.getBoolean("xy_x_axislabel_default");
			userXLabel_ = description_.getString("xy_x_axislabel_text");
		}
		
		// New latitude bounds are passed to the data, and both the data redraw and the recontour
		// are flagged.
		if (changeAll || pname.equals("xy_y_axis_max") ||
				pname.equals("xy_y_axis_min")) {
			minLat_ = description_.getDouble("xy_y_axis_min");
			maxLat_ = description_.getDouble("xy_y_axis_max");
			((TimelatData)data_).setLatRange(minLat_, maxLat_);
			needsDataRedraw_ = true;
			needsRecontour_ = true;
		}

		repaint();
	}

}
