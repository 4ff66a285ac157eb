package gov.nasa.giss.netcdf;

import gov.nasa.giss.gui.treetable.TreeTableNode;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ThreddsNode <br>
 * A node of the THREDDS browser's tree: the catalog list, a catalog, or one
 * of its datasets or catalog references.
 *
 */
public abstract class ThreddsNode extends TreeTableNode
{
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the node type.
   */
  public abstract String getThreddsType();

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
