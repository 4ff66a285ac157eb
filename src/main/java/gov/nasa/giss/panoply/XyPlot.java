package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Draws a simple X-Y plot: the data against the coordinate values of its x axis across and of its
 * y axis up, with round-valued ticks, labels and grid lines along both.
 */
public class XyPlot extends AbstractPlot2D {

  protected PrintfFormat xFormat_ = Constants.PFORMAT_4G;
  protected PrintfFormat yFormat_ = Constants.PFORMAT_4G;
  protected String xName_;
  protected String yName_;

  public XyPlot(XyData data, PlotDescription description) {
    super(data, description);
    xName_ = data.getXAxisLabel();
    yName_ = data.getYAxisLabel();
    parameterChanged("all");
  }

  /**
   * Round values from a to b, 1, 2 or 5 times a power of ten apart, five to twelve of them.
   */
  private static double[] ticks(double a, double b) {
    double lo = Math.min(a, b), hi = Math.max(a, b);
    double step = Math.pow(10., Math.floor(Math.log10((hi - lo) / 5)));
    if ((hi - lo) / step > 25) step *= 5;
    else if ((hi - lo) / step > 10) step *= 2;
    long k0 = (long) Math.ceil(lo / step - 1e-9), k1 = (long) Math.floor(hi / step + 1e-9);
    double[] t = new double[(int) Math.max(0, k1 - k0 + 1)];
    for (int i = 0; i < t.length; i++)
      t[i] = (k0 + i) * step;
    return t;
  }

  protected void drawGrid(Graphics2D g2d, boolean printing) {
    XyData data = (XyData) data_;
    int left = gridXMargin_, right = left + gridWidth_, top = gridYMargin_, bottom = top + gridHeight_;
    int afhgt = description_.getInt("axes_font_height");
    Color gcolor = printing ? gridColorPrint_ : gridColorScreen_;
    g2d.setStroke(printing ? gridStrokePrint_ : gridStrokeScreen_);
    g2d.setFont(axisTickFont_);
    FontMetrics fm = g2d.getFontMetrics();

    // Along x: labels under the grid, tick marks at top and bottom, grid lines between.
    for (double v : ticks(data.xLeft_, data.xRight_)) {
      float x = (float) (left + gridWidth_ * (v - data.xLeft_) / (data.xRight_ - data.xLeft_));
      String label = xFormat_.sprintf(v);
      g2d.setColor(getForeground());
      GraphicUtilities.drawString(g2d, label, x - fm.stringWidth(label) / 2f, bottom + 2 + afhgt);
      GraphicUtilities.drawLine(g2d, x, top, x, top + 5);
      GraphicUtilities.drawLine(g2d, x, bottom, x, bottom - 5);
      if (gridOpacity_ > 0 && x > left + 1 && x < right - 1) {
        g2d.setColor(gcolor);
        GraphicUtilities.drawLine(g2d, x, top, x, bottom);
      }
    }
    // Along y: labels left of the grid; the widest sets where the rotated axis name goes.
    int lwidth = 0;
    for (double v : ticks(data.yBottom_, data.yTop_)) {
      float y = (float) (top + gridHeight_ * (v - data.yTop_) / (data.yBottom_ - data.yTop_));
      String label = yFormat_.sprintf(v);
      lwidth = Math.max(lwidth, fm.stringWidth(label));
      g2d.setColor(getForeground());
      GraphicUtilities.drawString(g2d, label, (left - 2) - fm.stringWidth(label), y + afhgt / 2f);
      GraphicUtilities.drawLine(g2d, left, y, left + 5, y);
      GraphicUtilities.drawLine(g2d, right, y, right - 5, y);
      if (gridOpacity_ > 0 && y > top + 1 && y < bottom - 1) {
        g2d.setColor(gcolor);
        GraphicUtilities.drawLine(g2d, left, y, right, y);
      }
    }

    g2d.setColor(getForeground());
    g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
    GraphicUtilities.drawRect(g2d, left, top, gridWidth_, gridHeight_);
    g2d.setFont(axisNameFont_);
    fm = g2d.getFontMetrics();
    GraphicUtilities.drawString(g2d, xName_, left + (gridWidth_ - fm.stringWidth(xName_)) / 2f, bottom + afhgt + 12 + afhgt);
    double tx = left - 2 - lwidth - 10, ty = bottom - (gridHeight_ - fm.stringWidth(yName_)) / 2.;
    g2d.translate(tx, ty);
    g2d.rotate(-Math.PI / 2.);
    GraphicUtilities.drawString(g2d, yName_, 0, 0);
    g2d.rotate(Math.PI / 2.);
    g2d.translate(-tx, -ty);
  }

  /**
   * Converts plot pixels to the fractional data cell shown there; null outside the grid.
   */
  public Point2D.Double transformXY2GridCoords(double x, double y) {
    x -= margins_.left + gridXMargin_;
    y -= margins_.top + gridYMargin_;
    if (x < 0 || y < 0 || x > gridWidth_ || y > gridHeight_) return null;
    return ((XyData) data_).transformXY2GridCoords(x, y);
  }

  public String describePoint(int x, int y) {
    x -= margins_.left + gridXMargin_;
    y -= margins_.top + gridYMargin_;
    if (x < 0 || y < 0 || x > gridWidth_ || y > gridHeight_) return null;
    StringBuilder sb = new StringBuilder();
    ((XyData) data_).describeData(sb, x, y);
    return sb.toString();
  }
}
