package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.ThreddsCatalog;
import gov.nasa.giss.netcdf.ThreddsCatalogList;
import gov.nasa.giss.netcdf.ThreddsDataset;
import gov.nasa.giss.netcdf.ThreddsNode;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tree table model of THREDDS catalogs: a hidden ThreddsCatalogList root whose children are the
 * catalogs. Columns are the tree (names) and the node type.
 */
public class ThreddsTTModel
implements TreeTableModel
{
  private static final String[] COLUMNS = { "Name", "Type" };

  private ThreddsCatalogList root_ = new ThreddsCatalogList();
  private EventListenerList listeners_ = new EventListenerList();

  public ThreddsTTModel()
  {
  }

  // ==========================================================================
  // Catalogs

  /**
   * Read the catalog at the URL and add it to the end of the list.
   * @return the catalog's node
   * @throws gov.nasa.giss.netcdf.NcException if the catalog cannot be read
   */
  public ThreddsNode addCatalog(URL url)
  throws MalformedURLException, URISyntaxException
  {
    ThreddsCatalog catalog = new ThreddsCatalog(url.toURI());
    int index = root_.add(catalog);
    fire(true, index, catalog);
    return catalog;
  }

  /**
   * Remove a catalog; a node that is not one of the catalogs is ignored.
   */
  public void removeCatalog(ThreddsNode node)
  {
    int index = root_.remove(node);
    if (index > -1)
      fire(false, index, node);
  }

  private void fire(boolean inserted, int index, Object node)
  {
    TreeModelEvent e = new TreeModelEvent(this, new TreePath(root_),
      new int[] { index }, new Object[] { node });
    for (TreeModelListener l : listeners_.getListeners(TreeModelListener.class))
    {
      if (inserted)
        l.treeNodesInserted(e);
      else
        l.treeNodesRemoved(e);
    }
  }

  // ==========================================================================
  // TreeModel

  public Object getRoot()
  {
    return root_;
  }

  public Object getChild(Object parent, int index)
  {
    return ((TreeTableNode)parent).getChildren()[index];
  }

  public int getChildCount(Object parent)
  {
    return ((TreeTableNode)parent).getChildCount();
  }

  /**
   * Only datasets can be leaves: the root, even while empty, must expand before the panel hides
   * it, so that the catalogs added later show as top rows.
   */
  public boolean isLeaf(Object node)
  {
    return (node instanceof ThreddsDataset) && getChildCount(node) == 0;
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    Object[] children = ((TreeTableNode)parent).getChildren();
    for (int i = 0; i < children.length; i++)
      if (children[i] == child)
        return i;
    return -1;
  }

  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  public void addTreeModelListener(TreeModelListener l)
  {
    listeners_.add(TreeModelListener.class, l);
  }

  public void removeTreeModelListener(TreeModelListener l)
  {
    listeners_.remove(TreeModelListener.class, l);
  }

  // ==========================================================================
  // TreeTableModel

  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  public String getColumnName(int column)
  {
    return COLUMNS[column];
  }

  public Class getColumnClass(int column)
  {
    return (column == 0) ? TreeTableModel.class : String.class;
  }

  public int getColumnAlignment(int column)
  {
    return SwingConstants.LEFT;
  }

  public Object getValueAt(Object node, int column)
  {
    return (column == 0) ? node : ((ThreddsNode)node).getThreddsType();
  }

  /**
   * The tree column is "editable" so that clicks reach the tree's expand handles.
   */
  public boolean isCellEditable(Object node, int column)
  {
    return column == 0;
  }

  public void setValueAt(Object value, Object node, int column)
  {
  }
}
