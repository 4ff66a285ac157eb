/*
 * Shows a small preview map: the current overlay is drawn into an offscreen image, that image
 * becomes the projection's source, and the projection paints the whole map inside the panel's
 * border. The constructor sizes the image from the screen width, then reads the projection name,
 * overlay and inversion flag from preferences. A mask overlay is scaled into the image; an outline
 * overlay is handed to the projection as path points instead. The image field is static, so all
 * panels share one buffer and each construction replaces it.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.Equirectangular;
import gov.nasa.giss.map.proj.ProjectionFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/******************************************************************************
        
	OverlayPanel class draws the main map image with overlay mask.

 *****************************************************************************/

public class OverlayPanel extends JPanel {
	
	/**
	 * Insets total 4 pixels per side: 1 empty, 1 gray line, 2 empty.
	 */
	private static final Border SIMPLE_OUTLINE_BORDER = new CompoundBorder(
			BorderFactory.createEmptyBorder(1,1,1,1), new CompoundBorder(
			BorderFactory.createLineBorder(Color.GRAY, 1), 
			BorderFactory.createEmptyBorder(2,2,2,2)));

	private static final int DEFAULT_MAP_WIDTH = 540;
	private static final int DEFAULT_MAP_HEIGHT = 270;
	private static final int MAP_MARGIN = 6;
	
	/**
	 * Rebuilt on every paint; only its size persists between paints.
	 */
	private static BufferedImage mapImage_;

	private AbstractOverlay overlay_;
	private boolean oInverted_;
	private AbstractProjection projection_;
	private Dimension imgSize_;
	private Dimension mapSize_;
	private int margin_;

	
/******************************************************************************
        CONSTRUCTOR
 *****************************************************************************/

	public OverlayPanel(AbstractOverlay o) {
		// The no-arg constructor already applies the preferred overlay; this one then replaces it
		// with the given overlay.
		this();
		setOverlay(o);
	}
	
	public OverlayPanel() {
		AppPreferences PREFS = AppPreferences.getPrefs();
		Rectangle r = GuiUtilities.getMainScreenBounds();
		
		int mapW = DEFAULT_MAP_WIDTH;
		int mapH = DEFAULT_MAP_HEIGHT;
		// Enlarges the map by half when the screen is wide enough: 540 * 3/2 + 40 = 850, so a
		// screen wider than 850 gives an 810x405 image.
		if ((r != null) && (r.width > (mapW*3/2) + 40)) {
			mapW = mapW * 3/2;
			mapH = mapH * 3/2;
		}
		mapImage_ = new BufferedImage(mapW, mapH, BufferedImage.TYPE_INT_ARGB);
		imgSize_ = new Dimension(mapW, mapH);
		// Adds the margin on each side, so 540x270 becomes 552x282.
		mapSize_ = new Dimension(mapW + (2 * MAP_MARGIN), mapH + (2 * MAP_MARGIN));

		setOpaque(false);
		setBorder(SIMPLE_OUTLINE_BORDER);
		
		// The border's insets are 4 per side, so a 552x282 map gives a preferred and minimum size
		// of 560x290.
		Insets i = getInsets();
		Dimension d = new Dimension(mapSize_.width + i.left + i.right, 
									mapSize_.height + i.top + i.bottom);
		setPreferredSize(d);
		setMinimumSize(d);
		
		// Must follow the mapSize_ assignment, which the projection is built from; projection_ is
		// still null here, so setProjection takes its preference-driven default branch.
		setProjection(PREFS.getString("llMapProjection"));
		setOverlay((AbstractOverlay) PREFS.get("llMapOverlay"));
		setOverlayInverted(PREFS.getBoolean("llMapOverlayInvert"));

	}

	public void setSize(Dimension d) { setSize(d.width, d.height); }
	
	/**
	 * Until a projection exists only the component is resized; afterwards the content area inside
	 * the border becomes the projection's new size, and the offscreen image keeps its size.
	 */
	public void setSize(int w, int h) {
		if (projection_ != null) {
			Insets i = getInsets();
			mapSize_ = new Dimension(w - (i.left + i.right), h - (i.top + i.bottom));
			projection_.setSize(mapSize_.width, mapSize_.height, MAP_MARGIN,MAP_MARGIN);
		}
		super.setSize(w, h);
	}
		
	
/******************************************************************************
        PUBLIC METHODS
 *****************************************************************************/

	public void setOverlay(AbstractOverlay o) { 
		overlay_ = o; 
		repaint();
	}
	
	/**
	 * Read only in paintComponent, where it is passed to the mask overlay.
	 */
	public void setOverlayInverted(boolean b) { 
		oInverted_ = b; 
		repaint();
	}
	
	public AbstractProjection getProjection() {
		return projection_;
	}
	
	/**
	 * Any name the factory rejects or fails on falls back to an equirectangular projection of the
	 * same size, so projection_ is never left null here.
	 */
	public void setProjection(String name) {
		AbstractProjection old = projection_;
		
		try { 
			projection_ = ProjectionFactory.create(name, mapSize_.width, mapSize_.height, MAP_MARGIN, MAP_MARGIN); 
		} catch (Exception e) { 
			projection_ = new Equirectangular(mapSize_.width, mapSize_.height, MAP_MARGIN, MAP_MARGIN); 
		}
				
		// Carries the old projection's view and styling over so that switching projections keeps
		// center, zoom, colors, grid and path.
		if (old != null) { 
			projection_.setCenter(old.getCenter());
			projection_.setBackground(old.getBackground());
			projection_.setForeground(old.getForeground());
			projection_.setZoom(old.getZoom());
			projection_.setBorderStroke(old.getBorderStroke());
			projection_.setLonGridSpacing(old.getLonGridSpacing());
			projection_.setLatGridSpacing(old.getLatGridSpacing());
			projection_.setGridColor(old.getGridColor());
			projection_.setGridStroke(old.getGridStroke());
			projection_.setGridLabeled(old.isGridLabeled());
			projection_.setPathPoints(old.getPathPoints());
			projection_.setPathColor(old.getPathColor());
			projection_.setPathColor(old.getPathColor());
			
		} else {
			// First projection only: center comes from preferences, colors and 15-degree grid
			// spacing are fixed.
			AppPreferences PREFS = AppPreferences.getPrefs();
			
			projection_.setCenter(PREFS.getDouble("llMapLongitude"), PREFS.getDouble("llMapLatitude"));
			projection_.setBackground(Color.LIGHT_GRAY);
			projection_.setForeground(Color.BLACK);
			projection_.setPathColor(Color.BLACK);
			projection_.setGridSpacing(15);
			projection_.setGridColor(Color.LIGHT_GRAY);
			
		}
		repaint();
	}

	/**
	 * Left empty so the border is not drawn when the panel is printed.
	 */
	public void printBorder(Graphics g) {}
		
	
/******************************************************************************
        PaintComponent method
 *****************************************************************************/

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		GraphicUtilities.antialias(g2d);

		// Clear out mapImage by painting it white.
		Graphics2D imgG2D = mapImage_.createGraphics();
		// Clears the previous overlay so nothing from the last paint survives.
		imgG2D.setColor(Color.WHITE);
		GraphicUtilities.fillRect(imgG2D, 0.0F,0.0F,imgSize_.width,imgSize_.height);
		
		// A null overlay or one of any other type leaves the image white and the path points
		// unchanged.
		if (overlay_ instanceof MaskOverlay) {
			Image mask = ((MaskOverlay)overlay_).getMask(Color.BLACK, oInverted_);
			imgG2D.drawImage(mask, 0, 0, imgSize_.width, imgSize_.height,
		               0, 0, mask.getWidth(this), mask.getHeight(this), this);
			// Clears any outline left by an earlier outline overlay so it is not drawn over the
			// mask.
			projection_.setPathPoints(null);
			
		} else if (overlay_ instanceof OutlineOverlay) {
			projection_.setPathPoints(((OutlineOverlay)overlay_).getPoints());
		}
		imgG2D.dispose();

		// Handed over after the graphics are disposed, so the projection sees the finished image.
		projection_.setSource(mapImage_);
		
		Insets i = getInsets();
		// Shifts the origin past the border so map coordinates start at the content area.
		g2d.translate(i.left, i.top);
		g2d.setColor(Color.LIGHT_GRAY);
		GraphicUtilities.fillRect(g2d, 0.0F,0.0F,mapSize_.width,mapSize_.height);

		projection_.paintCompleteMap(g2d);
	
		// Restores the origin, because Swing reuses this Graphics for the border and children.
		g2d.translate(-i.left, -i.top);
	}

	/**
	 * Renders the panel at its current size into a new RGB image, painting content and children
	 * but not the border.
	 */
	public BufferedImage getImage() {
		BufferedImage img = new BufferedImage(getWidth(), getHeight(), 
				BufferedImage.TYPE_INT_RGB);
		Graphics g = img.createGraphics();
		paintComponent(g);
		paintChildren(g);
		g.dispose();
		return img;
	}
	
}
