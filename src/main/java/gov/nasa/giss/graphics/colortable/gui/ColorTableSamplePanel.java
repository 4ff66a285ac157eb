/*
 * Paints a one-line legend for a color table: a horizontal bar of the table's colors, centered in
 * about 80% of the inner width, flanked by min and max outlier markers. The marker shape is chosen
 * by outlierShape_, giving either framed rectangles or outward-pointing triangles. The bar is
 * rebuilt on every paint from the current table, so setColorTable and setOutlierShape only need to
 * store the value and repaint.
 */
package gov.nasa.giss.graphics.colortable.gui;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableOutlier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Displays a graphic legend for this colortable.
 */

public class ColorTableSamplePanel extends JComponent {


	public static final int RECTANGLE = 1;

	public static final int TRIANGLE = 2;

    private final static Border SIMPLE_OUTLINE_BORDER = new CompoundBorder(
        BorderFactory.createEmptyBorder(1, 1, 1, 1), new CompoundBorder(
            BorderFactory.createLineBorder(Color.GRAY, 1), BorderFactory
                .createEmptyBorder(2, 2, 2, 2)));

	private AbstractColorTable colortable_ = null;

	/**
	 * Any value other than RECTANGLE draws the triangle markers.
	 */
	private ColorTableOutlier outlierShape_ = ColorTableOutlier.RECTANGLE;

    public ColorTableSamplePanel(AbstractColorTable colortable) {
		super();
		colortable_ = colortable;
		setOpaque(false);
		setBorder(SIMPLE_OUTLINE_BORDER);
		// The height is fixed at 32 pixels. With the 4-pixel border insets and 4-pixel margins
		// this leaves a 16-pixel bar, and 8-pixel outlier gaps and widths.
		setPreferredSize(new Dimension(128, 32));
		setMinimumSize(getPreferredSize());
		setMaximumSize(new Dimension(2000, 32));
	}



	public void setColorTable(AbstractColorTable colortable){
		colortable_ = colortable;
		invalidate();
		repaint();
	}

	public void setOutlierShape(ColorTableOutlier shape) {
		outlierShape_ = shape;
		repaint();
	}

	
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		GraphicUtilities.antialias(g2d);
		Insets ins = getInsets();

    	int barMaxWidth = (((getWidth() - ins.left - ins.right) * 8) / 10);  // 80% of Width
    	
    	int colorCount = colortable_.getColorCount();
    	// When there are more colors than pixels, only every istep-th color is drawn, each 1 pixel
    	// wide. For example, 256 colors in a 96-pixel bar give istep = 256/96 + 1 = 3. Otherwise
    	// each color gets barMaxWidth/colorCount pixels: 16 colors in 96 pixels gives 6 each.
    	int istep = (barMaxWidth < colorCount) ?(colorCount / barMaxWidth) +1 : 1;
    	int binWidth = (barMaxWidth < colorCount) ? 1 : barMaxWidth / colorCount;
    	int barWidth = (colorCount / istep) * binWidth;
		// Centering uses the actual bar width, which can be narrower than barMaxWidth because of
		// integer division.
		int barLeft = (getWidth() - barWidth)/2 ;
		int barRight = barLeft + barWidth;
		int barTopY = ins.top + 4;
		int barHeight = getHeight() - ins.top - ins.bottom - 8;  // For 2*4 margins
		int outlierGap = barHeight /2;
		int outlierWidth = outlierGap;
		
     	    
		// Draw bar and outliers
		// Draw a 1-pixel black frame around the bar and around each outlier color
		g.setColor(Color.BLACK);
		// The black rectangle is one pixel larger on every side and is painted first, so it shows
		// as a frame around the bar.
		g.fillRect(barLeft -1, barTopY -1, barWidth +2, barHeight +2);
     	for (int i=0;  i*istep<colorCount;  i++){  // Some color values will be skipped
    		 int ibin = i * istep;
    		Color c1 =  colortable_.getColorAt(ibin);
    		int iWas = i;
    		boolean keepTesting = true;
    		// Consecutive sampled colors that are equal are merged into one wider rectangle. The
    		// bound keeps ibin + istep within the table, and advancing i here makes the outer loop
    		// skip the merged samples.
    		while (keepTesting  &&  ibin < (colorCount - istep)) {
    			Color c2 = colortable_.getColorAt(ibin + istep);
    			if (c2.equals(c1)) {
    				i++;  // Move forward
    				ibin = i * istep;
    			}
    			else keepTesting = false;
    		}
    		g.setColor(c1);
    		// The run covers samples iWas to i inclusive, hence a width of binWidth*(i+1-iWas).
    		g.fillRect(barLeft+(binWidth*iWas), barTopY, binWidth*(i+1-iWas), barHeight);
    	}
	 
    	// Each rectangle marker is drawn as a black frame first, then filled with the outlier
    	// color, in the same way as the bar.
    	if (outlierShape_ == ColorTableOutlier.RECTANGLE) {
    		g.setColor(Color.BLACK);
    		g.fillRect(barLeft-outlierGap -outlierWidth -1, barTopY -1, outlierWidth +2, barHeight +2);
    		g.fillRect(barRight +outlierGap -1, barTopY -1, 
    				outlierWidth +2, barHeight +2);
    		g.setColor(colortable_.getMinOutlierColor());
    		g.fillRect(barLeft-outlierGap -outlierWidth, barTopY, outlierWidth, barHeight);
    		g.setColor(colortable_.getMaxOutlierColor());
    		g.fillRect(barRight +outlierGap, barTopY, outlierWidth, barHeight);
    	}
    	else {
    		// The left triangle has its vertical edge half a bar height from the bar and its point
    		// twice the outlier width further left. It is filled with the min outlier color and
    		// outlined in the foreground color.
    		GeneralPath p1 = new GeneralPath();
    		p1.moveTo(barLeft - outlierGap, barTopY);
    		p1.lineTo(barLeft - outlierGap, barTopY + barHeight);
    		p1.lineTo(barLeft - outlierGap - 2*outlierWidth, barTopY + barHeight/2);
    		p1.lineTo(barLeft - outlierGap, barTopY);
    		p1.closePath();

    		g2d.setColor(colortable_.getMinOutlierColor(false));
    		g2d.fill(p1);
    		g2d.setColor(getForeground() );
    		g2d.draw(p1);
    		
    		// This triangle mirrors the left one on the right side of the bar and uses the max
    		// outlier color.
    		GeneralPath p2 = new GeneralPath();
    		p2.moveTo(barRight + outlierGap, barTopY);
    		p2.lineTo(barRight + outlierGap, barTopY + barHeight);
    		p2.lineTo(barRight + outlierGap + 2*outlierWidth, barTopY + barHeight/2);
    		p2.lineTo(barRight + outlierGap, barTopY);
    		p2.closePath();

    		g2d.setColor(colortable_.getMaxOutlierColor(false));
    		g2d.fill(p2);
    		g2d.setColor(getForeground() );
    		g2d.draw(p2);

    	}
		
    
	}

}
