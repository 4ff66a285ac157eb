/*
 * Draws every color of a color table as a small square bin in a centered grid, followed by either
 * a min/max outlier pair or a "no outliers" message. measure() works out the grid size and the
 * top-left corner of each bin, stores them in binLoci_, and sets a fixed component size.
 * paintComponent, drawBin, xyToBin and highlightBin all read binLoci_. setColorTable must call
 * measure before painting, because binLoci_ is sized to the old table. Focus swaps the border, and
 * the space key toggles 1-based bin numbers.
 */
package gov.nasa.giss.graphics.colortable.gui;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.MouseInputAdapter;

/**
 * Displays the colors of a color table as a grid of bins.
 */
public class ColorTableBinPanel extends JComponent {

	private final static String NO_OUTLIERS = "No special outlier colors";
	private final static String LT_MIN = "min.<";
	private final static String GT_MAX = ">max.";
	private final static Color FOCUS_COLOR = UIManager.getColor("Table.focusCellForeground");

	/**
	 * Both borders add 4 pixels on every side (1 + 1 + 2), so switching between them on focus
	 * changes never alters the insets used by measure.
	 */
	private final static Border SIMPLE_OUTLINE_BORDER = 
		new CompoundBorder(
				BorderFactory.createEmptyBorder(1,1,1,1),
				new CompoundBorder(
						BorderFactory.createLineBorder(Color.GRAY, 1),
						BorderFactory.createEmptyBorder(2, 2, 2, 2)
				)
		);

	private final static Border HILITE_OUTLINE_BORDER = 
		new CompoundBorder(
				BorderFactory.createLineBorder(FOCUS_COLOR, 1),
				new CompoundBorder(
						BorderFactory.createLineBorder(Color.GRAY, 1),
						BorderFactory.createEmptyBorder(2, 2, 2, 2)
				)
		);

	private final static Font DEFAULT_FONT = new Font("Lucida Sans", Font.PLAIN, 8);

	private int binInside_ = 20;
	private int binSize_ = binInside_ + 2;
	private int binGap_ = 4;
	private int cellSize_ = binSize_ + binGap_;
	private int binsPerRow_ = 16;

	/**
	 * The table whose colors are shown.
	 */
	private AbstractColorTable colortable_;			// the colortable we're supporting
	/**
	 * The color count is cached by measure(); paintComponent relies on it matching binLoci_.
	 */
	private int colorCount_;				// the number of colors
	/**
	 * Holds one entry per color, plus two at the end (min, then max) when the table has outlier
	 * colors.
	 */
	private Point[] binLoci_;				// coords of the upper left of each bin
	
	private boolean binIdsVisible_ = false;
	
	public ColorTableBinPanel(AbstractColorTable colortable) {
		setFont(DEFAULT_FONT);
		colortable_ = colortable;
		setOpaque(false);
		setBorder(SIMPLE_OUTLINE_BORDER);

		measure();
		BinMouseHandler mouseAdapter = new BinMouseHandler();
		addMouseListener(mouseAdapter);
		
		// These listeners change border
		addFocusListener
        (
        		new FocusListener() {
                    public void focusLost(FocusEvent e) {
                    	setBorder(SIMPLE_OUTLINE_BORDER);
             		}
                    public void focusGained(FocusEvent e) {
                    	setBorder(HILITE_OUTLINE_BORDER);
                    }
                }
        );
		
		attachAction(new ToggleLabelsAction(), "SPACE");
	}

	/**
	 * The key is bound in the WHEN_IN_FOCUSED_WINDOW map, so it fires whenever the containing
	 * window has focus, not only when this panel does. The action's NAME value links the input map
	 * entry to the action map entry.
	 */
	private void attachAction(AbstractAction action, String keyStroke){
		InputMap im = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = getActionMap();
		
		im.put(KeyStroke.getKeyStroke(keyStroke), action.getValue(AbstractAction.NAME));
		am.put(action.getValue(AbstractAction.NAME), action);
	}

	/**
	 * Always focusable, so grabFocus in the mouse handler succeeds and the focus listener can swap
	 * the border.
	 */
	public boolean isFocusable(){
		return true;
	}

	
	private void measure(){
		colorCount_ = colortable_.getColorCount();
		
		binLoci_ = (colortable_.hasOutlierColors()) ?  
				new Point[colorCount_ + 2] : new Point[colorCount_];
		// Tables with fewer than 320 colors use 16 bins of 20 pixels per row; larger tables use 25
		// smaller bins per row.
		if (colorCount_ < 16*20) {     // Most tables have 256 colors or fewer
			binsPerRow_ = 16;
			binInside_ = 20;
			binGap_ = 4;
		}
		else {  // 320-color and larger tables
			binsPerRow_ = 25;
			binInside_ = 16;
			binGap_ = 3;
		}
		binSize_ = binInside_ + 2;
		cellSize_ = binSize_ + binGap_;

		// Short tables are split into two rows: with 10 colors, binsPerRow becomes 5, and with 7
		// it becomes 4 (ceiling of half).
		if (colorCount_ < (binsPerRow_*2)) {    // Very small lists
			binsPerRow_ = (colorCount_ /2) + colorCount_%2;
		}
		int numRows = colorCount_ / binsPerRow_;
		if ((colorCount_ % binsPerRow_) > 0) numRows++;

		// Set my geometry; add in gap between outliers and full rows (if any)
		Insets ins = getInsets();

		int w = (binsPerRow_ * cellSize_) + ins.left + ins.right;
		// With outliers, one extra row holds the outlier bins and a double gap separates them from
		// the grid. Without outliers, room for one line of text is added for the message.
		int h = (colortable_.hasOutlierColors()) ?
				  ((numRows +1) * cellSize_) + (2*binGap_) + ins.top + ins.bottom 
				: (numRows * cellSize_) + ins.top + ins.bottom
						+ (2*binGap_) + getFont().getSize();  // Last is for bottom message
		Dimension size = new Dimension(w, h);
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);

		// Lay out the bins row by row, centering a partial last row
		int bin = 0;
		// Example: 20 colors at 16 per row gives 2 rows. The second row has 4 bins and is shifted
		// right by 24*(16-4)/2 = 144 pixels to center it.
		for (int row=0;  row<numRows;  row++){
			for (int col = 0;  col<binsPerRow_;  col++) {
				bin = (row * binsPerRow_) +col;
				if (bin >= colorCount_) 
					break;

				int x = ins.left + (col * cellSize_) + (binGap_ /2);
				int y = ins.top + (row * cellSize_) + (binGap_ /2);
				if (row==(numRows-1)   &&  0 != (colorCount_ % binsPerRow_)) {  // last row
					x += (cellSize_ * (binsPerRow_ - (colorCount_ % binsPerRow_)))/2;
					}
				// The one-pixel offset leaves room for the dark frame that drawBin paints one
				// pixel outside each bin.
				binLoci_[bin] = new Point(x+1, y+1);   // int coords, for bins top-left
			}
			// The inner break only leaves the column loop; this check also ends the row loop once
			// every color has a position.
			if (bin >= colorCount_) break;
		}

		if (colortable_.hasOutlierColors()) {
			int yTop = ins.top + (numRows * cellSize_)
					   + (2*binGap_);
			// The min and max outlier bins sit on either side of the horizontal center, with about
			// 12 pixels of space on each side of the center line.
			binLoci_[colorCount_   ] = new Point((w/2)-12 +1 - binSize_, yTop);
			binLoci_[colorCount_ +1] = new Point((w/2)+12 +1, yTop);
		}
	}

	public AbstractColorTable getColorTable(){
		return colortable_;

	}

	/**
	 * Re-measures, resizes and repacks the window, because the new table may need a different grid
	 * or outlier row. The cast assumes the top-level ancestor is a Window.
	 */
	public void setColorTable(AbstractColorTable colortable){
		colortable_ = colortable;

		measure();
		invalidate();
		if (getTopLevelAncestor() != null) ((Window) getTopLevelAncestor()).pack();
		repaint();
	}

	
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// Draw all the color samples
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		
		for (int i=0;  i<colorCount_;  i++) {
			Color c = colortable_.getColorAt(i);
			drawBin(g, i, c);
			
			if (binIdsVisible_) {
				// Labels are white on colors whose mean RGB is below 156 and black otherwise, so
				// they stay readable.
				int lum = (c.getRed() + c.getGreen() + c.getBlue()) /3;
				if (lum < 156) g.setColor(Color.WHITE);
				else g.setColor(Color.BLACK);
				String s = Integer.toString(i+1);
				GraphicUtilities.drawString(g2d, s, binLoci_[i].x + (binInside_ - fm.stringWidth(s))/2,
						binLoci_[i].y + getFont().getSize() +2);
			}
			
		}
		// Draw the appropriate min and max outliers, if any

		g.setColor(Color.BLACK);
		if (colortable_.hasOutlierColors()) {
			int tTop = binLoci_[colorCount_].y
					   + ((binInside_ + fm.getAscent())/2);
			GraphicUtilities.drawString(g2d, LT_MIN, 
					binLoci_[colorCount_].x -5 - fm.stringWidth(LT_MIN),
					tTop);
			GraphicUtilities.drawString(g2d, GT_MAX, 
					binLoci_[colorCount_+1].x + binInside_ +5,
					tTop);
			drawBin(g, colorCount_, colortable_.getMinOutlierColor());
			drawBin(g, colorCount_+1, colortable_.getMaxOutlierColor());
		}
		else {
			// The message goes one cell below the last color bin; this reads
			// binLoci_[colorCount_-1], so it assumes at least one color.
			int yTop = binLoci_[colorCount_-1].y + cellSize_	+ fm.getAscent();
			GraphicUtilities.drawString(g2d, NO_OUTLIERS, 
					(getWidth()-fm.stringWidth(NO_OUTLIERS))/2, yTop);
		}

	}

	private void drawBin(Graphics g, int bin, Color c){
		// Out-of-range bin indices are ignored silently.
		if (bin < 0  ||  bin >= binLoci_.length) return;

		Point p = binLoci_[bin];
		g.setColor(Color.DARK_GRAY);
		g.fillRect(p.x -1, p.y -1, binInside_+2, binInside_+2);
		g.setColor(c);
		g.fillRect(p.x, p.y, binInside_, binInside_);
	}

	
	/**
	 * Draws two nested rectangles around a bin, in the focus color while the window has focus and
	 * in light gray otherwise.
	 */
	private void highlightBin(Graphics g, int bin){
		if (bin < 0  || bin >= binLoci_.length) return;
		Window parent = SwingUtilities.getWindowAncestor(ColorTableBinPanel.this);
		if (parent != null  &&  parent.isFocused()) {
			g.setColor(FOCUS_COLOR);
		}
		else {
			g.setColor(Color.LIGHT_GRAY);
		}
		g.drawRect(binLoci_[bin].x -2, binLoci_[bin].y -2 +1, binInside_+3, binInside_+3);
		g.drawRect(binLoci_[bin].x -3, binLoci_[bin].y -3 +1, binInside_+5, binInside_+5);
	}

	/**
	 * Scans the bins in order and returns the first one whose framed square contains the point;
	 * returns -1 for a point in a gap or outside the grid.
	 */
	private int xyToBin(Point xy){
		for (int i=0; i<binLoci_.length; i++){
			if (xy.x >= (binLoci_[i].x -1) && xy.x <= (binLoci_[i].x +binInside_ +1) &&
					xy.y >= (binLoci_[i].y -1) && xy.y <= (binLoci_[i].y +binInside_ +1)) return i;
		}
		return -1;
	}


	private class BinMouseHandler extends MouseInputAdapter {

		/**
		 * Taking focus here triggers the focus listener, which switches to the highlighted border.
		 */
		public void mousePressed(MouseEvent e){
			grabFocus();
			repaint();
		}

		public void mouseReleased(MouseEvent e){
			repaint();
		}

		public void mouseDragged(MouseEvent e){
			repaint();
		}

		public void mouseClicked(MouseEvent e) {
			grabFocus();
			repaint();
		}
	}

	
	class ToggleLabelsAction extends AbstractAction {
		ToggleLabelsAction() {
			super("toggle bin labels");

		}

		public void actionPerformed(ActionEvent e) {
			binIdsVisible_ = !binIdsVisible_;
			repaint();
		}
	}

}
