package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.map.proj.gui.ProjBooleanField;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.map.proj.gui.ProjField;
import gov.nasa.giss.map.proj.gui.ProjListField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of all map projections. It maps lon/lat (degrees) onto a destination raster of
 * dstWidth_ x dstHeight_ pixels (origin top left, y down), whose map area is the raster less the
 * margins on each side. The map is scaled so that its half-width wf and half-height hf (in units
 * of the sphere radius) fit that area; rS_ is the resulting number of pixels per radius.
 * <p>
 * A global plate-carree source image (lon -180..180 left to right, lat 90..-90 top to bottom)
 * is reprojected through the inverse arrays, which the subclasses fill in
 * calculateInverseArray(). Those arrays are rebuilt lazily, before they are next read, after any
 * change of size, scale, centre, parameters or source.
 */
public abstract class AbstractProjection
{
  protected static final double PI = Math.PI;
  protected static final double HALF_PI = 0.5 * Math.PI;

  /** Property bits: centre latitude editable, interrupted lobes. */
  private static final int OBLIQUE = 0x20000;
  private static final int INTERRUPTED = 0x80000;

  /** Pixels per sphere radius, and its inverse. */
  protected double rS_, oneOverRS_;
  /** Half-width and half-height of the whole map in pixels. */
  protected double wfRS_, hfRS_;
  /** Half-extent of the map area in pixels from the centre. */
  protected int xMax_, yMax_;
  protected int dstCenterX_, dstCenterY_;
  protected int dstWidth_, dstHeight_;
  protected int srcWidth_;
  /** Per destination pixel: source pixel index (or -1), lon (0-360) and lat (or NaN). */
  protected int[] invArray_;
  protected double[] invArrayLon_, invArrayLat_;
  /** Centre longitude and latitude in degrees. */
  protected double lambda0_, phi0_;

  private String name_;
  private int properties_;
  private int xMargin_, yMargin_;
  private double wf_, hf_;
  private double zoom_ = 1.0;
  private int srcHeight_;
  private BufferedImage source_;
  private boolean invStale_ = true;
  private ArrayList<ExtraParameter> parameters_ = new ArrayList<ExtraParameter>();

  private Color background_ = Color.WHITE;
  private Color foreground_ = Color.BLACK;
  private Color gridColor_ = Color.GRAY;
  private Color pathColor_ = Color.BLACK;
  private BasicStroke borderStroke_ = new BasicStroke(1.0f);
  private BasicStroke gridStroke_ = new BasicStroke(0.5f);
  private double lonGridSpacing_ = 30.;
  private double latGridSpacing_ = 30.;
  private boolean gridLabeled_;
  private PointLL[][] pathPoints_;

  /**
   * @param name projection name
   * @param properties property bits
   * @param width destination width in pixels, margins included
   * @param height destination height in pixels, margins included
   * @param xmargin margin left and right of the map area
   * @param ymargin margin above and below the map area
   * @param wf half-width of the map in sphere radii
   * @param hf half-height of the map in sphere radii
   */
  public AbstractProjection(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    name_ = name;
    properties_ = properties;
    setSizeFactors(wf, hf);
    resize(width, height, xmargin, ymargin);
    // Only the scale fields are set here; the subclass hooks run from autoscale() once the
    // subclass is built.
    scale();
  }

  // ==========================================================================
  // Hooks for the subclasses
  // ==========================================================================

  public abstract Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat);

  public abstract PointLL transformXY2LL(double xx, double yy);

  /**
   * Fills the inverse arrays, which have been cleared beforehand.
   */
  protected abstract void calculateInverseArray();

  /**
   * Called first by autoscale(); may set new size factors. The default keeps them.
   */
  protected void prepareScaling() {}

  /**
   * Called last by autoscale(), once the scale fields are set.
   */
  protected void finishScaling() {}

  /**
   * Called when a parameter changes; a null event means all of them changed.
   */
  public void parameterChanged(ProjParameterEvent e) {}

  // ==========================================================================
  // Scaling
  // ==========================================================================

  protected void setSizeFactors(double wf, double hf)
  {
    wf_ = wf;
    hf_ = hf;
  }

  /**
   * Recomputes the scale: prepareScaling(), the scale fields, then finishScaling(). The inverse
   * arrays are only marked for rebuilding.
   */
  public void autoscale()
  {
    prepareScaling();
    scale();
    finishScaling();
  }

  private void scale()
  {
    int mapW = Math.max(1, dstWidth_ - 2 * xMargin_);
    int mapH = Math.max(1, dstHeight_ - 2 * yMargin_);
    rS_ = zoom_ * Math.min(mapW / (2. * wf_), mapH / (2. * hf_));
    oneOverRS_ = 1. / rS_;
    wfRS_ = wf_ * rS_;
    hfRS_ = hf_ * rS_;
    dstCenterX_ = dstWidth_ / 2;
    dstCenterY_ = dstHeight_ / 2;
    xMax_ = mapW / 2;
    yMax_ = mapH / 2;
    invStale_ = true;
  }

  private void resize(int width, int height, int xmargin, int ymargin)
  {
    dstWidth_ = Math.max(1, width);
    dstHeight_ = Math.max(1, height);
    xMargin_ = xmargin;
    yMargin_ = ymargin;
    int n = dstWidth_ * dstHeight_;
    invArray_ = new int[n];
    invArrayLon_ = new double[n];
    invArrayLat_ = new double[n];
  }

  /**
   * Sets the destination size (margins included) and the margins, and rescales.
   */
  public void setSize(int width, int height, int xmargin, int ymargin)
  {
    resize(width, height, xmargin, ymargin);
    autoscale();
  }

  public double getZoom() { return zoom_; }

  /**
   * Scales the map by z about its centre (1 fits the map area).
   */
  public void setZoom(double z)
  {
    zoom_ = z;
    autoscale();
  }

  // ==========================================================================
  // Centre, name and properties
  // ==========================================================================

  public String getName() { return name_; }

  public boolean isOblique() { return (properties_ & OBLIQUE) != 0; }

  public boolean isInterrupted() { return (properties_ & INTERRUPTED) != 0; }

  public boolean isRecenterableLon() { return true; }

  public PointLL getCenter() { return new PointLL(lambda0_, phi0_); }

  public void setCenter(PointLL p) { setCenter(p.getLon(), p.getLat()); }

  public void setCenter(double lon, double lat)
  {
    lambda0_ = normalizeLon180(lon);
    phi0_ = lat;
    autoscale();
  }

  // ==========================================================================
  // Parameters
  // ==========================================================================

  /**
   * Adds a parameter; its index is the order of the calls. Its current value is applied at once
   * through parameterChanged.
   */
  protected void addParameter(ExtraParameter p)
  {
    parameters_.add(p);
    p.projection_ = this;
    parameterChanged(new ProjParameterEvent(p));
  }

  public ExtraParameter getParameter(int i) { return parameters_.get(i); }

  public int getParameterCount() { return parameters_.size(); }

  /**
   * Returns an editor showing the current value of parameter i.
   */
  public ProjField getParameterField(int i)
  {
    ExtraParameter p = getParameter(i);
    if (p instanceof DoubleParameter)
      return new ProjDoubleField((DoubleParameter) p, ((DoubleParameter) p).getValue());
    if (p instanceof BooleanParameter)
      return new ProjBooleanField((BooleanParameter) p, ((BooleanParameter) p).isSelected());
    return new ProjListField((ListParameter) p);
  }

  // ==========================================================================
  // Transform helpers
  // ==========================================================================

  protected double toRadians(double deg) { return deg * (Math.PI / 180.); }

  protected double toDegrees(double rad) { return rad * (180. / Math.PI); }

  protected double normalizeLon180(double lon) { return PointLL.normalizeLon(lon); }

  protected double normalizeLon360(double lon) { return PointLL.normalizeLon360(lon); }

  /**
   * Longitude relative to the centre, wrapped to [-pi, pi], in radians.
   */
  protected double lon2LambdaRad(double lon) { return toRadians(normalizeLon180(lon - lambda0_)); }

  /**
   * Like transformLL2XYIgnoreMargins, but null when the point lies outside the destination
   * raster (the map area widened by the margins).
   */
  public Point2D.Double transformLL2XY(double lon, double lat)
  {
    Point2D.Double p = transformLL2XYIgnoreMargins(lon, lat);
    if (p == null || p.x < 0 || p.x > dstWidth_ || p.y < 0 || p.y > dstHeight_)
      return null;
    return p;
  }

  // ==========================================================================
  // Source image and inverse arrays
  // ==========================================================================

  /**
   * Sets the global plate-carree source image. Its pixels are read at each paint.
   */
  public void setSource(BufferedImage img)
  {
    source_ = img;
    int w = (img == null) ? 0 : img.getWidth();
    int h = (img == null) ? 0 : img.getHeight();
    if (w != srcWidth_ || h != srcHeight_)
      invStale_ = true;
    srcWidth_ = w;
    srcHeight_ = h;
  }

  /**
   * Source column of a longitude, or -1 when there is none.
   */
  protected int getSrcPixelX(double lon)
  {
    if (srcWidth_ <= 0 || Double.isNaN(lon)) return -1;
    int x = (int) ((normalizeLon180(lon) + 180.) * srcWidth_ / 360.);
    return Math.min(x, srcWidth_ - 1);
  }

  /**
   * Source row of a latitude, or -1 when there is none (also for NaN).
   */
  protected int getSrcPixelY(double lat)
  {
    if (srcHeight_ <= 0 || !(Math.abs(lat) <= 90.)) return -1;
    int y = (int) ((90. - lat) * srcHeight_ / 180.);
    return Math.min(y, srcHeight_ - 1);
  }

  /**
   * Rebuilds the inverse arrays if anything changed. A rebuild may itself rescale (an oblique
   * projection rotates lazily), so it repeats until they are current.
   */
  private synchronized void updateInverseArrays()
  {
    while (invStale_)
    {
      invStale_ = false;
      Arrays.fill(invArray_, -1);
      Arrays.fill(invArrayLon_, Double.NaN);
      Arrays.fill(invArrayLat_, Double.NaN);
      calculateInverseArray();
    }
  }

  // ==========================================================================
  // Painting
  // ==========================================================================

  /**
   * Paints the map: on-map pixels from the source image (the background colour where it has no
   * pixel), then grid, path and border. Pixels off the map are left untouched.
   */
  public void paintCompleteMap(Graphics2D g)
  {
    updateInverseArrays();
    int[] src = (source_ == null) ? null
        : source_.getRGB(0, 0, srcWidth_, srcHeight_, null, 0, srcWidth_);
    int bg = (background_ == null) ? 0 : background_.getRGB();
    BufferedImage img = new BufferedImage(dstWidth_, dstHeight_, BufferedImage.TYPE_INT_ARGB);
    int[] px = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
    for (int i = 0; i < px.length; i++)
    {
      if (src != null && invArray_[i] >= 0)
        px[i] = src[invArray_[i]];
      else if (!Double.isNaN(invArrayLat_[i]))
        px[i] = bg;
    }
    g.drawImage(img, 0, 0, null);

    Shape clip = g.getClip();
    g.clipRect(0, 0, dstWidth_, dstHeight_);
    paintGrid(g);
    if (pathPoints_ != null && pathColor_ != null)
    {
      g.setColor(pathColor_);
      g.setStroke(borderStroke_);
      for (PointLL[] line : pathPoints_)
      {
        double[] lon = new double[line.length];
        double[] lat = new double[line.length];
        for (int i = 0; i < line.length; i++)
        {
          lon[i] = line[i].getLon();
          lat[i] = line[i].getLat();
        }
        drawLines(g, lon, lat);
      }
    }
    drawBorder(g, borderStroke_, foreground_);
    g.setClip(clip);
  }

  private void paintGrid(Graphics2D g)
  {
    if (gridColor_ == null) return;
    g.setStroke(gridStroke_);
    if (lonGridSpacing_ > 0)
    {
      for (double lon = Math.ceil((lambda0_ - 180.) / lonGridSpacing_) * lonGridSpacing_;
           lon <= lambda0_ + 180.; lon += lonGridSpacing_)
      {
        g.setColor(gridColor_);
        drawLines(g, steps(lon, lon, 181), steps(-90., 90., 181));
        drawLabel(g, lon, 0., normalizeLon180(lon));
      }
    }
    if (latGridSpacing_ > 0)
    {
      for (double lat = Math.ceil(-90. / latGridSpacing_) * latGridSpacing_;
           lat <= 90.; lat += latGridSpacing_)
      {
        g.setColor(gridColor_);
        drawLines(g, steps(lambda0_ - 180., lambda0_ + 180., 361), steps(lat, lat, 361));
        drawLabel(g, lambda0_, lat, lat);
      }
    }
  }

  private void drawLabel(Graphics2D g, double lon, double lat, double value)
  {
    if (!gridLabeled_ || foreground_ == null) return;
    Point2D.Double p = transformLL2XY(lon, lat);
    if (p == null) return;
    g.setColor(foreground_);
    String s = (value == Math.rint(value)) ? Long.toString((long) value) : Double.toString(value);
    g.drawString(s + "\u00b0", (float) p.x + 2, (float) p.y - 2);
  }

  /**
   * n values evenly spaced from a to b.
   */
  protected static double[] steps(double a, double b, int n)
  {
    double[] v = new double[n];
    for (int i = 0; i < n; i++)
      v[i] = a + (b - a) * i / (n - 1);
    return v;
  }

  /**
   * Draws a lon/lat polyline. It is broken where a point is off the map, or where a segment
   * jumps across an edge or seam: there the projected midpoint lies far from the chord.
   */
  protected void drawLines(Graphics2D g, double[] lon, double[] lat)
  {
    GeneralPath path = new GeneralPath();
    Point2D.Double prev = null;
    for (int i = 0; i < lon.length; i++)
    {
      Point2D.Double p = transformLL2XY(lon[i], lat[i]);
      if (p == null) { prev = null; continue; }
      Point2D.Double m = (prev == null) ? null : transformLL2XY(
          lon[i - 1] + 0.5 * normalizeLon180(lon[i] - lon[i - 1]), 0.5 * (lat[i] + lat[i - 1]));
      if (m != null
          && m.distance(0.5 * (p.x + prev.x), 0.5 * (p.y + prev.y)) <= 0.25 * p.distance(prev) + 1.)
        path.lineTo(p.x, p.y);
      else
        path.moveTo(p.x, p.y);
      prev = p;
    }
    g.draw(path);
  }

  /**
   * Draws the map outline: the meridians just inside lambda0_ +-180 and the polar parallels.
   */
  public void drawBorder(Graphics2D g, BasicStroke stroke, Color color)
  {
    if (stroke == null || color == null) return;
    g.setStroke(stroke);
    g.setColor(color);
    double e = 180. - 1.0e-3;
    drawLines(g, steps(lambda0_ - e, lambda0_ - e, 181), steps(-90., 90., 181));
    drawLines(g, steps(lambda0_ + e, lambda0_ + e, 181), steps(-90., 90., 181));
    drawLines(g, steps(lambda0_ - e, lambda0_ + e, 361), steps(90., 90., 361));
    drawLines(g, steps(lambda0_ - e, lambda0_ + e, 361), steps(-90., -90., 361));
  }

  // ==========================================================================
  // Drawing attributes
  // ==========================================================================

  public Color getBackground() { return background_; }
  public void setBackground(Color c) { background_ = c; }

  public Color getForeground() { return foreground_; }
  public void setForeground(Color c) { foreground_ = c; }

  public BasicStroke getBorderStroke() { return borderStroke_; }
  public void setBorderStroke(BasicStroke s) { borderStroke_ = s; }

  public double getLonGridSpacing() { return lonGridSpacing_; }
  public void setLonGridSpacing(double d) { lonGridSpacing_ = d; }

  public double getLatGridSpacing() { return latGridSpacing_; }
  public void setLatGridSpacing(double d) { latGridSpacing_ = d; }

  public void setGridSpacing(double d)
  {
    lonGridSpacing_ = d;
    latGridSpacing_ = d;
  }

  public Color getGridColor() { return gridColor_; }
  public void setGridColor(Color c) { gridColor_ = c; }

  public BasicStroke getGridStroke() { return gridStroke_; }
  public void setGridStroke(BasicStroke s) { gridStroke_ = s; }

  public boolean isGridLabeled() { return gridLabeled_; }
  public void setGridLabeled(boolean b) { gridLabeled_ = b; }

  /**
   * Outline paths to draw: each row is one polyline of lon/lat points. Null draws none.
   */
  public PointLL[][] getPathPoints() { return pathPoints_; }
  public void setPathPoints(PointLL[][] p) { pathPoints_ = p; }

  public Color getPathColor() { return pathColor_; }
  public void setPathColor(Color c) { pathColor_ = c; }
}
