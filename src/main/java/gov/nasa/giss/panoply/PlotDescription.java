package gov.nasa.giss.panoply;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

/**
 * The properties of one plot, by name. A new description copies the preferences, then adds the
 * properties of a plot of its type that are no preferences. Each set tells the PlotListeners,
 * with a PlotEvent whose message is the property's name.
 */
public class PlotDescription implements PropertyNames {

  /** Size of the data grid of a plot at size factor 1, in pixels. */
  private static final int GRID_WIDTH = 540;
  private static final int GRID_HEIGHT = 270;

  private HashMap<String, Object> props_ = new HashMap<String, Object>();
  private EventListenerList listenerList_ = new EventListenerList();

  /**
   * @param sizeFactor size of the plot relative to the standard; 0 or less takes the
   *     "plot_size" preference
   * @param type the kind of plot
   */
  public PlotDescription(double sizeFactor, PlotType type) {
    AppPreferences prefs = AppPreferences.getPrefs();
    for (String name : prefs.keySet())
      props_.put(name, prefs.get(name));
    if (sizeFactor > 0) props_.put("plot_size", Double.valueOf(sizeFactor));
    props_.put("plot_type", type);
    props_.put("combination_type", CombinationType.ONE_ARRAY_DEFAULT);
    props_.put("axes_font_height", Integer.valueOf((int) Math.round(10 * getDouble("plot_size"))));
    // Taken from the data range by the plot.
    props_.put("scale_minimum", Double.valueOf(Double.NaN));
    props_.put("scale_maximum", Double.valueOf(Double.NaN));
    props_.put("scale_caption_isdefault", TRUE);
    props_.put("scale_caption_text", "");
    props_.put("scale_scaling_exponent", Integer.valueOf(0));
    // 0 fits the longest vector to the vector spacing.
    props_.put("vector_value", Double.valueOf(0.));
    props_.put("llMapVectorDirection1", "East");
    props_.put("llMapVectorDirection2", "North");
    props_.put("lvMapVectorDirection1", "North");
    props_.put("lvMapVectorDirection2", "Up");
    // Axes of x-y style plots; the grid and divisions follow the time-latitude preferences.
    props_.put("xy_x_axispattern", "");
    props_.put("xy_x_axislabel_default", TRUE);
    props_.put("xy_x_axislabel_text", "");
    props_.put("xy_x_axismajor_div", prefs.get("tl_time_axismajor_div"));
    props_.put("xy_x_axisminor_div", prefs.get("tl_time_axisminor_div"));
    props_.put("xy_y_axis_max", prefs.get("tl_lat_axis_max"));
    props_.put("xy_y_axis_min", prefs.get("tl_lat_axis_min"));
    props_.put("xy_grid_color", prefs.get("tl_grid_color"));
    props_.put("xy_grid_WEIGHT", prefs.get("tl_grid_WEIGHT"));
  }

  /**
   * The size in pixels of the grid the data are drawn on.
   */
  public Dimension getDataGridSize() {
    double s = getDouble("plot_size");
    return new Dimension((int) Math.round(GRID_WIDTH * s), (int) Math.round(GRID_HEIGHT * s));
  }

  // ==========================================================================
  // Properties
  // ==========================================================================

  public Object get(String name) {
    return props_.get(name);
  }

  public void set(String name, Object value) {
    props_.put(name, value);
    firePlotChanged(name);
  }

  public boolean getBoolean(String name) {
    return ((Boolean) get(name)).booleanValue();
  }

  public int getInt(String name) {
    return ((Number) get(name)).intValue();
  }

  public double getDouble(String name) {
    return ((Number) get(name)).doubleValue();
  }

  public String getString(String name) {
    Object o = get(name);
    return (o == null) ? null : o.toString();
  }

  public Color getColor(String name) {
    return (Color) get(name);
  }

  public void setBoolean(String name, boolean b) {
    set(name, Boolean.valueOf(b));
  }

  public void setInt(String name, int i) {
    set(name, Integer.valueOf(i));
  }

  public void setDouble(String name, double d) {
    set(name, Double.valueOf(d));
  }

  public void setString(String name, String s) {
    set(name, s);
  }

  public void setColor(String name, Color c) {
    set(name, c);
  }

  // ==========================================================================
  // Listeners
  // ==========================================================================

  public void addPlotListener(PlotListener l) {
    listenerList_.add(PlotListener.class, l);
  }

  public void removePlotListener(PlotListener l) {
    listenerList_.remove(PlotListener.class, l);
  }

  private void firePlotChanged(String name) {
    PlotEvent e = new PlotEvent(this, PlotEvent.DESCRIPTION_CHANGED, name);
    for (PlotListener l : listenerList_.getListeners(PlotListener.class))
      l.plotChanged(e);
  }
}
