package gov.nasa.giss.netcdf;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcDatasetList <br>
 * Represents a list of netCDF datasets.
 *
 */
public class NcDatasetList extends NcNode
{
  /**
   * Kept in case-insensitive name order by addAlphabetically.
   */
  private ArrayList<NcDataset> children_ = new ArrayList<NcDataset>(10);
  private boolean listAllVars_ = true;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct an empty dataset list.
   */
  public NcDatasetList()
    { }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a  dataset list.
   */
  public NcDatasetList(NcDataset dataset)
    { 
    children_.add(dataset);
    // Skips the duplicate check and applies the default setting of listing all variables.
    dataset.setListAllVariables(listAllVars_); 
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Change whether all variables are listed or only plottable ones, in the datasets already
   * listed too; an unchanged setting leaves them as they are.
   * @return whether the setting changed
   */
  public boolean setListAllVariables(boolean listAll)
    {
    if (listAll == listAllVars_) return false;
    listAllVars_ = listAll;
    for (NcDataset dataset : children_)
      dataset.setListAllVariables(listAll);
    return true;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the storage type.
   */
  public String getNcType()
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
   * Get the long name.
   */
  public String getLongName()
    { return "dataset list"; }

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
   * Add an included dataset.
   * @param dataset the dataset to add
   * @return the index at which the dataset was added in the list
   */
  public int add(NcDataset dataset)
         throws IOException
    {
    // Duplicates are detected by URL text, ignoring case.
    if (containsDataset(dataset))
      throw new NcException("Dataset is already open");
    return addAlphabetically(dataset);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Add an included dataset, described by the url.
   * Creates a NcDataset, then adds it.
   * @return the index at which the dataset was added in the list
   */
  public int add(URL url)
         throws IOException
    {
    // A duplicate URL only prints a warning and is opened and added again. If opening fails, the
    // list is unchanged.
    if (containsDataset(url)) System.err.println("WARNING: Dataset is already open!");
    NcDataset dataset = new NcDataset(url);
    return addAlphabetically(dataset);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Add an included dataset alphabetically.
   * @return the index at which the dataset was added in the list
   */
  private int addAlphabetically(NcDataset ncd)
    {
    // Pushes this list's filter setting onto the dataset before it is inserted.
    ncd.setListAllVariables(listAllVars_);
    int isize = children_.size();
    String name = ncd.getName();

    // Inserts before the first name that sorts after it, ignoring case, so equal names go after
    // existing ones. For example, adding "B" to [a, c] returns index 1.
    for (int i = 0; i < isize; i++)
      if (name.compareToIgnoreCase(children_.get(i).getName()) < 0)
        {
        children_.add(i, ncd);
        return i;
        }

    children_.add(ncd);
    return isize;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Remove the dataset at the index.
   * @return the dataset removed
   */
  public NcNode remove(int index)
    { return children_.remove(index); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return whether the dataset is already in the list.
   */
  private boolean containsDataset(NcDataset dataset)
    { return containsDataset(dataset.getURL()); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return whether the url is already in the list.
   * @param url the url of the dataset to test
   */
  private boolean containsDataset(URL url)
    {
    // Compares the whole URL strings, ignoring case.
    String urls = url.toString();
    for (NcDataset dataset : children_)
      if (urls.compareToIgnoreCase(dataset.getURL().toString()) == 0)
        return true;
    return false;
    }
  }
