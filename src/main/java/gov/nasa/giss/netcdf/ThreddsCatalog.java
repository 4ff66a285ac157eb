package gov.nasa.giss.netcdf;

import java.net.URI;
import java.util.List;

import thredds.catalog.InvCatalogFactory;
import thredds.catalog.InvCatalogImpl;
import thredds.catalog.InvDataset;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ThreddsCatalog <br>
 * Represents a THREDDS catalog read from a URI; its children are the
 * catalog's top-level datasets and catalog references.
 *
 */
public class ThreddsCatalog extends ThreddsNode
{
  private static final InvCatalogFactory FACTORY;

  static
    {
    // netcdf 4.2's catalog entity resolver reads the Java version as "1.x" when it is loaded, which
    // fails on "17.0.x"; it is loaded here under an old-style version, then the real one is restored.
    String version = System.getProperty("java.version");
    System.setProperty("java.version", "1.8.0");
    try
      { FACTORY = InvCatalogFactory.getDefaultFactory(false); }
    finally
      { System.setProperty("java.version", version); }
    }

  private URI uri_;
  private InvCatalogImpl catalog_;
  private Object[] children_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Read a catalog.
   * @throws NcException if the catalog cannot be read or the document is not a catalog
   */
  public ThreddsCatalog(URI uri)
    {
    uri_ = uri;
    try
      { catalog_ = FACTORY.readXML(uri); }
    catch (IllegalArgumentException exc)
      { throw new NcException(uri + " is not a THREDDS catalog"); }
    if (catalog_.hasFatalError())
      {
      // Of the validation report, only the lines naming the exception tell the reader the cause.
      StringBuilder sb = new StringBuilder();
      catalog_.check(sb);
      String msg = "Could not read catalog " + uri;
      for (String line : sb.toString().split("\n"))
        if (line.contains("Exception="))
          msg += "\n" + line.trim();
      throw new NcException(msg);
      }

    List<InvDataset> datasets = catalog_.getDatasets();
    children_ = new Object[datasets.size()];
    for (int i = 0; i < children_.length; i++)
      children_[i] = new ThreddsDataset(datasets.get(i), this);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the URI the catalog was read from.
   */
  public URI getURI()
    { return uri_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the node type.
   */
  public String getThreddsType()
    { return "Catalog"; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the catalog.
   */
  public Object getObject()
    { return catalog_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the catalog's name, or its URI when it has none.
   */
  public String getName()
    {
    String name = catalog_.getName();
    return (name == null || name.length() == 0) ? uri_.toString() : name;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the catalog information.
   */
  public String getDetail()
    {
    return "Catalog: " + getName() + "\nURL:     " + uri_
      + "\nDatasets: " + children_.length + "\n";
    }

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
    { return children_.length; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the children.
   */
  public Object[] getChildren()
    { return children_; }
  }
