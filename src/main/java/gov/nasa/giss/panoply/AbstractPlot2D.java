package gov.nasa.giss.panoply;

import gov.nasa.giss.data.ContourStyle;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableOutlier;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * A plot of 2-D data on a grid of pixels, gridWidth_ x gridHeight_, whose corner lies at
 * (gridXMargin_, gridYMargin_) inside the margins. It draws the title above the grid, the data
 * as an image coloured by the colour table, contour lines, vectors (for the magnitude of two
 * arrays), the subclass's grid and axes, and the colour bar with its outlier marks below.
 */
public abstract class AbstractPlot2D extends AbstractPlot {

  protected int gridXMargin_;
  protected int gridYMargin_;
  protected int gridWidth_;
  protected int gridHeight_;
  /** Top of the colour bar piece, below the grid and its axis labels. */
  protected int scaleTop_;
  protected Color gridColorScreen_;
  protected Color gridColorPrint_;
  protected BasicStroke gridStrokeScreen_;
  protected BasicStroke gridStrokePrint_;
  /** Grid opacity in percent. */
  protected int gridOpacity_;
  protected Font axisTickFont_;
  protected Font axisNameFont_;
  protected int xMajorDiv_;
  protected int xMinorDiv_;
  protected boolean needsDataRedraw_ = true;
  protected boolean needsRecontour_ = true;

  protected AbstractColorTable colorTable_;
  protected boolean colorsInverted_;
  protected Color invalidColor_;
  /** The colour scale's range, in the values' form (log10 when logarithmic). */
  protected double scaleMin_ = 0.;
  protected double scaleMax_ = 1.;
  protected BufferedImage dataImage_;
  private GeneralPath contourPath_;
  private ArrayList<Object[]> contourLabels_;

  protected AbstractPlot2D(AbstractData2D data, PlotDescription description) {
    super(data, description);
    Dimension d = description.getDataGridSize();
    gridWidth_ = d.width;
    gridHeight_ = d.height;
    gridXMargin_ = scaled(50);
    gridYMargin_ = titleHeight_;
    scaleTop_ = gridYMargin_ + gridHeight_ + scaled(45);
  }

  /**
   * Fractional data cell position (column, row) of a point of the plot, null off the grid.
   */
  public abstract Point2D.Double transformXY2GridCoords(double x, double y);

  /**
   * Axes, labels and grid lines, drawn over the data.
   */
  protected abstract void drawGrid(Graphics2D g2d, boolean printing);

  /**
   * Vectors of the two arrays; none by default.
   */
  protected void drawVectors(Graphics2D g2d, boolean printing) {}

  /**
   * The magnitude drawn as one vector spacing long: vector_value, or the largest magnitude when 0
   * (cells without a value are passed over). Also sets the vector colour, opacity and stroke.
   */
  protected double startVectors(Graphics2D g2d) {
    AbstractData2D data = (AbstractData2D) data_;
    double ref = description_.getDouble("vector_value");
    if (ref <= 0) {
      for (int r = 0; r < data.getHeight(); r++)
        for (int c = 0; c < data.getWidth(); c++) {
          double[] v = data.getComponentsAt(c, r);
          double m = Math.hypot(v[0], v[1]);
          if (m > ref) ref = m;
        }
    }
    Color c = description_.getColor("vector_color");
    g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(2.55f * description_.getInt("vector_WEIGHT"))));
    g2d.setStroke(new BasicStroke(1f));
    return ref;
  }

  /**
   * Adds to the path an arrow of length len centred on (cx, cy) along the unit vector (ux, uy).
   */
  protected void addArrow(GeneralPath arrows, double cx, double cy, double ux, double uy, double len) {
    double tx = cx + ux * len / 2, ty = cy + uy * len / 2;
    arrows.moveTo(tx - ux * len, ty - uy * len);
    arrows.lineTo(tx, ty);
    double head = Math.min(len / 3, scaled(5));
    arrows.moveTo(tx - head * (ux * 0.87 - uy * 0.5), ty - head * (uy * 0.87 + ux * 0.5));
    arrows.lineTo(tx, ty);
    arrows.lineTo(tx - head * (ux * 0.87 + uy * 0.5), ty - head * (uy * 0.87 - ux * 0.5));
  }

  public Dimension getPreferredSize() {
    return new Dimension(margins_.left + margins_.right + 2 * gridXMargin_ + gridWidth_,
        margins_.top + margins_.bottom + scaleTop_ + scaled(60));
  }

  // ==========================================================================
  // Changes
  // ==========================================================================

  protected void parameterChanged(String pname) {
    super.parameterChanged(pname);
    boolean changeAll = (pname == null) || pname.equals("all");
    if (changeAll || pname.equals("axes_font_height") || pname.equals("font_master")) {
      int afh = description_.getInt("axes_font_height");
      axisTickFont_ = new Font(description_.getString("font_master"), Font.PLAIN, afh);
      axisNameFont_ = new Font(description_.getString("font_master"), Font.PLAIN, afh + scaled(2));
    }
    if (changeAll || pname.equals("xy_grid_color") || pname.equals("xy_grid_WEIGHT")) {
      gridOpacity_ = description_.getInt("xy_grid_WEIGHT");
      setGridColors(description_.getColor("xy_grid_color"), gridOpacity_);
      gridStrokeScreen_ = new BasicStroke(1f);
      gridStrokePrint_ = new BasicStroke(0.5f);
    }
    if (changeAll || pname.equals("xy_x_axismajor_div") || pname.equals("xy_x_axisminor_div")) {
      xMajorDiv_ = description_.getInt("xy_x_axismajor_div");
      xMinorDiv_ = description_.getInt("xy_x_axisminor_div");
    }
    if (changeAll || pname.equals("interpolate")) {
      data_.setInterpolated(description_.getBoolean("interpolate"));
    }
    if (changeAll || pname.equals("scale_log10")) {
      data_.setLogarithmic(description_.getBoolean("scale_log10"));
    }
    if (changeAll || pname.equals("colorbar") || pname.equals("colorbarFlip") || pname.equals("invalids")) {
      colorTable_ = (AbstractColorTable) description_.get("colorbar");
      colorsInverted_ = description_.getBoolean("colorbarFlip");
      invalidColor_ = description_.getColor("invalids");
      needsDataRedraw_ = true;
    }
    if (changeAll || pname.equals("autoFitScale") || pname.equals("scale_log10")
        || pname.equals("scale_minimum") || pname.equals("scale_maximum")) {
      updateScaleRange();
    }
    if (changeAll || pname.startsWith("contour_") || pname.startsWith("scale")) {
      needsRecontour_ = true;
    }
  }

  /**
   * The grid colours with opacity in percent: for the screen with alpha, for print (where alpha
   * may be lost) opaque, drawn thinner.
   */
  protected void setGridColors(Color c, int opacity) {
    gridColorScreen_ = new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(2.55f * opacity));
    gridColorPrint_ = new Color(c.getRGB());
  }

  public void dataChanged(DataEvent e) {
    needsDataRedraw_ = true;
    needsRecontour_ = true;
    updateScaleRange();
    super.dataChanged(e);
  }

  /**
   * Takes the scale range from the description; fitted to the data (and written back) when
   * autoFitScale is set or no range is given.
   */
  private void updateScaleRange() {
    boolean log = description_.getBoolean("scale_log10");
    double min = description_.getDouble("scale_minimum");
    double max = description_.getDouble("scale_maximum");
    if (description_.getBoolean("autoFitScale") || Double.isNaN(min) || Double.isNaN(max)) {
      double dmin = data_.getMinimumValue(), dmax = data_.getMaximumValue();
      if (Double.isNaN(dmin)) {
        dmin = 0.;
        dmax = 1.;
      }
      min = log ? Math.pow(10., dmin) : dmin;
      max = log ? Math.pow(10., dmax) : dmax;
      if (min != description_.getDouble("scale_minimum")) description_.setDouble("scale_minimum", min);
      if (max != description_.getDouble("scale_maximum")) description_.setDouble("scale_maximum", max);
    }
    scaleMin_ = log ? Math.log10(min) : min;
    scaleMax_ = log ? Math.log10(max) : max;
    if (!(scaleMax_ > scaleMin_)) {
      // One value: a unit range around it.
      scaleMin_ -= 0.5;
      scaleMax_ = scaleMin_ + 1.;
    }
    needsDataRedraw_ = true;
  }

  // ==========================================================================
  // Drawing
  // ==========================================================================

  protected void draw(Graphics2D g2d, boolean printing) {
    drawTitle(g2d, 2 * gridXMargin_ + gridWidth_);
    drawData(g2d, printing);
    if (!ContourStyle.NONE.nameMatchesIC(description_.getString("contour_style")))
      drawContours(g2d, printing);
    if (data_.getCombinationType() == CombinationType.ARRAY_MAGNITUDE12)
      drawVectors(g2d, printing);
    drawGrid(g2d, printing);
    drawScale(g2d, printing);
  }

  /**
   * The data image on the grid.
   */
  protected void drawData(Graphics2D g2d, boolean printing) {
    if (needsDataRedraw_ || dataImage_ == null) {
      dataImage_ = createDataImage();
      needsDataRedraw_ = false;
    }
    g2d.drawImage(dataImage_, gridXMargin_, gridYMargin_, gridWidth_, gridHeight_, null);
  }

  /**
   * The data's grid of pixels coloured by the colour table.
   */
  protected BufferedImage createDataImage() {
    AbstractData2D data = (AbstractData2D) data_;
    Dimension d = data.getGridSize();
    double[] v = data.getGridValues(data.isInterpolated());
    int[] px = new int[v.length];
    for (int i = 0; i < v.length; i++)
      px[i] = colorOf(v[i]).getRGB();
    BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
    img.setRGB(0, 0, d.width, d.height, px, 0, d.width);
    return img;
  }

  /**
   * The colour of a value: its bin of the colour table over the scale range, the outlier colours
   * beyond the range, the invalids colour for NaN.
   */
  protected Color colorOf(double v) {
    if (Double.isNaN(v)) return invalidColor_;
    if (v < scaleMin_) return colorTable_.getMinOutlierColor(colorsInverted_);
    if (v > scaleMax_) return colorTable_.getMaxOutlierColor(colorsInverted_);
    int n = colorTable_.getColorCount();
    int bin = Math.min(n - 1, (int) ((v - scaleMin_) / (scaleMax_ - scaleMin_) * n));
    return colorTable_.getColorAt(colorsInverted_ ? n - 1 - bin : bin);
  }

  /**
   * A value of the scale as written, 10^v when logarithmic.
   */
  protected String formatValue(double v) {
    if (data_.isLogarithmic()) v = Math.pow(10., v);
    return new PrintfFormat(description_.getString("scaleFormat")).sprintf(v);
  }

  // ==========================================================================
  // Contours
  // ==========================================================================

  /**
   * The plot position of a position on the data's grid of pixels, null where it is not shown.
   */
  protected Point2D.Double transformDataGrid2XY(double x, double y) {
    return new Point2D.Double(gridXMargin_ + x * gridWidth_ / ((AbstractData2D) data_).getGridSize().width,
        gridYMargin_ + y * gridHeight_ / ((AbstractData2D) data_).getGridSize().height);
  }

  /**
   * Lines at the values of the colour bar's major ticks (and minor ones, for "minor" locations).
   */
  protected void drawContours(Graphics2D g2d, boolean printing) {
    if (needsRecontour_ || contourPath_ == null) {
      computeContours();
      needsRecontour_ = false;
    }
    Color c = description_.getColor("contour_color");
    g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(),
        Math.round(2.55f * description_.getInt("contour_WEIGHT"))));
    g2d.setStroke(new BasicStroke(scaled(1), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    g2d.draw(contourPath_);
    if (description_.getBoolean("contour_labels")) {
      g2d.setFont(axisTickFont_);
      FontMetrics fm = g2d.getFontMetrics();
      for (Object[] label : contourLabels_) {
        Point2D.Double p = (Point2D.Double) label[0];
        String s = (String) label[1];
        GraphicUtilities.drawString(g2d, s, (float) p.x - fm.stringWidth(s) / 2f, (float) p.y + fm.getAscent() / 2f);
      }
    }
  }

  private void computeContours() {
    contourPath_ = new GeneralPath();
    contourLabels_ = new ArrayList<Object[]>();
    AbstractData2D data = (AbstractData2D) data_;
    int w = data.getGridSize().width, h = data.getGridSize().height;
    double[] v = data.getGridValues(true);
    int n = description_.getInt("scaleDivisions");
    if (description_.getString("contour_location").equalsIgnoreCase("minor"))
      n *= description_.getInt("scaleSubdivisions");
    double maxJump = scaled(20), labelSpace = scaled(150);
    double[] ex = new double[4], ey = new double[4];
    for (int k = 1; k < n; k++) {
      double level = scaleMin_ + k * (scaleMax_ - scaleMin_) / n;
      ArrayList<Point2D.Double> labelled = new ArrayList<Point2D.Double>();
      for (int y = 0; y < h - 1; y++) {
        for (int x = 0; x < w - 1; x++) {
          // Corners clockwise from top left; edges top, right, bottom, left.
          double a = v[y * w + x], b = v[y * w + x + 1], c = v[(y + 1) * w + x + 1], d = v[(y + 1) * w + x];
          if (Double.isNaN(a + b + c + d)) continue;
          int m = 0;
          if (cross(a, b, level)) { ex[m] = x + (level - a) / (b - a); ey[m++] = y; }
          if (cross(b, c, level)) { ex[m] = x + 1; ey[m++] = y + (level - b) / (c - b); }
          if (cross(d, c, level)) { ex[m] = x + (level - d) / (c - d); ey[m++] = y + 1; }
          if (cross(a, d, level)) { ex[m] = x; ey[m++] = y + (level - a) / (d - a); }
          if (m == 2) {
            addSegment(ex[0], ey[0], ex[1], ey[1], maxJump);
          } else if (m == 4) {
            // A saddle: the lines part the two corners above the level from each other.
            int j = (a > level) ? 1 : 3;
            addSegment(ex[0], ey[0], ex[j], ey[j], maxJump);
            addSegment(ex[2], ey[2], ex[4 - j], ey[4 - j], maxJump);
          } else {
            continue;
          }
          Point2D.Double p = transformDataGrid2XY(ex[0] + 0.5, ey[0] + 0.5);
          if (p != null && labelled.stream().allMatch(q -> q.distance(p) > labelSpace)) {
            labelled.add(p);
            contourLabels_.add(new Object[] { p, formatValue(level) });
          }
        }
      }
    }
  }

  private static boolean cross(double a, double b, double level) {
    return (a > level) != (b > level);
  }

  /**
   * Adds a contour segment between two grid positions (pixel centres at +0.5), unless it falls
   * off the plot or jumps across a seam of the map.
   */
  private void addSegment(double x1, double y1, double x2, double y2, double maxJump) {
    Point2D.Double p1 = transformDataGrid2XY(x1 + 0.5, y1 + 0.5);
    Point2D.Double p2 = transformDataGrid2XY(x2 + 0.5, y2 + 0.5);
    if (p1 == null || p2 == null || p1.distance(p2) > maxJump) return;
    contourPath_.moveTo(p1.x, p1.y);
    contourPath_.lineTo(p2.x, p2.y);
  }

  // ==========================================================================
  // Colour bar
  // ==========================================================================

  /**
   * The colour bar below the grid: a box per colour, the outlier marks at its ends, ticks at
   * the major and minor divisions with the major ones labelled, and the caption under it.
   */
  protected void drawScale(Graphics2D g2d, boolean printing) {
    int barWidth = gridWidth_ * 3 / 4;
    int barHeight = scaled(14);
    int left = gridXMargin_ + (gridWidth_ - barWidth) / 2;
    int top = scaleTop_;
    int n = colorTable_.getColorCount();
    for (int i = 0; i < n; i++) {
      g2d.setColor(colorTable_.getColorAt(colorsInverted_ ? n - 1 - i : i));
      float x0 = left + (float) i * barWidth / n, x1 = left + (float) (i + 1) * barWidth / n;
      // Overlapping by a fraction of a pixel leaves no seams in antialiased output.
      GraphicUtilities.fillRect(g2d, x0, top, x1 - x0 + 0.5f, barHeight);
    }
    boolean triangle = ColorTableOutlier.TRIANGLE.nameMatchesIC(description_.getString("scale_outlier_shape"));
    int gap = scaled(3);
    Shape minMark = outlierMark(left - gap, top, -barHeight, barHeight, triangle);
    Shape maxMark = outlierMark(left + barWidth + gap, top, barHeight, barHeight, triangle);
    g2d.setColor(colorTable_.getMinOutlierColor(colorsInverted_));
    g2d.fill(minMark);
    g2d.setColor(colorTable_.getMaxOutlierColor(colorsInverted_));
    g2d.fill(maxMark);

    g2d.setColor(getForeground());
    g2d.setStroke(new BasicStroke(1f));
    g2d.draw(minMark);
    g2d.draw(maxMark);
    g2d.draw(new Rectangle2D.Float(left, top, barWidth, barHeight));
    g2d.setFont(axisTickFont_);
    FontMetrics fm = g2d.getFontMetrics();
    int div = description_.getInt("scaleDivisions");
    int sub = description_.getInt("scaleSubdivisions");
    for (int i = 0; i <= div * sub; i++) {
      float x = left + (float) i * barWidth / (div * sub);
      boolean major = (i % sub == 0);
      GraphicUtilities.drawLine(g2d, x, top + barHeight, x, top + barHeight + scaled(major ? 5 : 3));
      if (major) {
        String s = formatValue(scaleMin_ + i * (scaleMax_ - scaleMin_) / (div * sub));
        GraphicUtilities.drawString(g2d, s, x - fm.stringWidth(s) / 2f, top + barHeight + scaled(6) + fm.getAscent());
      }
    }
    String caption = description_.getBoolean("scale_caption_isdefault") ? data_.getCaption()
        : description_.getString("scale_caption_text");
    g2d.setFont(axisNameFont_);
    FontMetrics cfm = g2d.getFontMetrics();
    GraphicUtilities.drawString(g2d, caption, left + (barWidth - cfm.stringWidth(caption)) / 2f,
        top + barHeight + scaled(8) + fm.getHeight() + cfm.getAscent());
  }

  /**
   * A triangle pointing away from the bar, or a square, beside the bar at x; dx gives the side.
   */
  private static Shape outlierMark(int x, int top, int dx, int size, boolean triangle) {
    if (triangle)
      return new Polygon(new int[] { x, x + dx, x }, new int[] { top, top + size / 2, top + size }, 3);
    return new Rectangle2D.Float(Math.min(x, x + dx), top, size, size);
  }
}
