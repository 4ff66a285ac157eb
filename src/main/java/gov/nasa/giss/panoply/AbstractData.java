package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

import ucar.units.Converter;
import ucar.units.UnitFormat;
import ucar.units.UnitFormatManager;

/**
 * The data of a plot, made from one or two arrays of a dataset: how they are combined, which
 * slice each shows of its other dimensions, the units and power-of-ten scaling the values are
 * given in, and whether they are held as log10. Work asked for by the GUI comes back as a Task
 * for the plot frame's queue; setSlice works at once. Listeners hear of each change.
 */
public abstract class AbstractData {

  /** Units offered besides the variable's own, where they convert from it. */
  private static final String[] UNITS = {
    "K", "degC", "degF", "Pa", "hPa", "m", "km", "cm", "mm", "m/s", "km/h", "knot", "s", "h", "day" };

  protected NcArray[] arrays_ = new NcArray[2];
  protected CombinationType combination_ = CombinationType.ONE_ARRAY_DEFAULT;
  protected boolean interpolated_;
  protected boolean logarithmic_;
  protected String scaleFormat_ = "%.1f";
  /** Minimum and maximum of the valid values, NaN when there are none. */
  protected double minValue_ = Double.NaN;
  protected double maxValue_ = Double.NaN;
  /** Per array, the selected index of each dimension (-1 = average), as in the array itself. */
  protected int[][] slices_ = new int[2][];
  private String units_;
  private Converter converter_;
  private int scalingExponent_;
  private EventListenerList listenerList_ = new EventListenerList();

  protected AbstractData(NcArray array) {
    arrays_[0] = array;
    slices_[0] = initialSlice(array);
    units_ = array.getUnits();
  }

  /**
   * Recomputes the values from the arrays for the current settings.
   */
  protected abstract void update();

  // ==========================================================================
  // Arrays and slices
  // ==========================================================================

  /**
   * Array 0 or 1, null when absent.
   */
  public NcArray getArray(int i) {
    return arrays_[i];
  }

  /**
   * Sets array 1 (the second); two arrays switch the combination to TWO_ARRAYS_DEFAULT.
   */
  public void setArray(int i, NcArray array) {
    arrays_[i] = array;
    slices_[i] = initialSlice(array);
    combination_ = (arrays_[1] == null) ? CombinationType.ONE_ARRAY_DEFAULT : CombinationType.TWO_ARRAYS_DEFAULT;
    update();
    fireDataChanged("variable");
  }

  /**
   * The selection a new array starts with: the average of each longer dimension, else index 0.
   */
  private static int[] initialSlice(NcArray array) {
    if (array == null) return null;
    NcSliceChooser[] slicers = array.getSlicers();
    int[] s = new int[slicers.length];
    for (int d = 0; d < s.length; d++)
      s[d] = (slicers[d] != null && slicers[d].getItemCount() > 1) ? -1 : 0;
    return s;
  }

  /**
   * Selects index (-1 = average) of the dimension at position dim of an array, and recomputes.
   */
  public void setSlice(int arrayIndex, int dim, int index) {
    arrays_[arrayIndex].setSlice(dim, index);
    slices_[arrayIndex][dim] = index;
    update();
    fireDataChanged("slice");
  }

  public Task createSliceTask(final int arrayIndex, final int dim, final int index) {
    return new Task() {
      protected boolean run() {
        setSlice(arrayIndex, dim, index);
        return true;
      }
    };
  }

  /**
   * A line telling the slice of each array, e.g. "time 2 of 12"; empty if there is nothing to
   * tell.
   */
  public String getSliceText() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 2; i++) {
      if (arrays_[i] == null) continue;
      NcSliceChooser[] slicers = arrays_[i].getSlicers();
      for (int d = 0; d < slicers.length; d++) {
        if (slicers[d] == null || slicers[d].getItemCount() < 2) continue;
        if (sb.length() > 0) sb.append(", ");
        sb.append(slicers[d].getLongName()).append(' ');
        sb.append((slices_[i][d] < 0) ? "average" : (slices_[i][d] + 1) + " of " + slicers[d].getItemCount());
      }
    }
    return sb.toString();
  }

  // ==========================================================================
  // Combination and interpolation
  // ==========================================================================

  public CombinationType getCombinationType() {
    return combination_;
  }

  public Task createCombinationTypeTask(final CombinationType ct) {
    return new Task() {
      protected boolean run() {
        combination_ = ct;
        update();
        fireDataChanged("combination");
        return true;
      }
    };
  }

  /**
   * The combined value of one cell of the arrays, each converted to the units shown first; v2 is
   * NaN with one array.
   */
  protected double combine(double v1, double v2) {
    if (converter_ != null) {
      v1 = converter_.convert(v1);
      v2 = converter_.convert(v2);
    }
    switch (combination_) {
      case TWO_ARRAYS_DEFAULT: return v1 - v2;
      case ARRAY_MAGNITUDE12: return Math.sqrt(v1 * v1 + v2 * v2);
      default: return v1;
    }
  }

  public boolean isInterpolated() {
    return interpolated_;
  }

  public void setInterpolated(boolean b) {
    interpolated_ = b;
    fireDataChanged("interpolate");
  }

  public Task createInterpolatedTask(final boolean on) {
    return new Task() {
      protected boolean run() {
        setInterpolated(on);
        return true;
      }
    };
  }

  // ==========================================================================
  // Units, scaling and log values
  // ==========================================================================

  /**
   * The array's own units first, then the others it converts to.
   */
  public String[] getUnitsChoices() {
    String own = arrays_[0].getUnits();
    ArrayList<String> list = new ArrayList<String>();
    list.add(own);
    for (String u : UNITS) {
      if (!u.equals(own) && createConverter(own, u) != null) list.add(u);
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * The converter between two unit names, null if they do not convert.
   */
  protected static Converter createConverter(String from, String to) {
    try {
      UnitFormat format = UnitFormatManager.instance();
      return format.parse(from).getConverterTo(format.parse(to));
    } catch (Exception exc) {
      return null;
    }
  }

  /**
   * Gives the values in other units; units that the array's do not convert to leave them as
   * they are.
   */
  public Task createUnitsTask(final String units) {
    return new Task() {
      protected boolean run() {
        String own = arrays_[0].getUnits();
        Converter c = units.equals(own) ? null : createConverter(own, units);
        if (c == null && !units.equals(own)) return false;
        converter_ = c;
        units_ = units;
        update();
        fireDataChanged("units");
        return true;
      }
    };
  }

  /**
   * Values are shown times 10^exp.
   */
  public Task createScalingExponentTask(final int exp) {
    return new Task() {
      protected boolean run() {
        scalingExponent_ = exp;
        update();
        fireDataChanged("scaling");
        return true;
      }
    };
  }

  /**
   * The units of the values as shown, e.g. "10^-3 kg m-2" when scaled by 10^3.
   */
  public String getCaption() {
    return (scalingExponent_ == 0) ? units_ : "10^" + (-scalingExponent_) + " " + units_;
  }

  public boolean isLogarithmic() {
    return logarithmic_;
  }

  /**
   * Holds the values as their log10 (NaN for values at or below 0).
   */
  public void setLogarithmic(boolean b) {
    if (b == logarithmic_) return;
    logarithmic_ = b;
    update();
    fireDataChanged("log");
  }

  /**
   * A combined value in the scaling and log form shown.
   */
  protected double transform(double v) {
    if (scalingExponent_ != 0) v *= Math.pow(10., scalingExponent_);
    if (logarithmic_) v = (v > 0) ? Math.log10(v) : Double.NaN;
    return v;
  }

  public String getScaleFormat() {
    return scaleFormat_;
  }

  /**
   * The printf format values are described in.
   */
  public void setScaleFormat(String format) {
    scaleFormat_ = format;
  }

  /**
   * The smallest valid value (log10 when logarithmic), NaN if there is none.
   */
  public double getMinimumValue() {
    return minValue_;
  }

  public double getMaximumValue() {
    return maxValue_;
  }

  // ==========================================================================
  // Listeners
  // ==========================================================================

  public void addDataListener(DataListener l) {
    listenerList_.add(DataListener.class, l);
  }

  public void removeDataListener(DataListener l) {
    listenerList_.remove(DataListener.class, l);
  }

  protected void fireDataChanged(String message) {
    DataEvent e = new DataEvent(this, message);
    for (DataListener l : listenerList_.getListeners(DataListener.class))
      l.dataChanged(e);
  }
}
