/*
 * Opens a netCDF source from a local file or a URL and shows its contents as a tree node whose
 * children are palette, variable and structure nodes. init acquires the file through
 * NetcdfDataset.acquireFile and wraps it in a NetcdfDataset, and every later lookup, close and
 * detail dump goes through that wrapper. Children are built lazily from the dataset's variables,
 * sorted by name and cached until setListAllVariables clears the cache and rebuilds it. Dimension
 * wrappers are cached by name, so repeated requests for one dimension return the same NcDimension.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.dataset.StructureDS;
import ucar.nc2.dataset.VariableDS;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcDataset <br>
 * Represents a netCDF dataset.
 *
 */
public class NcDataset extends NcNode
{
  /**
   * Compares node names with String.compareTo, so the sort is case-sensitive: "Temp" sorts before
   * "alt" because uppercase letters come first.
   */
  private static final Comparator NODE_COMPARE
    = new Comparator()
        {
        public int compare(Object o1, Object o2)
          {
          NcNode n1 = (NcNode)o1;
          NcNode n2 = (NcNode)o2;
          return n1.getName().compareTo(n2.getName());
          }
        };

  private NetcdfFile ncf_;
  private NetcdfDataset ncd_;
  private URL url_;
  /**
   * Cached, sorted child nodes; null means getChildren must rebuild them from the dataset.
   */
  private Object[] children_;
  /**
   * True lists palettes and every variable; false leaves out palettes and keeps only variables
   * whose isPlottable is true. Structures are listed either way.
   */
  private boolean listAllVars_ = true;
  /**
   * Maps a dimension name to its NcDimension, so each named dimension is wrapped once per dataset.
   */
  private HashMap dimensionHash_ = new HashMap();
  private String name_ = null;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a dataset.
   */
  public NcDataset(File f)
         throws IOException, FileNotFoundException,
                MalformedURLException
    {
    this(f.toURL());
    // Replaces the name init took from the URL with the file's own name.
    name_ = f.getName();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a dataset.
   */
  public NcDataset(URL url)
         throws IOException, FileNotFoundException 
    {
    init(url);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Initialize the dataset.
   */
  private void init(URL url)
          throws IOException, FileNotFoundException
    {
    url_ = url;
    name_ = url.getFile();
    // Keeps only the text after the last slash, e.g. "/data/run1/temp.nc" becomes "temp.nc"; a
    // path with no slash is kept whole.
    int lastSep = name_.lastIndexOf("/");
    if (lastSep > -1)
      name_ = name_.substring(lastSep + 1);

    // The wrapper built on the next line is the object all lookups use; ncf_ is only the raw file
    // it wraps.
    ncf_ = NetcdfDataset.acquireFile(url_.toString(), null);
    ncd_ = new NetcdfDataset(ncf_);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the storage type.
   */
  public String getNcType()
    {
    // The scheme is tested on the lowercased string, so "HTTP:" and "http:" both count as remote.
    String s = url_.toString().toLowerCase();
    if (s.startsWith("file:")) return "Local File";
    if (s.startsWith("http:")
     || s.startsWith("https:")
     || s.startsWith("ftp:")) return "Remote File";
    return "-";
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the URL.
   */
  public URL getURL()
    { return url_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the NetcdfDataset.
   */
  public NetcdfDataset getDataset()
    { return ncd_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the NcDimension from a Dimension.
   */
  public NcDimension getNcDimension(Dimension d)
    {
    if (d == null)
      throw new IllegalArgumentException("Passed Dimension is null");

    // The cache is keyed by name, so two Dimension objects with the same name share one
    // NcDimension.
    NcDimension dd = (NcDimension)dimensionHash_.get(d.getName());
    if (dd == null)
      {
      dd = new NcDimension(this, d);
      if (dd != null)
        dimensionHash_.put(d.getName(), dd);
      }
    return dd;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the NcDimension from a name.
   */
  public NcDimension getNcDimension(String name)
         throws NcException
    {
    // Unlike findDimension, an unknown name throws NcException instead of giving null.
    Dimension d = findDimension(name);
    if (d == null)
      throw new NcException("No Dimension with passed name.");
    return getNcDimension(d);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Find a dimension by name.
   */
  public Dimension findDimension(String name)
    { return ncd_.findDimension(name); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Find a global attribute by name.
   */
  public Attribute findGlobalAttribute(String name)
    { return ncd_.findGlobalAttribute(name); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Find a variable by full name.
   */
  public VariableDS findVariable(String name)
    { return (VariableDS)ncd_.findVariable(name); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Close the file.
   */
  public void close()
         throws IOException
    { ncd_.close(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Change whether all variables are listed or only plottable ones.
   */
  public void setListAllVariables(boolean listAll)
    {
    listAllVars_ = listAll;
    children_ = null;
    // Rebuilds at once with the new filter, so the next getChildren or getChildCount sees it
    // without a rescan.
    getChildren();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get this object.
   */
  public Object getObject()
    { return this; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the dataset name.
   */
  public String getName()
    { return name_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the dataset name part without an extension, like ".nc".
   */
  public String getNameRoot()
    {
    String[] extensions = NcFilenameFilter.getExtensions();
    String lcname = name_.toLowerCase();
    for (String s : extensions)
      {
      // The match ignores case but trims the original name, e.g. "Temp.NC" with extension "nc"
      // gives "Temp"; the first matching extension in list order decides.
      if (lcname.endsWith("." + s.toLowerCase()))
        return name_.substring(0, name_.length() - s.length() - 1);
      }
    return name_;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the dataset name.
   */
  public String getLongName()
    { return getName(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the dataset information.
   */
  public String getDetail()
    {
    StringBuffer sb = new StringBuffer();
    sb.append("<html><body>");
    sb.append("<h2>File \"").append(getName()).append("\"</h2>\n");
    sb.append("<hr>");
    sb.append("<pre>");
    // The dataset's full text dump goes inside the pre block, which keeps its line breaks and
    // spacing.
    sb.append(ncd_.toString());
    sb.append("</pre>");
    sb.append("</body></html>");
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
    {
    // Counting children builds the child list first if it is not cached.
    if (children_ == null)
      getChildren();
    return children_.length;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the children.
   */
  public Object[] getChildren()
    {
    // Once built, the list is reused until setListAllVariables clears it.
    if (children_ != null) return children_;

    Vector cvector = new Vector(40);
    try
      {
      // Any exception during the scan ends it, but the nodes built so far are still sorted, cached
      // and returned.
      Iterator iter = ncd_.getVariables().iterator();
      while (iter.hasNext())
        {
        Object o = iter.next();
        if (o instanceof VariableDS)
          {
          VariableDS vds = (VariableDS)o;
          // A variable whose CLASS attribute equals "PALETTE" is treated as a palette rather than
          // as a data variable.
          Attribute classAttr = vds.findAttribute("CLASS");
          if (classAttr != null 
           && classAttr.getStringValue().equals("PALETTE"))
            {
            NcHdfPalette ncp = new NcHdfPalette(this, vds);
            // A palette node is created for every palette variable but kept only when all
            // variables are listed.
            if (listAllVars_)
              cvector.add(ncp);
            }
          else
            {
            NcVariable ncv = new NcVariable(this, vds);
            // The variable node is built first because isPlottable decides whether it is kept in
            // the filtered list.
            if (listAllVars_ || ncv.isPlottable())
              cvector.add(ncv);
            }
          }
        else if (o instanceof StructureDS)
          {
          StructureDS s = (StructureDS)o;
          NcStructure ncs = new NcStructure(this, s);
          // Structures are added whatever listAllVars_ is set to.
          cvector.add(ncs);
          }
        else
          {
          System.out.println("WARNING: Unrecognized dataset child type "
            + o.getClass());
          }
        }
      }
    catch (Exception exc)
      {
      System.out.println
        ("ERROR: NcDataset getChildren");
      exc.printStackTrace();
      }
    // Sorting happens before caching, so every returned array is in name order.
    Collections.sort(cvector, NODE_COMPARE);
    children_ = cvector.toArray();
    return children_;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the palettes.
   */
  public AbstractColorTable[] getPalettes()
    {
    // Rescans the variables on each call, uses no cache and ignores listAllVars_; an exception
    // silently ends the scan with the palettes found so far.
    Vector<AbstractColorTable> pvector = new Vector<AbstractColorTable>(5);
    try
      {
      Iterator iter = ncd_.getVariables().iterator();
      while (iter.hasNext())
        {
        Object o = iter.next();
        if (o instanceof VariableDS)
          {
          VariableDS vds = (VariableDS)o;
          Attribute classAttr = vds.findAttribute("CLASS");
          if (classAttr != null 
           && classAttr.getStringValue().equals("PALETTE"))
            {
            // Each palette variable is wrapped and only its color table is kept.
            pvector.add((new NcHdfPalette(this, vds)).getPalette());
            }
          }
        }
      }
    catch (Exception ignore)
      { ; }

    // Gives an empty array when the dataset holds no palette variables.
    return pvector.toArray(new AbstractColorTable[0]);
    }
  }
