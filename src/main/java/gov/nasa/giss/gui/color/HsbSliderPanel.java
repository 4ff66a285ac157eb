/*
 * Edits the selected color's hue, saturation and brightness through three painted gradient sliders
 * and three numeric text fields beside a swatch. Every edit from a field or a slider drag goes
 * through setHsb. setHsb converts the model's current RGB color to HSB, replaces one component and
 * stores the result with setColor. setColor then rewrites all fields from the model and repaints,
 * so the sliders and swatch read the new color on their next paint. The tick image and its size
 * are static and shared by all instances.
 */
package gov.nasa.giss.gui.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.MouseInputAdapter;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
 * Chooser panel to allow HSB-based color selection using three sliders and text fields.
*/

public class HsbSliderPanel extends AbstractColorChooserPanel {
	/**
	 * Indexes into the array returned by Color.RGBtoHSB, also used to pick which component a field
	 * or slider edits.
	 */
	private static final int HUE = 0;
	private static final int SATURATION = 1;
	private static final int BRIGHTNESS = 2;
	
	private static final Color SHADOW = new Color(0x33, 0x33, 0x33);
	private static final Color HIGHLIGHT = new Color(0x99, 0x99, 0x99);
	
	/**
	 * Loaded by the first panel built; Slider's constructor reads its size, so it must exist
	 * before any Slider is created.
	 */
	private static ImageIcon tickIcon;
	private static Image tickImage;
	private static int tickIconWidth;
	private static int tickIconHeight;
	
	private HsbTextField hField;
	private HsbTextField sField;
	private HsbTextField bField;
	
	
	
	/**
	* Constructor method. Requires no arguments.
	*/
	public HsbSliderPanel() {
		setOpaque(false);
		
		if (tickIcon == null) {
			tickIcon = new ImageIcon(HsbSliderPanel.class.getResource("resources/slidertick.png"));
			tickImage = tickIcon.getImage();
		}
		
		JLabel hLabel = new JLabel("H", JLabel.RIGHT);
		JLabel sLabel = new JLabel("S", JLabel.RIGHT);
		JLabel bLabel = new JLabel("B", JLabel.RIGHT);
		
		JLabel hUnits = new JLabel("\u00b0", JLabel.LEFT);
		JLabel sUnits = new JLabel("%", JLabel.LEFT);
		JLabel bUnits = new JLabel("%", JLabel.LEFT);
		
		// Labels and units share a font three points smaller than the default label font.
		hLabel.setFont(hLabel.getFont().deriveFont((float) (hLabel.getFont().getSize() - 3)));
		sLabel.setFont(hLabel.getFont());
		bLabel.setFont(hLabel.getFont());
		
		hUnits.setFont(hLabel.getFont());
		sUnits.setFont(hLabel.getFont());
		bUnits.setFont(hLabel.getFont());
		
		hField = new HsbTextField(HUE);
		sField = new HsbTextField(SATURATION);
		bField = new HsbTextField(BRIGHTNESS);
		

		
		// An 8 by 5 grid. Columns 0, 2 and 7 and rows 0 and 4 get large weights and hold glue. The
		// swatch spans rows 1 to 3 of column 1, and each HSB row places label, slider, field and
		// unit in columns 3 to 6.
		FlexingGridLayout fgl = new FlexingGridLayout(new Dimension(8, 5), 2, 12);
		fgl.setColumnWeight(0, 9999);
		fgl.setColumnWeight(2, 9999);
		fgl.setColumnWeight(7, 9999);
		fgl.setRowWeight(0, 9999);
		fgl.setRowWeight(4, 9999);
		setLayout(fgl);
		
		add(new ColorBox(), new Rectangle(1, 1, 1, 3));
		
		add(hLabel, new Rectangle(3, 1, 1, 1));
		add(sLabel, new Rectangle(3, 2, 1, 1));
		add(bLabel, new Rectangle(3, 3, 1, 1));
		
		add(new Slider(HUE), new FGConstraint(new Rectangle(4, 1, 1, 1), .5, .5));
		add(new Slider(SATURATION), new FGConstraint(new Rectangle(4, 2, 1, 1), .5, .5));
		add(new Slider(BRIGHTNESS), new FGConstraint(new Rectangle(4, 3, 1, 1), .5, .5));
		
		add(hField, new FGConstraint(new Rectangle(5, 1, 1, 1), .5, .5));
		add(sField, new FGConstraint(new Rectangle(5, 2, 1, 1), .5, .5));
		add(bField, new FGConstraint(new Rectangle(5, 3, 1, 1), .5, .5));

		add(hUnits, new FGConstraint(new Rectangle(6, 1, 1, 1), .5, .5));
		add(sUnits, new FGConstraint(new Rectangle(6, 2, 1, 1), .5, .5));
		add(bUnits, new FGConstraint(new Rectangle(6, 3, 1, 1), .5, .5));
		
		add(Box.createGlue(), new Rectangle(0, 0, 1, 1));
		add(Box.createGlue(), new Rectangle(2, 0, 1, 1));
		add(Box.createGlue(), new Rectangle(7, 4, 1, 1));
	}
	
	
	
	/**
	 * Left empty because every component is built in the constructor.
	 */
	public void buildChooser() {  }
	
	
	
	/**
	 * Called by the chooser when its selection model changes; rewrites the fields and repaints so
	 * sliders and swatch show the new color.
	 */
	public void updateChooser() {
		hField.refresh();
		sField.refresh();
		bField.refresh();
		
		repaint();
	}


	
	public String getDisplayName() {
		return "HSB Sliders";
	}
	
	
	
	public Icon getLargeDisplayIcon() { return null; }
	public Icon getSmallDisplayIcon() { return null; }
	
	
	
	public Color getColor() {
		return getColorSelectionModel().getSelectedColor();
	}
	
	
	
	/**
	 * The model is written first because refresh and the later paint both read the color back from
	 * the model.
	 */
	public void setColor(Color c) {
		getColorSelectionModel().setSelectedColor(c);
		
		hField.refresh();
		sField.refresh();
		bField.refresh();
		
		repaint();
	}
	
	
	
	/**
	 * Converts a whole-number field value to a 0 to 1 fraction. Hue is in degrees, so 180 becomes
	 * 0.5; saturation and brightness are percent, so 25 becomes 0.25.
	 */
	private void setHsb(int which, int value) {
		if (which == HUE)
			setHsb(HUE, value / 360f);
		else
			setHsb(which, value / 100f);
	}
	
	
	
	private void setHsb(int which, float value) {
		// Out-of-range values change nothing: a typed hue of 400 gives 1.11, and a slider dragged
		// past either end of the bar gives a value below 0 or above 1.
		if (value < 0 || value > 1) return;
		
		Color c = getColorSelectionModel().getSelectedColor();
		
		// The other two components come from the current color. With black, RGBtoHSB reports hue
		// and saturation as 0, so raising brightness then yields a gray.
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		
		try {
			switch (which) {
			case HUE:
				// A hue of 1.0, from typing 360, gives the same red as 0, so the field then reads
				// 0.
				c = Color.getHSBColor(value, hsb[SATURATION], hsb[BRIGHTNESS]);
				break;
			case SATURATION:
				c = Color.getHSBColor(hsb[HUE], value, hsb[BRIGHTNESS]);
				break;
			case BRIGHTNESS:
				c = Color.getHSBColor(hsb[HUE], hsb[SATURATION], value);
			}
		} catch(Exception exc) {  }
		
		setColor(c);
	}
	
	
	
	private class ColorBox extends JComponent {
		ColorBox() {
			Dimension size = new Dimension(34, 34);
			setPreferredSize(size);
			setMinimumSize(size);
		}
		
		
		
		public void paintComponent(Graphics g) {
			int h = getHeight();
			int w = getWidth();
			
			// Centers the fixed 34 pixel box: in a 50 pixel wide component, l is (50 - 34) / 2 =
			// 8.
			int l = (w - 34) / 2;
			int t = (h - 34) / 2;
			
			// Dark top and left edges with light bottom and right edges frame the 32 by 32 swatch
			// as sunken.
			g.setColor(SHADOW);
			g.drawLine(l, t, l + 34, t);
			g.drawLine(l, t, l, t + 34);
			
			g.setColor(HIGHLIGHT);
			g.drawLine(l + 1, t + 34, l + 1 + 32, t + 34);
			g.drawLine(l + 34, t + 1, l + 34, t + 34);
			
			g.setColor(getColorSelectionModel().getSelectedColor());
			g.fillRect(l + 1, t + 1, 32, 32);
		}
		
		
		
		/**
		 * Non-focusable, so keyboard focus skips it.
		 */
		public boolean isFocusable() { return false; }
	}
	
	
	
	private class HsbTextField extends JTextField {
		private int whichHsb;
		
		
		
		HsbTextField(int which) {
			super(4);
		
			setFont(getFont().deriveFont((float) (getFont().getSize() - 2)));
			
			whichHsb = which;
			// Placeholder text until refresh replaces it with the model's value.
			if (whichHsb == HUE)
				setText("359");
			else
				setText("100");
			
			// Losing focus and pressing Enter both commit the typed value through respond.
			addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) { respond(); }
				public void focusGained(FocusEvent e) {  }
			});
			
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { respond(); }
			});
		}
		
		
		
		private void refresh() {
			ColorSelectionModel csm = HsbSliderPanel.this.getColorSelectionModel();
			
			// Without a selection model there is no color to read, so the text is left as it is.
			if (csm == null) return;
			
			Color c = csm.getSelectedColor();
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
					
			switch (whichHsb) {
			case HUE:
				// Truncates rather than rounds: a hue of 0.999 shows 359, and a saturation of
				// 0.257 shows 25.
				setText(Integer.toString((int) (hsb[HUE] * 360)));
				break;
				
			case SATURATION:
				setText(Integer.toString((int) (hsb[SATURATION] * 100)));
				break;
				
			case BRIGHTNESS:
				setText(Integer.toString((int) (hsb[BRIGHTNESS] * 100)));
				break;
			}
		}
		
		
		
		private void respond() {
			try { HsbSliderPanel.this.setHsb(whichHsb, Integer.parseInt(getText())); }
				catch(Exception exc) {  }
									
			// Runs after every attempt, so text that fails to parse or is out of range, such as
			// "abc" or "400", is replaced by the model's current value.
			refresh();
		}
	}
	
	
	
	private class Slider extends JComponent {
		private int whichHsb;
		
		private MouseInputAdapter mouseListener;
		
		/**
		 * Starting sizes for the preferred size only; paintComponent recomputes them from the real
		 * size, and mouse handling reads those painted values.
		 */
		private int barWidth = 128;
		private int barHeight = 5;
		private int barLeft;
		private int barTop;
		private int barBottom;
		private int pad = 6;
		
		private int tickWidth2;
		private int tickHeight2;
		
		
		
		Slider(int which) {
			whichHsb = which;
			
			setOpaque(false);
			
			// A width of 0 means the static size is not read yet, so the first Slider reads it.
			if (tickIconWidth == 0) {
				tickIconWidth = tickIcon.getIconWidth();
				tickIconHeight = tickIcon.getIconHeight();
			}
			
			// The 128 pixel bar plus 7 pixels each side for pad and frame gives 142 by 13.
			Dimension size = new Dimension(barWidth + 2 * (pad + 1), barHeight + 8);
			setPreferredSize(size);

			mouseListener = new SliderMouseHandler();
			addMouseListener(mouseListener);
			addMouseMotionListener(mouseListener);
		}
		
		
		
		public void paintComponent(final Graphics g) {		
			int h = getHeight();
			int w = getWidth();
			
			// Recomputed on every paint. With h = 30, barHeight is 10, barTop is 7 + 10 = 17 and
			// barBottom is 28, while barWidth fills the width less 7 pixels each side.
			barHeight = (h / 3);
			tickHeight2 = 12;
			tickWidth2 = 12;
			barWidth = w - 2 * (pad + 1);
			
			barLeft = pad + 1;
			barTop = ((h - 16) / 2) + barHeight;
			barBottom = barTop + barHeight + 1;
			
			g.setColor(SHADOW);
			g.drawLine(pad + 0, barTop, pad + 1 + barWidth, barTop);
			g.drawLine(pad + 0, barTop, pad + 0, barBottom);
			
			g.setColor(HIGHLIGHT);
			g.drawLine(pad + 1, barBottom, pad + 1 + barWidth, barBottom);
			g.drawLine(pad + 1 + barWidth, barTop + 1, pad + 1 + barWidth, barBottom);
			
			Color c = getColorSelectionModel().getSelectedColor();
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
			// Each column shows the color with this slider's component set to i / barWidth and the
			// other two taken from the current color, so the gradient previews what choosing that
			// spot produces.
			for (int i = 0; i < barWidth; i++) {
				float pct = ((float) i) / (float) barWidth;
				
				switch (whichHsb) {
				case HUE:
					g.setColor(Color.getHSBColor(pct, hsb[SATURATION], hsb[BRIGHTNESS]));
					break;
					
				case SATURATION:
					g.setColor(Color.getHSBColor(hsb[HUE], pct, hsb[BRIGHTNESS]));
					break;
					
				case BRIGHTNESS:
					g.setColor(Color.getHSBColor(hsb[HUE], hsb[SATURATION], pct));
				}
				
				g.drawLine(pad + 1 + i, barTop + 1, pad + 1 + i, barTop + barHeight);
			}
			
			// The 12 by 12 tick is centered on the current value's x and on the bar's vertical
			// middle, e.g. (17 + 28 - 12) / 2 = 16.
			g.drawImage(tickImage, pad + 1 + getTickX() - (tickWidth2 / 2),
				(barTop + barBottom - tickHeight2) / 2, tickWidth2, tickHeight2,
				new Color(0, 0, 0, 0), HsbSliderPanel.this);
		}
		
		
		
		/**
		 * Uses barWidth from the last paint: saturation 0.25 on a 128 pixel bar gives 32.
		 */
		private int getTickX() {
			Color c = getColorSelectionModel().getSelectedColor();
			
			float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
			
			switch (whichHsb) {
			case HUE:
				return (int) (barWidth * hsb[HUE]);
				
			case SATURATION:
				return (int) (barWidth * hsb[SATURATION]);
				
			case BRIGHTNESS:
				return (int) (barWidth * hsb[BRIGHTNESS]);
			}
			
			return 0;
		}
		
		
		
		public boolean isFocusable() { return false; }
		
		
		
		private class SliderMouseHandler extends MouseInputAdapter {		
			boolean dragInProgress = false;
			
			
			public void mouseClicked(MouseEvent e) {
				int tick = getTickX();
				// Measured from pad, so a press within 6 pixels, half the 12 pixel tick, of the
				// tick counts.
				int x = e.getX() - pad;
				
				// Only react when the press lands on the tick and inside the bar
				if (x < tick - (tickWidth2 / 2) || x > tick + (tickWidth2 / 2) ||
					x < 0 || x > barWidth) return;
					
				handleMouse(e);
			}
			
			
			
			public void mousePressed(MouseEvent e) {
				mouseClicked(e);
				// Set whether or not mouseClicked acted, so a drag begun anywhere on the component
				// moves the value.
				dragInProgress = true;
			}
			
			
			
			public void mouseReleased(MouseEvent e) {
				if (!dragInProgress) return;
				
				handleMouse(e);
				dragInProgress = false;
			}
			
			
			
			public void mouseDragged(MouseEvent e) {
				if (!dragInProgress) return;
				
				handleMouse(e);
			}
			
			
			
			public void handleMouse(MouseEvent e) {
				// Subtracts pad + 1 to reach the first gradient column: x = 71 with pad 6 gives
				// 64, which on a 128 pixel bar sets the component to 0.5.
				int x = e.getX() - pad - 1;
				
				HsbSliderPanel.this.setHsb(whichHsb, ((float) x) / ((float) barWidth));
			}
		}
	}
}
