package gov.nasa.giss.netcdf;

import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ThreddsCatalogList <br>
 * Represents the list of THREDDS catalogs; the hidden root of the THREDDS tree.
 *
 */
public class ThreddsCatalogList extends ThreddsNode
{
  /**
   * Kept in the order the catalogs were added.
   */
  private ArrayList<ThreddsCatalog> children_ = new ArrayList<ThreddsCatalog>(10);

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the node type.
   */
  public String getThreddsType()
    { return "Root"; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get this object.
   */
  public Object getObject()
    { return this; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the root name.
   */
  public String getName()
    { return "root"; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the root information.
   */
  public String getDetail()
    { return ""; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return what kind of detail this is.
   */
  public String getDetailType()
    { return "text/plain"; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the number of children.
   */
  public int getChildCount()
    { return children_.size(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the children.
   */
  public Object[] getChildren()
    { return children_.toArray(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Add a catalog at the end of the list.
   * @return the index at which the catalog was added in the list
   */
  public int add(ThreddsCatalog catalog)
    {
    catalog.setParent(this);
    children_.add(catalog);
    return children_.size() - 1;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Remove a catalog.
   * @return the index the catalog had in the list, or -1 if it was not in it
   */
  public int remove(ThreddsNode catalog)
    {
    int index = children_.indexOf(catalog);
    if (index > -1)
      children_.remove(index);
    return index;
    }
  }
