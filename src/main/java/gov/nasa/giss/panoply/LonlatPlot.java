package gov.nasa.giss.panoply;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.EquirectRegional;
import gov.nasa.giss.map.proj.Equirectangular;
import gov.nasa.giss.map.proj.ProjectionFactory;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A longitude-latitude plot: a map of the data through the map projection llMapProjection, with
 * its grid and overlay; or, when llPlotType names a zonal plot, a line of the mean of each
 * latitude.
 */
public class LonlatPlot extends AbstractPlot2D {

  private static final PrintfFormat LL_FORMAT = new PrintfFormat("%.2f");

  private AbstractProjection projection_;
  private boolean zonal_;

  public LonlatPlot(LonlatData data, PlotDescription description) {
    super(data, description);
    // A map has no axis labels under it.
    scaleTop_ = gridYMargin_ + gridHeight_ + scaled(20);
    parameterChanged("all");
  }

  public boolean isZonal() {
    return zonal_;
  }

  /**
   * Whether the map shows a region (in the regional projection) rather than the globe.
   */
  public boolean isRegional() {
    return !zonal_ && projection_ instanceof EquirectRegional;
  }

  public boolean isGlobal() {
    return !zonal_ && !isRegional();
  }

  // ==========================================================================
  // Changes
  // ==========================================================================

  protected void parameterChanged(String pname) {
    super.parameterChanged(pname);
    boolean changeAll = (pname == null) || pname.equals("all");
    if (changeAll || pname.equals("llPlotType")) {
      zonal_ = description_.getString("llPlotType").indexOf("Zon") > -1;
    }
    if (changeAll || pname.equals("llMapProjection")) {
      createProjection(description_.getString("llMapProjection"));
    }
    if (changeAll || pname.startsWith("llMap")) {
      projection_.setCenter(description_.getDouble("llMapLongitude"), description_.getDouble("llMapLatitude"));
      projection_.setGridSpacing(description_.getInt("llMapGridSpacing"));
      projection_.setBorderStroke(new BasicStroke(1f));
      AbstractOverlay overlay = (AbstractOverlay) description_.get("llMapOverlay");
      projection_.setPathPoints((overlay instanceof OutlineOverlay) ? ((OutlineOverlay) overlay).getPoints() : null);
      projection_.setPathColor(overlayColor());
      needsDataRedraw_ = true;
      needsRecontour_ = true;
    }
    repaint();
  }

  /**
   * Makes the projection of the name, keeping centre and zoom of the one before. A name that is
   * no projection keeps the one before (or, at first, Equirectangular) and throws.
   */
  private void createProjection(String name) {
    AbstractProjection p = null;
    try {
      p = name.equals(EquirectRegional.PROJECTION_NAME) ? new EquirectRegional(gridWidth_, gridHeight_, 1, 1)
          : ProjectionFactory.create(name, gridWidth_, gridHeight_, 1, 1);
    } catch (RuntimeException exc) {
      if (projection_ != null) {
        description_.setString("llMapProjection", projection_.getName());
        throw exc;
      }
      p = new Equirectangular(gridWidth_, gridHeight_, 1, 1);
    }
    if (projection_ != null) p.setZoom(projection_.getZoom());
    p.setForeground(getForeground());
    projection_ = p;
  }

  public AbstractProjection getProjection() {
    return projection_;
  }

  /**
   * Redraws the map after a change of its projection's parameters.
   */
  public void projectionChanged() {
    needsRecontour_ = true;
    repaint();
  }

  private Color overlayColor() {
    Color c = description_.getColor("llMapOverlayColor");
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(2.55f * description_.getInt("llMapOverlayOpacity")));
  }

  // ==========================================================================
  // Points
  // ==========================================================================

  /**
   * The longitude and latitude at a point of the plot, null off the map or on a zonal plot.
   */
  public PointLL transformXY2LL(int x, int y) {
    if (zonal_) return null;
    return projection_.transformXY2LL(x - margins_.left - gridXMargin_, y - margins_.top - gridYMargin_);
  }

  public Point2D.Double transformXY2GridCoords(double x, double y) {
    PointLL ll = transformXY2LL((int) x, (int) y);
    return (ll == null) ? null : ((LonlatData) data_).transformLL2GridCoords(ll.getLon(), ll.getLat());
  }

  public String describePoint(int x, int y) {
    PointLL ll = transformXY2LL(x, y);
    if (ll == null) return null;
    double v = ((LonlatData) data_).valueAtLonLat(ll.getLon(), ll.getLat());
    if (data_.isLogarithmic()) v = Math.pow(10., v);
    return "Lon " + LL_FORMAT.sprintf(ll.getLon()) + ", Lat " + LL_FORMAT.sprintf(ll.getLat()) + ": "
        + new PrintfFormat(data_.getScaleFormat()).sprintf(v) + " " + data_.getCaption();
  }

  /**
   * A position on the data's global grid of pixels, through the projection onto the plot.
   */
  protected Point2D.Double transformDataGrid2XY(double x, double y) {
    Dimension d = ((LonlatData) data_).getGridSize();
    Point2D.Double p = projection_.transformLL2XY(-180. + x * 360. / d.width, 90. - y * 180. / d.height);
    if (p != null) p.setLocation(p.x + gridXMargin_, p.y + gridYMargin_);
    return p;
  }

  // ==========================================================================
  // Drawing
  // ==========================================================================

  protected void draw(Graphics2D g2d, boolean printing) {
    if (!zonal_) {
      super.draw(g2d, printing);
      return;
    }
    drawTitle(g2d, 2 * gridXMargin_ + gridWidth_);
    drawGrid(g2d, printing);
  }

  /**
   * The data image, masked by a mask overlay, as the source of the map.
   */
  protected void drawData(Graphics2D g2d, boolean printing) {
    if (needsDataRedraw_ || dataImage_ == null) {
      dataImage_ = createDataImage();
      AbstractOverlay overlay = (AbstractOverlay) description_.get("llMapOverlay");
      if (overlay instanceof MaskOverlay) {
        Graphics2D ig = dataImage_.createGraphics();
        ig.drawImage(((MaskOverlay) overlay).getMask(overlayColor(), description_.getBoolean("llMapOverlayInvert")),
            0, 0, dataImage_.getWidth(), dataImage_.getHeight(), null);
        ig.dispose();
      }
      needsDataRedraw_ = false;
    }
    projection_.setSource(dataImage_);
    setGridColors(description_.getColor("llMapGridColor"), description_.getInt("llMapGridOpacity"));
    projection_.setGridColor(description_.getInt("llMapGridSpacing") > 0 ? (printing ? gridColorPrint_ : gridColorScreen_) : null);
    projection_.setGridStroke(printing ? gridStrokePrint_ : gridStrokeScreen_);
    g2d.translate(gridXMargin_, gridYMargin_);
    projection_.paintCompleteMap(g2d);
    g2d.translate(-gridXMargin_, -gridYMargin_);
  }

  /**
   * The map's grid is drawn with it; a zonal plot draws its axes, grid and mean line here.
   */
  protected void drawGrid(Graphics2D g2d, boolean printing) {
    if (zonal_) drawZonal(g2d, printing);
  }

  /**
   * Arrows on a lattice of the map: array 1 and array 2 are the components along the
   * llMapVectorDirection1/2 directions, the length is the magnitude over vector_value (the
   * largest magnitude when 0) times the lattice spacing.
   */
  protected void drawVectors(Graphics2D g2d, boolean printing) {
    LonlatData data = (LonlatData) data_;
    double ref = startVectors(g2d);
    double[] e1 = direction(description_.getString("llMapVectorDirection1"));
    double[] e2 = direction(description_.getString("llMapVectorDirection2"));
    int spacing = scaled(20);
    GeneralPath arrows = new GeneralPath();
    for (int y = spacing / 2; y < gridHeight_; y += spacing) {
      for (int x = spacing / 2; x < gridWidth_; x += spacing) {
        PointLL ll = projection_.transformXY2LL(x, y);
        Point2D.Double gc = (ll == null) ? null : data.transformLL2GridCoords(ll.getLon(), ll.getLat());
        if (gc == null || !(ref > 0)) continue;
        double[] v = data.getComponentsAt(Math.floorMod((int) Math.round(gc.x), data.getWidth()),
            Math.min(data.getHeight() - 1, (int) Math.round(gc.y)));
        double east = v[0] * e1[0] + v[1] * e2[0], north = v[0] * e1[1] + v[1] * e2[1];
        double m = Math.hypot(east, north);
        if (!(m > 0)) continue;
        // The direction on the map, from a step of a tenth of a degree along the vector.
        double dlon = 0.1 * east / m / Math.max(0.01, Math.cos(Math.toRadians(ll.getLat())));
        Point2D.Double p0 = projection_.transformLL2XY(ll.getLon(), ll.getLat());
        Point2D.Double p1 = projection_.transformLL2XY(ll.getLon() + dlon, ll.getLat() + 0.1 * north / m);
        if (p0 == null || p1 == null || p0.distance(p1) == 0) continue;
        double len = spacing * m / ref;
        double ux = (p1.x - p0.x) / p0.distance(p1), uy = (p1.y - p0.y) / p0.distance(p1);
        addArrow(arrows, gridXMargin_ + x, gridYMargin_ + y, ux, uy, len);
      }
    }
    g2d.draw(arrows);
  }

  /**
   * Unit east and north components of a direction name.
   */
  private static double[] direction(String name) {
    switch (name) {
      case "North": return new double[] { 0, 1 };
      case "West": return new double[] { -1, 0 };
      case "South": return new double[] { 0, -1 };
      default: return new double[] { 1, 0 };
    }
  }

  // ==========================================================================
  // Zonal mean
  // ==========================================================================

  /**
   * The zonal mean: latitude (llZonal_lat_axis_min to max) up the grid, the value across it over
   * the scale range; llZonalDirection other than 0 swaps the axes.
   */
  private void drawZonal(Graphics2D g2d, boolean printing) {
    LonlatData data = (LonlatData) data_;
    boolean latAcross = description_.getInt("llZonalDirection") != 0;
    double latMin = description_.getDouble("llZonal_lat_axis_min");
    double latMax = description_.getDouble("llZonal_lat_axis_max");
    int left = gridXMargin_, top = gridYMargin_, bottom = top + gridHeight_;
    g2d.setFont(axisTickFont_);
    FontMetrics fm = g2d.getFontMetrics();
    int opacity = description_.getInt("llZonalGridOpacity");
    setGridColors(getForeground(), opacity);
    BasicStroke thin = printing ? gridStrokePrint_ : gridStrokeScreen_;

    // Latitude ticks every 30 degrees, value ticks at the scale's divisions.
    int div = description_.getInt("scaleDivisions");
    for (int i = 0; i <= 7 + div; i++) {
      boolean isLat = i <= 6;
      double t = isLat ? ((-90. + 30. * i) - latMin) / (latMax - latMin) : (double) (i - 7) / div;
      if (t < 0 || t > 1) continue;
      String s = isLat ? Math.round(-90. + 30. * i) + "" : formatValue(scaleMin_ + t * (scaleMax_ - scaleMin_));
      boolean across = (isLat == latAcross);
      float x = across ? (float) (left + t * gridWidth_) : left;
      float y = across ? bottom : (float) (bottom - t * gridHeight_);
      g2d.setColor(printing ? gridColorPrint_ : gridColorScreen_);
      g2d.setStroke(thin);
      if (opacity > 0 && t > 0 && t < 1) {
        if (across) GraphicUtilities.drawLine(g2d, x, top, x, bottom);
        else GraphicUtilities.drawLine(g2d, left, y, left + gridWidth_, y);
      }
      g2d.setColor(getForeground());
      if (across) GraphicUtilities.drawString(g2d, s, x - fm.stringWidth(s) / 2f, bottom + scaled(4) + fm.getAscent());
      else GraphicUtilities.drawString(g2d, s, left - scaled(4) - fm.stringWidth(s), y + fm.getAscent() / 2f);
    }
    g2d.setStroke(new BasicStroke(1f));
    GraphicUtilities.drawRect(g2d, left, top, gridWidth_, gridHeight_);
    g2d.setFont(axisNameFont_);
    FontMetrics nfm = g2d.getFontMetrics();
    String valueName = data.getCaption();
    String xName = latAcross ? "Latitude" : valueName;
    GraphicUtilities.drawString(g2d, xName, left + (gridWidth_ - nfm.stringWidth(xName)) / 2f,
        bottom + scaled(6) + fm.getHeight() + nfm.getAscent());
    String yName = latAcross ? valueName : "Latitude";
    g2d.translate(scaled(4) + nfm.getAscent(), bottom - (gridHeight_ - nfm.stringWidth(yName)) / 2.);
    g2d.rotate(-Math.PI / 2.);
    GraphicUtilities.drawString(g2d, yName, 0, 0);
    g2d.rotate(Math.PI / 2.);
    g2d.translate(-(scaled(4) + nfm.getAscent()), -(bottom - (gridHeight_ - nfm.stringWidth(yName)) / 2.));

    // The mean line, broken where a latitude has no valid values.
    double[] means = data.getZonalMeans();
    GeneralPath line = new GeneralPath();
    boolean penDown = false;
    for (int row = 0; row < means.length; row++) {
      double tl = (data.getRowY(row) - latMin) / (latMax - latMin);
      double tv = (means[row] - scaleMin_) / (scaleMax_ - scaleMin_);
      if (Double.isNaN(tv) || tl < 0 || tl > 1) {
        penDown = false;
        continue;
      }
      tv = Math.max(0, Math.min(1, tv));
      double x = left + (latAcross ? tl : tv) * gridWidth_;
      double y = bottom - (latAcross ? tv : tl) * gridHeight_;
      if (penDown) line.lineTo(x, y); else line.moveTo(x, y);
      penDown = true;
    }
    g2d.setColor(description_.getColor("llZonalStrokeColor"));
    g2d.setStroke(new BasicStroke(scaled(1.5), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    g2d.draw(line);
  }
}
