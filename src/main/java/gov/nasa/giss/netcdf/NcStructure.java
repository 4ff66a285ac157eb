package gov.nasa.giss.netcdf;

import ucar.nc2.dataset.StructureDS;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcStructure <br>
 * Represents a netCDF structure (netCDF-4, HDF5 or OPeNDAP) of a dataset.
 *
 */
public class NcStructure extends NcNode
{
  private StructureDS structure_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a structure node, a child of the dataset.
   */
  public NcStructure(NcDataset dataset, StructureDS s)
    {
    structure_ = s;
    setParent(dataset);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the StructureDS.
   */
  public Object getObject()
    { return structure_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the full structure name.
   */
  public String getName()
    { return structure_.getName(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the long name.
   */
  public String getLongName()
    { return NcUtilities.getLongName(structure_); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the node type.
   */
  public String getNcType()
    { return "Structure"; }
  }
