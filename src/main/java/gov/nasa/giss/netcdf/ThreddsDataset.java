package gov.nasa.giss.netcdf;

import java.net.URI;
import java.util.List;

import thredds.catalog.InvAccess;
import thredds.catalog.InvCatalogRef;
import thredds.catalog.InvDataset;
import thredds.catalog.InvDatasetImpl;
import thredds.catalog.ServiceType;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ThreddsDataset <br>
 * Represents a dataset of a THREDDS catalog: a data file, a collection of
 * datasets or a reference to another catalog.
 *
 */
public class ThreddsDataset extends ThreddsNode
{
  private InvDataset dataset_;
  private Object[] children_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a dataset node.
   */
  public ThreddsDataset(InvDataset dataset, ThreddsNode parent)
    {
    dataset_ = dataset;
    setParent(parent);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the URI the dataset opens from, or null if it has no access. The
   * plain HTTP access is preferred: it needs no OPeNDAP server.
   */
  public URI getURI()
    {
    InvAccess access = dataset_.getAccess(ServiceType.HTTPServer);
    if (access == null && dataset_.hasAccess())
      access = dataset_.getAccess().get(0);
    return (access == null) ? null : access.getStandardUri();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the node type.
   */
  public String getThreddsType()
    {
    if (dataset_ instanceof InvCatalogRef) return "Catalog Ref";
    return dataset_.hasNestedDatasets() ? "Collection" : "Dataset";
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the catalog dataset.
   */
  public Object getObject()
    { return dataset_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the name.
   */
  public String getName()
    { return dataset_.getName(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the dataset information, as HTML whose links the browser can open.
   */
  public String getDetail()
    {
    StringBuilder sb = new StringBuilder();
    InvDatasetImpl.writeHtmlDescription(sb, (InvDatasetImpl)dataset_, false, false, false, false);
    return sb.toString();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return what kind of detail this is.
   */
  public String getDetailType()
    { return "text/html"; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the number of children.
   */
  public int getChildCount()
    { return getChildren().length; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the children: nested datasets, or the datasets of a referenced
   * catalog, which is read on first use.
   */
  public Object[] getChildren()
    {
    if (children_ == null)
      {
      List<InvDataset> datasets = dataset_.getDatasets();
      children_ = new Object[datasets.size()];
      for (int i = 0; i < children_.length; i++)
        children_[i] = new ThreddsDataset(datasets.get(i), this);
      }
    return children_;
    }
  }
