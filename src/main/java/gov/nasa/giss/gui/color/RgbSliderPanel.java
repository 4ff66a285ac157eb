/*
 * Provides a color-chooser panel that edits the selected color one red, green or blue channel at a
 * time, with a swatch, a gradient slider and a numeric field for each channel. No control keeps
 * its own copy of the color; all of them read it from the chooser's selection model. Slider and
 * field edits both go through setRgb, which swaps one channel into the current color and passes
 * the result to setColor. That stores it in the model, rewrites all three fields and repaints, so
 * the swatch and each slider's gradient and tick follow. updateChooser does the same refresh when
 * the model changes from outside.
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
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.MouseInputAdapter;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class
RgbSliderPanel
  extends AbstractColorChooserPanel
{
  // [ constants ]

  private static final int RED = 0;
  private static final int GREEN = 1;
  private static final int BLUE = 2;


  /**
   * Bevel colors: the darker one draws the top and left edges of the swatch and of each slider
   * bar, the lighter one the bottom and right edges.
   */
  private static final Color SHADOW = new Color(0x33, 0x33, 0x33);
  private static final Color HIGHLIGHT = new Color(0x99, 0x99, 0x99);
    
  
  // [ class variables ]
  
  private static ImageIcon tickIcon;
  /**
   * Shared by every panel: loaded by the first constructor and drawn, scaled to 12 by 12, as the
   * marker on each slider.
   */
  private static Image tickImage;
  /**
   * Filled from the loaded icon by the first Slider built; zero means not yet read.
   */
  private static int tickIconWidth, tickIconHeight;
  
  
  // [ instance variables ]
  
  private RgbTextField rField, gField, bField;
  
  
  // [ constructors ]
  
  public
  RgbSliderPanel()
  {
    setOpaque(false);
    
    // The icon must exist before the Sliders below are built, since the Slider constructor reads
    // its size.
    if (tickIcon == null) {
      tickIcon = 
        new ImageIcon(RgbSliderPanel.class.getResource("resources/slidertick.png"));
      tickImage = tickIcon.getImage();
    }
    
    JLabel rLabel = new JLabel("R", SwingConstants.RIGHT);
    JLabel gLabel = new JLabel("G", SwingConstants.RIGHT);
    JLabel bLabel = new JLabel("B", SwingConstants.RIGHT);
    // The R label gets a font three points smaller than the default, and G and B copy it so all
    // three labels match.
    rLabel.setFont(rLabel.getFont()
                     .deriveFont(rLabel.getFont().getSize()-3f));
    gLabel.setFont(rLabel.getFont());
    bLabel.setFont(rLabel.getFont());

    rField = new RgbTextField(RED);
    gField = new RgbTextField(GREEN);
    bField = new RgbTextField(BLUE);

    FlexingGridLayout fgl = new FlexingGridLayout(new Dimension(8, 5), 2, 12);

    // The heavily weighted columns 0, 2 and 7 and rows 0 and 4 are exactly the cells filled only
    // by the glue added at the end of the constructor.
    fgl.setColumnWeight(0, 9999f);
    fgl.setColumnWeight(2, 9999f);
    fgl.setColumnWeight(7, 9999f);
    fgl.setRowWeight(0, 9999f);
    fgl.setRowWeight(4, 9999f);

    setLayout(fgl);

    // The swatch takes column 1 and spans rows 1 to 3, beside all three channel rows.
    add(new ColorBox(), new Rectangle(1, 1, 1, 3));

    add(rLabel, new Rectangle(3, 1, 1, 1));
    add(gLabel, new Rectangle(3, 2, 1, 1));
    add(bLabel, new Rectangle(3, 3, 1, 1));
    // Each channel row holds its label, slider and field in columns 3, 4 and 5.
    add(new Slider(RED), 
        new FGConstraint(new Rectangle(4, 1, 1, 1), 0.5, 0.5));
    add(new Slider(GREEN), 
        new FGConstraint(new Rectangle(4, 2, 1, 1), 0.5, 0.5));
    add(new Slider(BLUE), 
        new FGConstraint(new Rectangle(4, 3, 1, 1), 0.5, 0.5));
    add(rField, new FGConstraint(new Rectangle(5, 1, 1, 1), 0.5, 0.5));
    add(gField, new FGConstraint(new Rectangle(5, 2, 1, 1), 0.5, 0.5));
    add(bField, new FGConstraint(new Rectangle(5, 3, 1, 1), 0.5, 0.5));
    add(Box.createGlue(), new Rectangle(0, 0, 1, 1));
    add(Box.createGlue(), new Rectangle(2, 0, 1, 1));
    add(Box.createGlue(), new Rectangle(7, 4, 1, 1));
  }
  
  
  // ****************************************************
  //                                         Mutators
  // ****************************************************
  
  public Color
  getColor()
  {
    return getColorSelectionModel().getSelectedColor();
  }

  public void
  setColor(Color c)
  {
    // The model is written first because refresh and each paint read the color back from it;
    // passing the same color again still rewrites the fields, which is how rejected input gets
    // reverted.
    getColorSelectionModel().setSelectedColor(c);
    rField.refresh();
    gField.refresh();
    bField.refresh();
    repaint();
  }
  
  private void
  setRgb(int which, int value)
  {
    // Builds a new color with one channel replaced. Color throws for a value outside 0 to 255 and
    // the catch then keeps the old color, so 300 for red leaves c unchanged and setColor just
    // redraws it.
    Color c = getColorSelectionModel().getSelectedColor();

    try {				// value might be out of range
      if (which == RED)
        c = new Color(value, c.getGreen(), c.getBlue());
      else if (which == GREEN)
        c = new Color(c.getRed(), value, c.getBlue());
      else if (which == BLUE)
        c = new Color(c.getRed(), c.getGreen(), value);
    } catch (Exception exc) {}
    
    setColor(c);
  }

  
  // ****************************************************
  //                                        Event
  //                                    Handling
  // ****************************************************
  
  private class
  ColorBox
    extends JComponent
  {
    ColorBox()
    {
      Dimension size = new Dimension(34, 34);
      setPreferredSize(size);
      setMinimumSize(size);
    }

    public void
    paintComponent(Graphics g)
    {
      int h = getHeight();
      int w = getWidth();
      // Centres a fixed 34-pixel square: for a 50 by 40 component, l = 8 and t = 3. The bevel
      // lines take the outer pixel ring and the inner 32 by 32 is filled with the selected color.
      int l = (w-34)/2;
      int t = (h-34)/2;
      g.setColor(SHADOW);
      g.drawLine(l, t, l+33, t);
      g.drawLine(l, t, l, t+33);
      g.setColor(HIGHLIGHT);
      g.drawLine(l+1, t+33, l+1+32, t+33);
      g.drawLine(l+33, t+1, l+33, t+33);
      g.setColor(getColorSelectionModel().getSelectedColor());
      g.fillRect(l+1, t+1, 32, 32);
    }

    public boolean
    isFocusable()
    {
      return false;
    }
  }
  

  private class
  RgbTextField
    extends JTextField
  {
    /**
     * The channel this field shows and edits: RED, GREEN or BLUE.
     */
    private int whichRgb_;

    RgbTextField(int which)
    {
      super(4);
      setFont(getFont().deriveFont(getFont().getSize()-2f));
      whichRgb_ = which;
      // Placeholder until refresh writes the model's value.
      setText("255");

      // Edits take effect when focus leaves the field or Enter is pressed; typing alone changes
      // nothing.
      addFocusListener(
        new FocusListener() {
          public void focusLost(FocusEvent e) { respond(); }

          public void focusGained(FocusEvent e) {}

        });

      addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) { respond(); }

        });
    }

    private void
    refresh()
    {
      ColorSelectionModel csm = getColorSelectionModel();
      // With no model there is no color to show, so the text stays as it is.
      if (csm == null)
        return;

      Color c = csm.getSelectedColor();

      if (whichRgb_ == RED)
        setText(Integer.toString(c.getRed()));
      else if (whichRgb_ == GREEN)
        setText(Integer.toString(c.getGreen()));
      else if (whichRgb_ == BLUE)
        setText(Integer.toString(c.getBlue()));
    }

    private void
    respond()
    {
      try {				// text might not be a number
        setRgb(whichRgb_, Integer.parseInt(getText()));
      } catch (Exception exc) {}

      // Runs even after a parse failure, so text such as abc is replaced by the model's current
      // value; after a successful parse setRgb has already refreshed every field.
      refresh();
    }
  }
  

  private class
  Slider
    extends JComponent
  {
    private int whichRgb_;
    private MouseInputAdapter mouseListener;

    /**
     * These starting values only size the preferred width and height; paintComponent recomputes
     * every bar and tick field from the real size, and the mouse handler uses whatever the latest
     * paint left.
     */
    private int barWidth = 128;
    private int barHeight = 5;
    private int barLeft;
    private int barTop;
    private int barBottom;
    private int pad = 6;
    private int tickWidth2;
    private int tickHeight2;

    Slider(int which)
    {
      whichRgb_ = which;
      setOpaque(false);

      // Only the first Slider reads the size; later ones find it non-zero.
      if (tickIconWidth == 0) {
        tickIconWidth = tickIcon.getIconWidth();
        tickIconHeight = tickIcon.getIconHeight();
      }

      // Preferred size is 142 by 13: the 128-pixel bar plus 7 pixels on each side, and 5 plus 8 in
      // height.
      Dimension size = new Dimension(barWidth+2*(pad+1), barHeight+8); 
      setPreferredSize(size);

      mouseListener = new SliderMouseHandler();
      addMouseListener(mouseListener);
      addMouseMotionListener(mouseListener);
    }

    public void
    paintComponent(Graphics g)
    {
      int h = getHeight();
      int w = getWidth();

      // For a 13-pixel-high slider: barHeight = 4, barTop = (13-16)/2 + 4 = 3, since integer
      // division truncates -1.5 to -1, and barBottom = 8.
      barHeight = h/3;
      tickHeight2 = 12;
      tickWidth2 = 12;
      barWidth = w-2*(pad+1);
      barLeft = pad+1;
      barTop = (h-16)/2 + barHeight;
      barBottom = barTop+barHeight+1;

      g.setColor(SHADOW);
      g.drawLine(pad+0, barTop, pad+1+barWidth, barTop);
      g.drawLine(pad+0, barTop, pad+0, barBottom);

      g.setColor(HIGHLIGHT);
      g.drawLine(pad+1, barBottom, pad+1+barWidth, barBottom);
      g.drawLine(pad+1+barWidth, barTop+1, pad+1+barWidth, barBottom);

      Color c = getColorSelectionModel().getSelectedColor();

      // Column i shows this channel set to 255*i/barWidth and the other two channels from the
      // current color; with barWidth 128, column 64 gets 127 and the last column 253.
      for (int i=0; i<barWidth; i++) {
	int ii = (int) (255.0*i/barWidth);
	
        // increase brightness from left edge to right
        //
        if (whichRgb_ == RED) 
          g.setColor(new Color(ii, c.getGreen(), c.getBlue()));
        else if (whichRgb_ == GREEN) 
          g.setColor(new Color(c.getRed(), ii, c.getBlue()));
        else if (whichRgb_ == BLUE) 
          g.setColor(new Color(c.getRed(), c.getGreen(), ii));

        g.drawLine(pad+1+i, barTop+1, pad+1+i, barTop+barHeight);
      }

      // The tick is centred on the current value's column and on the bar's vertical middle; the
      // fully transparent background color leaves the gradient showing around it.
      g.drawImage(tickImage, 
                  pad+1+getTickX()-tickWidth2/2, 
                  (barTop+barBottom-tickHeight2)/2, 
                  tickWidth2, tickHeight2, 
                  new Color(0, 0, 0, 0), 
                  RgbSliderPanel.this);
    }
    
    private int
    getTickX()
    {
      // Maps the channel from 0 to 255 onto 0 to barWidth, truncated: with barWidth 128, a value
      // of 200 gives 100.
      Color c = getColorSelectionModel().getSelectedColor();
      
      if (whichRgb_ == RED)
        return (int) (barWidth*(double)c.getRed()/255);
      else if (whichRgb_ == GREEN)
        return (int) (barWidth*(double)c.getGreen()/255);
      else if (whichRgb_ == BLUE)
        return (int) (barWidth*(double)c.getBlue()/255);
      else
        return 0;
    }

    public boolean
    isFocusable()
    {
      return false;
    }

    private class
    SliderMouseHandler
      extends MouseInputAdapter
    {
      /**
       * Set by any press and cleared on release; while it is set, drags and the release move the
       * value.
       */
      boolean dragInProgress = false;

      SliderMouseHandler() {}

      public void
      mouseClicked(MouseEvent e)
      {
        /* 
         *  Only a click on the tick, within the bar, changes the value.
         *  Otherwise, do nothing.
         */

        int tick = getTickX();
        int x = e.getX()-pad;

        // Accepts x within tickWidth2/2 of the tick and inside the bar: with the tick at 64 and
        // tickWidth2 at 12, x from 58 to 70.
        if (x>=tick-tickWidth2/2 && x<=tick+tickWidth2/2 && x>=0 && x<=barWidth)
          handleMouse(e);
      }

      public void
      mousePressed(MouseEvent e)
      {
        // The press runs the same tick hit test, then turns on drag tracking whatever the test
        // found.
        mouseClicked(e);
        dragInProgress = true;
      }

      public void
      mouseReleased(MouseEvent e)
      {
        if (!dragInProgress) return;

        handleMouse(e);
        dragInProgress = false;
      }

      public void
      mouseDragged(MouseEvent e)
      {
        if (!dragInProgress) return;

        handleMouse(e);
      }

      public void 
      handleMouse(MouseEvent e)
      {
        // Inverse of getTickX: with barWidth 128, a pointer at 71 gives x = 64 and value 127.
        // Dragging past either end yields a value below 0 or above 255, which setRgb rejects, so
        // the color stays as it was.
        int x = e.getX()-pad-1;
        int value = (int) (255.0*x/barWidth);
        setRgb(whichRgb_, value);
      }
    }
  }

  
  // ****************************************************
  //                                          Abstract
  //                                          Methods
  // ****************************************************

  public void
  buildChooser()
  {
  }

  public void
  updateChooser()
  {
    // AbstractColorChooserPanel calls this when the selection model changes, so fields and sliders
    // follow colors set elsewhere.
    rField.refresh();
    gField.refresh();
    bField.refresh();
    repaint();
  }
  
  public String
  getDisplayName()
  {
    return "RGB Sliders";
  }

  public Icon
  getLargeDisplayIcon()
  {
    return null;
  }

  public Icon
  getSmallDisplayIcon()
  {
    return null;
  }

}
