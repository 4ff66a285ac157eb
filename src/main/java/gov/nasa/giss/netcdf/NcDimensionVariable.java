package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.time.AbsoluteTime;
import gov.nasa.giss.netcdf.time.DataTime;
import gov.nasa.giss.netcdf.time.JulianTime;
import gov.nasa.giss.netcdf.time.RelativeTime;
import gov.nasa.giss.text.PrintfFormat;
import gov.nasa.giss.time.JulianType;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.Index;
import ucar.nc2.Variable;

/**
 * This class manages dimension variables for NetCDF files, parsing them in
 * various ways if necessary.
 */
public class NcDimensionVariable {


  /**
   * Shared format for the Double values and bounds in the string views.
   */
  private static final PrintfFormat SFORMAT = new PrintfFormat("%G");


  /**
   * The NcDataset containing this dimension variable.
   */
  private NcDataset dataset_;

  /**
   * The variable containing the dimension values.
   */
  private Variable dimVar_;

  /**
   * The name of the variable containing the dimension bounds (possibly null).
   */
  private String boundsName_;

  /**
   * The variable containing the dimension bounds (possibly null).
   */
  private Variable boundsVar_;

  /**
   * The variable containing the dimension edges, only used if bounds are.
   */
  private Variable edgesVar_;

  /**
   * The number of coordinates.
   */
  private int numCoordinates_;

  /**
   * The long_name attribute for this dimension.
   */
  private String longName_;

  /**
   * The units attribute for this dimension or an empty string.
   */
  private String units_;

  /**
   * Parser used when the values are times, otherwise null.
   */
  private DataTime timeParser_;

  /**
   * An array of the dimension values.
   */
  private Object[] values_;

  /**
   * Current array of values converted to strings.
   */
  private String[] values2_;

  /**
   * An array of [start, end] pairs for the dimension cells.
   * Bounds may be null if there are none.
   */
  private Object[][] bounds_;

  /**
   * Current array of bounds converted to strings, only used if bounds_
   * is not null.
   */
  private String[] bounds2_;


  /**
   * Constructor.
   *
   * @param dataset  NetCDF dataset.
   * @param var The NetCDF variable used as a dimension.
   *
   * @throws IOException
   */
  public NcDimensionVariable(NcDataset dataset, Variable var)
    throws IOException {

    if (dataset == null) {
      throw new IllegalArgumentException("Null dataset argument.");
    }
    if (var == null) {
      throw new IllegalArgumentException("Null variable argument.");
    }

    dataset_ = dataset;
    dimVar_ = var;

    longName_ = NcUtilities.getLongName(dimVar_);

    // Only the first dimension sets the coordinate count. Character variables are rank 2, and
    // their second dimension is the string length. Every value and bounds loop runs to
    // numCoordinates_.
    numCoordinates_ = dimVar_.getShape()[0];
    values_ = new Object[numCoordinates_];

    units_ = NcUtilities.getUnits(dimVar_);
    if (units_.length() > 0) {
      String lcunits = units_.toLowerCase();
      // Only the four compass spellings, in any case, become a degree sign and a letter. For
      // example "degrees_east" becomes "°E", while "degrees_Celsius" is kept as given.
      if (lcunits.startsWith("degrees")) {
        if (lcunits.equals("degrees_east")) {
          units_ = "\u00b0E";
        } else if (lcunits.equals("degrees_north")) {
          units_ = "\u00b0N";
        } else if (lcunits.equals("degrees_west")) {
          units_ = "\u00b0W";
        } else if (lcunits.equals("degrees_south")) {
          units_ = "\u00b0S";
        }
        // Else leave the units.

      // If the variable LOOKS like it wants to be interpreted as a relative
      // time, i.e. SOMETHING since SOMETHING, let RelativeTime try and parse.
      } else if (units_.indexOf(" since ")> 0) {
        // The indexOf > 0 test needs text before " since ". If RelativeTime rejects the units, the
        // failure is silent. The original units then stay, and the variable is read as a plain
        // number.
        try {
          timeParser_= new RelativeTime(dataset_, dimVar_);
          // The units are cleared only once the parser is built, since the values become formatted
          // times.
          units_ = "";
        } catch(Exception ignore) {
          timeParser_ = null;
        }
      } else if (units_.equalsIgnoreCase("Julian Date")  ||
                 units_.equalsIgnoreCase("Julian Day")   ||
                 units_.equalsIgnoreCase("True Julian Date") ||
                 units_.equalsIgnoreCase("True Julian Day")) {

        // The Julian names are compared ignoring case. A failure leaves timeParser_ null, so the
        // variable falls back to data-type handling.
        try {
          timeParser_ = new JulianTime();
        } catch(Exception exc) {
          timeParser_=null;
          exc.printStackTrace();
        }

      } else if (units_.equalsIgnoreCase("Modified Julian Date") ||
                 units_.equalsIgnoreCase("Modified Julian Day")) {

        try {
          timeParser_= new JulianTime(JulianType.MODIFIED);
        } catch(Exception exc) {
          timeParser_=null;
          exc.printStackTrace();
        }

      // If the variable LOOKS like it wants to be interpreted as an absolute
      // time, i.e. SOMETHING as SOMETHING, let AbsoluteTime try and parse.
      } else if (units_.indexOf(" as ")> 0) {
        try {
          timeParser_= new AbsoluteTime(dimVar_);
          // AbsoluteTime supplies its own units, which replace the attribute text.
          units_ = ((AbsoluteTime) timeParser_).getUnits();
        } catch(Exception exc) {
          timeParser_=null;
          exc.printStackTrace();
        }
      }
    }

    // A time parser takes precedence over the data type. Each time handler then picks integer or
    // double reads itself.
    try {
      DataType dtype = dimVar_.getDataType();
      if (timeParser_ != null) {
        if (timeParser_ instanceof AbsoluteTime) {
          handleAbsoluteTimeVariable();
        } else if (timeParser_ instanceof RelativeTime) {
          handleRelativeTimeVariable();
        } else if (timeParser_ instanceof JulianTime) {
          handleJulianTimeVariable();
        }
      } else if (dtype == DataType.INT
                 || dtype == DataType.SHORT) {
        handleIntegerVariable();
      } else if (dtype == DataType.DOUBLE
                 || dtype == DataType.FLOAT) {
        handleDoubleVariable();
      } else if (dtype == DataType.CHAR) {
        handleCharVariable();
      } else if (dtype == DataType.BOOLEAN) {
        handleBooleanVariable();
      } else {
        // Types with no branch, such as BYTE or LONG without a time parser, end here, and
        // construction fails.
        throw new NcException("Unknown data type in dimension: " + dtype);
      }
    } catch (IOException exc) {
      throw exc;
    }

  }
  // constructor


  /**
   * Currently does nothing.
   */
  public void flip() {
  }
  // flip


  /**
   * @return The long_name.
   */
  public String getLongName() { return longName_; }


  /**
   * @return The units, if any.
   */
  public String getUnits() { return units_; }


  /**
   * @return Number of values.
   */
  public int getLength() { return values_.length; }


  /**
   * @return The array of values.
   */
  public Object[] getValues() { return values_; }


  /**
   * @return The array of values as strings.
   */
  public String[] getValues2() {
    // The string form is built on the first call and cached. Later edits to the array from
    // getValues are not reflected.
    if (values2_ == null) {
      values2_ = new String[values_.length];
      // The first element's type decides the formatting of all. Doubles go through SFORMAT, and
      // anything else uses string concatenation. An empty values_ gives an empty array.
      if (values_.length > 0 && values_[0] instanceof Double) {
        for (int i = 0; i < values_.length; i++) {
          values2_[i] = SFORMAT.sprintf(((Double)values_[i]).doubleValue());
        }
      } else {
        for (int i = 0; i < values_.length; i++) {
          values2_[i] = "" + values_[i];
        }
      }
    }
    return values2_;
  }
  // getValues2


  /**
   * @return true if bounds have been set.
   */
  public boolean hasBounds() { return bounds_ != null; }


  /**
   * @return The array of bounds, or null if none.
   */
  public Object[][] getBounds() { return bounds_; }


  /**
   * Returns the current array of bounds converted to strings.
   *
   * @return Array of string bounds.
   */
  public String[] getBounds2() {
    // Returns null rather than an empty array when there are no bounds.
    if (bounds_ == null) { return null; }
    if (bounds2_ == null) {
      bounds2_ = new String[values_.length];
      // Each entry reads "start — end". Sizing by values_ is valid because accepted bounds have
      // exactly numCoordinates_ rows.
      if (bounds_.length > 0 && bounds_[0][0] instanceof Double) {
        for (int i = 0; i < values_.length; i++) {
          bounds2_[i] = SFORMAT.sprintf(bounds_[i][0])
                        + " \u2014 " + SFORMAT.sprintf(bounds_[i][1]);
        }
      } else {
        for (int i = 0; i < values_.length; i++) {
          bounds2_[i] = bounds_[i][0] + " \u2014 " + bounds_[i][1];
        }
      }
    }
    return bounds2_;
  }
  // getBounds2


  /**
   * Reads a two-dimensional character variable as one string per
   * coordinate, each ending at the first null character.
   *
   * @throws java.io.IOException
   */
  private void handleCharVariable() throws IOException {
    // Each row is a fixed-width char array of shape[1] characters that ends at the first NUL. For
    // example, a row "ABC\0\0" gives "ABC", and a row starting with NUL gives "".
    Array dimArray = dimVar_.read();
    Index dimIndex = dimArray.getIndex();
    int[] shape = dimVar_.getShape();
    for (int i = 0; i < numCoordinates_; i++) {
      StringBuffer coordinate = new StringBuffer("");
      for (int ii = 0; ii < shape[1]; ii++) {
        char c = dimArray.getChar(dimIndex.set(i, ii));
        // Null-terminated.
        if (c == 0) { break; }
        coordinate.append(c);
      }
      values_[i] = coordinate.toString();
    }
  }
  // handleCharVariable


  private void handleBooleanVariable() throws IOException {
    // One Boolean per coordinate. No modulo or bounds are read for this type.
    Array dimArray = dimVar_.read();
    Index dimIndex = dimArray.getIndex();
    for (int i = 0; i < numCoordinates_; i++) {
      values_[i] = new Boolean(dimArray.getBoolean(dimIndex.set(i)));
    }
  }
  // handleBooleanVariable


  /**
   * Handles a double dimension variable.
   *
   * @throws IOException
   */
  private void handleDoubleVariable() throws IOException {
    Array dimArray = dimVar_.read();
    Index dimIndex = dimArray.getIndex();

    // The modulo is applied only to the bounds, never to the coordinate values.
    double modulo = findModulo();

    for (int i = 0; i < numCoordinates_; i++) {
      double value = dimArray.getDouble(dimIndex.set(i));
      values_[i] = new Double(value);
    }

    // bounds_ is allocated only when the bounds variable has the right shape. Otherwise boundsVar_
    // comes back null and the loop below is skipped.
    findBoundsVariable();
    if (boundsVar_ != null) {
      Array boundsArray = boundsVar_.read();
      Index boundsIndex = boundsArray.getIndex();

      for (int i = 0; i < numCoordinates_; i++) {
        double v1 = boundsArray.getDouble(boundsIndex.set(i, 0));
        double v2 = boundsArray.getDouble(boundsIndex.set(i, 1));
        // Java % keeps the sign of the dividend. With modulo 360, a bound of 370 becomes 10, while
        // -10 stays -10.
        if (modulo > 0.0) {
          v1 %= modulo;
          v2 %= modulo;
        }
        bounds_[i][0] = new Double(v1);
        bounds_[i][1] = new Double(v2);
      }
    }
  }
  // handleDoubleVariable


  /**
   * Handles an integer dimension variable.
   *
   * @throws IOException
   */
  private void handleIntegerVariable() throws IOException {
    Array dimArray = dimVar_.read();
    Index dimIndex = dimArray.getIndex();

    double modulo = findModulo();

    for (int i = 0; i < numCoordinates_; i++) {
      int value = dimArray.getInt(dimIndex.set(i));
      values_[i] = new Integer(value);
    }

    findBoundsVariable();
    if (boundsVar_ != null) {
      Array boundsArray = boundsVar_.read();
      Index boundsIndex = boundsArray.getIndex();

      for (int i = 0; i < numCoordinates_; i++) {
        int v1 = boundsArray.getInt(boundsIndex.set(i, 0));
        int v2 = boundsArray.getInt(boundsIndex.set(i, 1));
        if (modulo > 0.0) {
          // The modulo is truncated to int, so 360.7 acts as 360.
          v1 %= (int) modulo;
          v2 %= (int) modulo;
        }
        bounds_[i][0] = new Integer(v1);
        bounds_[i][1] = new Integer(v2);
      }
    }
  }
  // handleIntegerVariable


  private void handleAbsoluteTimeVariable() throws IOException {
    Array dimArray = dimVar_.read();
    Index dimIndex = dimArray.getIndex();

    // Only INT is read as int. SHORT, FLOAT and the rest go through getDouble and format(double).
    if (dimVar_.getDataType() == DataType.INT) {
      for (int i = 0; i < numCoordinates_; i++) {
        int value = dimArray.getInt(dimIndex.set(i));
        values_[i] = timeParser_.format(value);
      }
    } else {
      for (int i = 0; i < numCoordinates_; i++) {
        double value = dimArray.getDouble(dimIndex.set(i));
        values_[i] = timeParser_.format(value);
      }
    }

    findBoundsVariable();
    if (boundsVar_ != null) {
      Array boundsArray = boundsVar_.read();
      Index boundsIndex = boundsArray.getIndex();
      if (dimVar_.getDataType() == DataType.INT) {
        for (int i = 0; i < numCoordinates_; i++) {
          int v1 = boundsArray.getInt(boundsIndex.set(i, 0));
          int v2 = boundsArray.getInt(boundsIndex.set(i, 1));
          bounds_[i][0] = timeParser_.format(v1);
          bounds_[i][1] = timeParser_.format(v2);
        }
      } else {
        for (int i = 0; i < numCoordinates_; i++) {
          double v1 = boundsArray.getDouble(boundsIndex.set(i, 0));
          double v2 = boundsArray.getDouble(boundsIndex.set(i, 1));
          bounds_[i][0] = timeParser_.format(v1);
          bounds_[i][1] = timeParser_.format(v2);
        }
      }
    }
  }
  // handleAbsoluteTimeVariable


  private void handleRelativeTimeVariable() throws IOException {
    Array dimArray = dimVar_.read();
    Index dimIndex = dimArray.getIndex();

    // The integer types are read as long, so LONG values keep full precision instead of passing
    // through double.
    if (dimVar_.getDataType() == DataType.INT ||
        dimVar_.getDataType() == DataType.LONG ||
        dimVar_.getDataType() == DataType.SHORT) {
      for (int i = 0; i < numCoordinates_; i++) {
        long value = dimArray.getLong(dimIndex.set(i));
        values_[i] = timeParser_.format(value);
      }
    } else {
      for (int i = 0; i < numCoordinates_; i++) {
        double value = dimArray.getDouble(dimIndex.set(i));
        values_[i] = timeParser_.format(value);
      }
    }

    findBoundsVariable();
    if (boundsVar_ != null) {
      Array boundsArray = boundsVar_.read();
      Index boundsIndex = boundsArray.getIndex();
      if (dimVar_.getDataType() == DataType.INT) {
        for (int i = 0; i < numCoordinates_; i++) {
          int v1 = boundsArray.getInt(boundsIndex.set(i, 0));
          int v2 = boundsArray.getInt(boundsIndex.set(i, 1));
          bounds_[i][0] = timeParser_.format(v1);
          bounds_[i][1] = timeParser_.format(v2);
        }
      } else {
        for (int i = 0; i < numCoordinates_; i++) {
          double v1 = boundsArray.getDouble(boundsIndex.set(i, 0));
          double v2 = boundsArray.getDouble(boundsIndex.set(i, 1));
          bounds_[i][0] = timeParser_.format(v1);
          bounds_[i][1] = timeParser_.format(v2);
        }
      }
    }
  }
  // handleRelativeTimeVariable


  private void handleJulianTimeVariable() throws IOException {
    Array dimArray = dimVar_.read();
    Index dimIndex = dimArray.getIndex();

    // INT and SHORT are read as int and everything else as double. The bounds below follow the
    // same rule.
    if (dimVar_.getDataType() == DataType.INT ||
        dimVar_.getDataType() == DataType.SHORT) {
      for (int i = 0; i < numCoordinates_; i++) {
        int value = dimArray.getInt(dimIndex.set(i));
        values_[i] = timeParser_.format(value);
      }
    } else {
      for (int i = 0; i < numCoordinates_; i++) {
        double value = dimArray.getDouble(dimIndex.set(i));
        values_[i] = timeParser_.format(value);
      }
    }

    findBoundsVariable();
    if (boundsVar_ != null) {
      Array boundsArray = boundsVar_.read();
      Index boundsIndex = boundsArray.getIndex();
      if (dimVar_.getDataType() == DataType.INT ||
          dimVar_.getDataType() == DataType.SHORT) {
        for (int i = 0; i < numCoordinates_; i++) {
          int v1 = boundsArray.getInt(boundsIndex.set(i, 0));
          int v2 = boundsArray.getInt(boundsIndex.set(i, 1));
          bounds_[i][0] = timeParser_.format(v1);
          bounds_[i][1] = timeParser_.format(v2);
        }
      } else {
        for (int i = 0; i < numCoordinates_; i++) {
          double v1 = boundsArray.getDouble(boundsIndex.set(i, 0));
          double v2 = boundsArray.getDouble(boundsIndex.set(i, 1));
          bounds_[i][0] = timeParser_.format(v1);
          bounds_[i][1] = timeParser_.format(v2);
        }
      }
    }
  }
  // handleJulianTimeVariable


  /**
   * Determines the modulo (if any) for this dimension variable, given by
   * the modulo attribute when the topology is circular.  A positive modulo
   * is used to reduce the bounds values.
   *
   * @return Modulo value, 0.0 if none.
   */
  private double findModulo() {
    // The modulo counts only when topology is exactly "circular" (case-sensitive) and a modulo
    // attribute exists. Otherwise it is 0.0 and bounds are left as read.
    double modulo = 0.0;
    if (dimVar_.findAttribute("topology") != null &&
        dimVar_.findAttribute("topology").getStringValue().equals("circular") &&
        dimVar_.findAttribute("modulo") != null) {
      modulo = dimVar_.findAttribute("modulo").getNumericValue().doubleValue();
    }
    return modulo;
  }
  // findModulo


  private void findBoundsVariable() {
    try {
      // A missing bounds attribute ends in an exception that is swallowed here, leaving
      // boundsName_ null.
      boundsName_ = dimVar_.findAttribute("bounds").getStringValue();
    } catch (Exception exc) {
    }
    if (boundsName_ != null) {
      boundsVar_ = dataset_.findVariable(boundsName_);
    }
    if (boundsVar_ != null) {
      int[] shape = boundsVar_.getShape();
      // Bounds are accepted only with shape [numCoordinates_][2]; for example, 12 coordinates need
      // a 12 x 2 variable. Any other shape gets a warning and is dropped, so no bounds are read.
      if (boundsVar_.getRank() == 2 &&
          shape[0] == numCoordinates_ &&
          shape[1] == 2) {
        bounds_ = new Object[numCoordinates_][2];
      } else {
        System.err.println("WARNING: Dimension variable " + dimVar_.getName() +
                           " has unintelligible bounds.");
        boundsVar_ = null;
      }
    }

    // Edges are looked up only when bounds were accepted.
    if (bounds_ != null) {
      String edgesName = null;
      try {
        edgesName = dimVar_.findAttribute("edges").getStringValue();
      } catch (Exception exc) {
      }
      if (edgesName != null) {
        edgesVar_ = dataset_.findVariable(edgesName);
      }
    }
  }
  // findBoundsVariable


}
// class NcDimensionVariable
