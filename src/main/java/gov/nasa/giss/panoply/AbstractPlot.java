package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.netcdf.NcArray;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A plot that paints itself: the data of an AbstractData drawn as its PlotDescription says.
 * The plot hears of every change of either and redraws. paint draws for the screen (and images),
 * print for vector output; both take one drawing path with a printing flag.
 * <p>
 * A subclass calls parameterChanged("all") at the end of its constructor, once its own state is
 * set up.
 */
public abstract class AbstractPlot extends JComponent implements PlotListener, DataListener {

  protected PlotDescription description_;
  protected AbstractData data_;
  protected PlotPieceMargins margins_;
  protected Font titleFont_;
  protected Font subtitleFont_;
  /** Height of the title piece above the grid. */
  protected int titleHeight_;

  protected AbstractPlot(AbstractData data, PlotDescription description) {
    data_ = data;
    description_ = description;
    int m = scaled(10);
    margins_ = new PlotPieceMargins(m, m, m, m);
    titleHeight_ = scaled(44);
    description_.addPlotListener(this);
    data_.addDataListener(this);
  }

  /**
   * A length of the standard plot at this plot's size.
   */
  protected int scaled(double d) {
    return (int) Math.round(d * description_.getDouble("plot_size"));
  }

  public PlotDescription getPlotDescription() {
    return description_;
  }

  public PlotPieceMargins getMargins() {
    return margins_;
  }

  /**
   * Text telling of the data at a point of the plot, null where there are none.
   */
  public abstract String describePoint(int x, int y);

  /**
   * Draws the whole plot, within the margins (the graphics is moved to the margins' corner).
   */
  protected abstract void draw(Graphics2D g2d, boolean printing);

  // ==========================================================================
  // Changes
  // ==========================================================================

  public void plotChanged(PlotEvent e) {
    if (e.getID() == PlotEvent.DESCRIPTION_CHANGED) parameterChanged(e.getMessage());
  }

  public void dataChanged(DataEvent e) {
    repaint();
  }

  /**
   * Takes up a changed property of the description; null or "all" means all of them.
   */
  protected void parameterChanged(String pname) {
    boolean changeAll = (pname == null) || pname.equals("all");
    if (changeAll || pname.equals("font_master") || pname.equals("background")) {
      String family = description_.getString("font_master");
      titleFont_ = new Font(family, Font.BOLD, scaled(14));
      subtitleFont_ = new Font(family, Font.PLAIN, scaled(11));
      setBackground(description_.getColor("background"));
      // The text and lines are the other of black and white, the colours the background offers.
      setForeground(Color.BLACK.equals(getBackground()) ? Color.WHITE : Color.BLACK);
    }
    repaint();
  }

  // ==========================================================================
  // Painting
  // ==========================================================================

  public void paint(Graphics g) {
    paintPlot((Graphics2D) g, false);
  }

  public void print(Graphics g) {
    paintPlot((Graphics2D) g, true);
  }

  private void paintPlot(Graphics2D g2d, boolean printing) {
    GraphicUtilities.antialias(g2d);
    if (getBackground() != null) {
      g2d.setColor(getBackground());
      GraphicUtilities.fillRect(g2d, 0, 0, getPreferredSize().width, getPreferredSize().height);
    }
    g2d.translate(margins_.left, margins_.top);
    draw(g2d, printing);
    g2d.translate(-margins_.left, -margins_.top);
  }

  /**
   * The title: the variables' long names, and under them the slices shown, centred over width.
   */
  protected void drawTitle(Graphics2D g2d, int width) {
    NcArray a1 = data_.getArray(0), a2 = data_.getArray(1);
    String title = a1.getLongName();
    if (a2 != null && data_.getCombinationType() == CombinationType.TWO_ARRAYS_DEFAULT)
      title += " - " + a2.getLongName();
    else if (a2 != null && data_.getCombinationType() == CombinationType.ARRAY_MAGNITUDE12)
      title = "Magnitude of " + title + " & " + a2.getLongName();
    g2d.setColor(getForeground());
    g2d.setFont(titleFont_);
    FontMetrics fm = g2d.getFontMetrics();
    GraphicUtilities.drawString(g2d, title, (width - fm.stringWidth(title)) / 2f, fm.getAscent());
    int y = fm.getHeight();
    g2d.setFont(subtitleFont_);
    fm = g2d.getFontMetrics();
    String sub = data_.getSliceText();
    GraphicUtilities.drawString(g2d, sub, (width - fm.stringWidth(sub)) / 2f, y + fm.getAscent());
  }
}
