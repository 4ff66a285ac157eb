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
   * Get the node information; by default the CDL of the node's object.
   */
  public String getDetail()
    { return getObject().toString(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return what kind of detail this is, as a MIME type such as "text/html".
   */
  public String getDetailType()
    { return "text/plain"; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * A node has no children unless it says otherwise.
   */
  public int getChildCount()
    { return 0; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * A node has no children unless it says otherwise.
   */
  public Object[] getChildren()
    { return new Object[0]; }
  }
