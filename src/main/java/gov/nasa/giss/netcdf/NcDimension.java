package gov.nasa.giss.netcdf;

import ucar.nc2.Dimension;
import ucar.nc2.Variable;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcDimension <br>
 * Encapsulates a netCDF dimension.
 *
 */
public class NcDimension
{
  private Dimension dimension_;
  private NcDimensionVariable dimVar_;
  private String[] values_;

  private String longName_;
  private String units_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a NcDimension.
   */
  public NcDimension(NcDataset dataset, String dName)
    { this(dataset, dataset.findDimension(dName)); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a NcDimension.
   */
  public NcDimension(NcDataset dataset, Dimension dimension)
    {
    if (dataset == null)
      throw new IllegalArgumentException("Null dataset argument."); 
    if (dimension == null)
      throw new IllegalArgumentException("Null dimension argument."); 

    dimension_ = dimension;
    // The label array always has the dimension's length, and getLength reports it even when a
    // coordinate variable supplies the values.
    int numCoordinates = dimension_.getLength();
    values_ = new String[numCoordinates];

    try
      {
      // Only a variable with the dimension's own name that is a coordinate variable is used.
      Variable cv = dataset.findVariable(dimension.getName());
      if (cv != null && cv.isCoordinateVariable())
        dimVar_ = new NcDimensionVariable(dataset, cv);
      else dimVar_ = null;
      }
    catch (Exception  exc)
      {
      // Any failure falls back to the index labels, as with no coordinate variable.
      System.out.println("ERROR: NcDimension.<init> " + exc.toString());
      exc.printStackTrace();
      dimVar_ = null;
      }

    // Without a coordinate variable, label each index as "n of total".
    if (dimVar_ == null)
      for (int i = 0; i < numCoordinates; i++)
        values_[i] = (i + 1) + " of " + numCoordinates;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the long name of the dimension.
   */
  public String getLongName()
    {
    // Computed once, then cached.
    if (longName_ == null)
      {
      String defaultName = dimension_.getName();
      StringBuffer nameBuffer = new StringBuffer("");
      // The name used must be non-empty, or setCharAt below throws.
      if (dimVar_ == null)
        nameBuffer.append(defaultName);
      else
        nameBuffer.append(dimVar_.getLongName());
      // Capitalize first character
      nameBuffer.setCharAt(0,
        Character.toUpperCase(nameBuffer.charAt(0)));
      longName_ = nameBuffer.toString();
      }
    return longName_;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the units of the dimension.
   */
  public String getUnits()
    {
    if (units_ == null)
      {
      // With no coordinate variable, the units are empty rather than null.
      if (dimVar_ == null) units_ = "";
      else
        units_ = dimVar_.getUnits();
      }
    return units_;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the length of the dimension.
   */
  public int getLength()
    { return values_.length; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the possible values of the dimension.
   */
  public Object[] getValues()
    {
    // The index labels, for example "1 of 3", "2 of 3", "3 of 3", are used only without a
    // coordinate variable.
    if (dimVar_ == null) return values_;
    else return dimVar_.getValues();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the possible values of the dimension as Strings.
   */
  public String[] getValues2()
    {
    if (dimVar_ == null) return values_;
    else return dimVar_.getValues2();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Are bounds present for this dimension?
   */
  public boolean hasBounds()
    {
    if (dimVar_ == null) return false;
    else return dimVar_.hasBounds();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the bounds for the dimension.
   */
  public Object[][] getBounds()
    {
    // Null without a coordinate variable, so check hasBounds first.
    if (dimVar_ == null) return null;
    else return dimVar_.getBounds();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the bounds for the dimension as a list of Strings.
   */
  public String[] getBounds2()
    {
    if (dimVar_ == null) return null;
    else return dimVar_.getBounds2();
    }
  }
