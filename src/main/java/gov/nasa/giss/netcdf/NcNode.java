package gov.nasa.giss.netcdf;

import gov.nasa.giss.gui.treetable.TreeTableNode;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcNode <br>
 * A node of the dataset browser's tree: the dataset list, a dataset, or one
 * of its variables, structures or palettes.
 *
 */
public abstract class NcNode extends TreeTableNode
{
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the node type.
   */
  public abstract String getNcType();

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the long name.
   */
  public abstract String getLongName();

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the node information.
   */
  public abstract String getDetail();

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return what kind of detail this is, as a MIME type such as "text/html".
   */
  public abstract String getDetailType();
  }
