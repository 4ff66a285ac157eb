package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.table.TableTheme;
import gov.nasa.giss.gui.treetable.TreeTable;
import gov.nasa.giss.gui.treetable.TreeTableSelectionEvent;
import gov.nasa.giss.gui.treetable.TreeTableSelectionListener;
import gov.nasa.giss.netcdf.ThreddsCatalogList;
import gov.nasa.giss.netcdf.ThreddsNode;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.tree.TreePath;

/** 
Scroll panel holding a tree table of THREDDS catalogs.
 */

@SuppressWarnings("serial")
public class ThreddsTTPanel
extends JScrollPane
implements TreeTableSelectionListener
{
   private Border activeBorder_;
   private Border quietBorder_;
   
   private TreeTable treetable_;
   private ThreddsTTModel ttModel_;
   
   private boolean expandNewNodes_ = true;
   
   /**
    * Basic Constructor
    */
   public ThreddsTTPanel()
   {
      this(false);
   }
   
   /**
    * @param expandNewNodes whether to expand newly added catalogs
    */
   public ThreddsTTPanel(boolean expandNewNodes)
   {
      setExpandNewNodes(expandNewNodes);
      setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      
      // Wraps the scroll pane's default border in a 2-pixel margin.
      quietBorder_  = new CompoundBorder(
                            BorderFactory.createEmptyBorder(2,2,2,2),
                            getBorder());
      setBorder(quietBorder_);
      // Built after setBorder, so getBorder() returns quietBorder_ and this border wraps the quiet
      // one.
      activeBorder_ = new CompoundBorder(
         BorderFactory.createLineBorder(
            UIManager.getColor("Table.focusCellForeground"), 2), getBorder());
      
      ttModel_ = new ThreddsTTModel();
      treetable_ = new TreeTable(ttModel_);
      treetable_.getTableHeader().setReorderingAllowed(false);
      // The root row is expanded before it is hidden, so its catalogs show as top-level rows.
      treetable_.expandRow(0);
      treetable_.setRootVisible(false);
      treetable_.addSelectionListener(this);
      setViewportView(treetable_);
   }
 
   
   /**
    * Set the table theme
    */
   public void setTheme(TableTheme theme)
   {
      treetable_.setTheme(theme);
   }
   
   
   public void setLeafIcon(Icon icon)
   {
      treetable_.setLeafIcon(icon);
   }
   
   public void setClosedIcon(Icon icon)
   {
      treetable_.setClosedIcon(icon);
   }
   
   public void setOpenIcon(Icon icon)
   {
      treetable_.setOpenIcon(icon);
   }
   
   /**
    * Set whether to expand new nodes when adding a new catalog or not.
    * @param expand
    */
   public void setExpandNewNodes(boolean expand)
   {
      expandNewNodes_ = expand;
   }
   
   /**
    * Retrieves all the catalogs
    * @return
    */
   public Object[] getCatalogs()
   {
      // Assumes the model's root is a ThreddsCatalogList; its children are the catalogs.
      return ((ThreddsCatalogList)ttModel_.getRoot()).getChildren();
   }
   
   /**
    * Retrieves the currently selected node.  Note that selecting multiple nodes
    * will set this to the last known selected node.
    * @return
    */
   public Object getSelectedNode()
   {
      return treetable_.getLastSelectedPathComponent();
   }
   
   public int getCatalogCount()
   {
      return getCatalogs().length;
   }
   
   /**
    * Remove all the catalogs
    */
   @Override
   public void removeAll()
   {
      // Overrides JScrollPane.removeAll to remove catalogs, not Swing children, firing one removal
      // event per catalog.
      for (Object catalog : getCatalogs())
         removeCatalog(catalog);
   }
   
   /**
    * Remove the input catalog
    */
   public void removeCatalog(Object node)
   {
      ttModel_.removeCatalog((ThreddsNode)node);
      // Clears the selection so it cannot still point at the removed catalog.
      treetable_.setSelectionPath(null);
      fireCatalogRemoved(node);
   }
   
   /**
    * Adds a catalog from disk to the base catalog repository.
    * @throws URISyntaxException 
    * @throws MalformedURLException 
    * @throws IOException 
    */
   public ThreddsNode addCatalog(File f) 
   throws IOException, MalformedURLException, URISyntaxException
   {
      return addCatalog(f.toURL());
   }
   
   /**
    * Add a catalog to the existing list of catalogs
    * <br>Returns the tree item added
    * @throws URISyntaxException 
    * @throws MalformedURLException 
    */
   public synchronized ThreddsNode addCatalog(URL url)
   throws MalformedURLException, URISyntaxException
   {
      // A null URL adds nothing and fires no event.
      if (url == null)
         return null;
      
      ThreddsNode node = ttModel_.addCatalog(url);
      
      if (expandNewNodes_)
      {
         // Expand whole path
         ThreddsNode root = (ThreddsNode) ttModel_.getRoot();
         // The path is root then the new node, so the catalog must be a direct child of the root.
         TreePath rpath = new TreePath(root.getPath());
         TreePath dpath = rpath.pathByAddingChild(node);
         treetable_.expandPath(dpath);
      }
      
      fireCatalogAdded(node);
      
      return node;
   }
   
   /**
    * Translates the event point to viewport coordinates and forwards the
    * selection to the listeners.
    */
   @Override
   public void selectionMade(TreeTableSelectionEvent e)
   {
      // Moves the point from tree-table coordinates to this pane's coordinates. For example,
      // (10,300) with the visible area starting at y=250 and the viewport at (2,20) becomes
      // (12,70). The event's own Point object is changed in place.
      int id = e.getID();
      Point p = e.getPoint();
      if (p != null)
      {
         Point vp = getViewport().getLocation();
         p.x = p.x - treetable_.getVisibleRect().x + vp.x;
         p.y = p.y - treetable_.getVisibleRect().y + vp.y;
      }
      // Any other ID reaches no listener.
      if (id == ThreddsTTEvent.SELECTION_MADE)
         fireSelectionMade(e.getNode(), ThreddsTTEvent.SELECTION_MADE, p);
      else if (id == ThreddsTTEvent.SELECTION_MADE_2)
         fireSelectionMade(e.getNode(), ThreddsTTEvent.SELECTION_MADE_2, p);
      else if (id == ThreddsTTEvent.SELECTION_MADE_3)
         fireSelectionMade(e.getNode(), ThreddsTTEvent.SELECTION_MADE_3, p);
   }

   
   /**
    * Add a listener
    */
   public synchronized void addTreeTableListener(ThreddsTTListener l)  
   {
      // Uses the listenerList inherited from JComponent, which getListeners reads in the fire
      // methods.
      listenerList.add(ThreddsTTListener.class, l);
   }

   /**
    * Remove a listener
    */
   public synchronized void removeTreeTableListener(ThreddsTTListener l)  
   {
      listenerList.remove(ThreddsTTListener.class, l);
   }

   /**
    * This gets called when a selection is made in the tree table.  Fire all
    * currently active listeners.
    */
   protected void fireSelectionMade(Object node, int selectionID, Point p)
   {
      ThreddsTTEvent e = 
         new ThreddsTTEvent(this, node, selectionID, p);
      ThreddsTTListener[] listeners = 
         getListeners(ThreddsTTListener.class);
      
      for (ThreddsTTListener l : listeners)
         l.selectionMade(e);
   }
   
   protected void fireCatalogAdded(Object node)
   {
      ThreddsTTEvent e = 
         new ThreddsTTEvent(this, node, ThreddsTTEvent.CATALOG_ADDED);
      ThreddsTTListener[] listeners = 
         getListeners(ThreddsTTListener.class);
      
      for (ThreddsTTListener l : listeners)
         l.catalogAdded(e);
   }
   
   protected void fireCatalogRemoved(Object node)
   {
      ThreddsTTEvent e = 
         new ThreddsTTEvent(this, node, ThreddsTTEvent.CATALOG_DELETED);
      ThreddsTTListener[] listeners = 
         getListeners(ThreddsTTListener.class);
      
      for (ThreddsTTListener l : listeners)
         l.catalogRemoved(e);
   }
}
