/*
 * Runs a single window for browsing THREDDS catalogs. A tree-table on the left lists the catalogs
 * and their nodes, and a read-only pane on the right shows the selected node's detail. Selection
 * events from the tree-table and each catalog add or remove call refresh, which updates the detail
 * pane and turns the open-dataset and remove actions on or off to suit the selected node's kind.
 * Position and size are saved to preferences on each move or resize and read back in the
 * constructor to restore the window.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.netcdf.ThreddsCatalog;
import gov.nasa.giss.netcdf.ThreddsDataset;
import gov.nasa.giss.netcdf.ThreddsNode;
import gov.nasa.giss.netcdf.gui.ThreddsTTEvent;
import gov.nasa.giss.netcdf.gui.ThreddsTTListener;
import gov.nasa.giss.netcdf.gui.ThreddsTTPanel;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class ThreddsFrame extends AppFrame
          implements HyperlinkListener, ThreddsTTListener {

  private static final AppPreferences PREFS = AppPreferences.getPrefs();
  /**
   * Holds the one instance. findFrame creates it lazily and nothing resets it, so later calls
   * reuse the same window.
   */
  private static ThreddsFrame frame_ = null;

  private PanMenuBar mbar_;
  private JPanel bigBox_;
  private ThreddsToolBar toolbar_;
  private MainPanel mainPanel_;
  private ThreddsTTPanel ttPanel_;
  private Box treeBox_, infoBox_;
  private JEditorPane infoPane_;
  private JSplitPane splitPane_;
  private Action openDatasetAction_, removeOneAction_, removeAllAction_;

  /**
   * Minimum size of the whole frame, including decorations and the menu bar, computed once in the
   * constructor.
   */
  private int minWidth_, minHeight_;


  /**
   * Synchronized so two threads cannot both see null and each build a frame.
   */
  public synchronized static ThreddsFrame findFrame() {
    if(frame_ == null) frame_ = new ThreddsFrame();
    return frame_;
  }

  private ThreddsFrame()
  {
// set up layout
    GuiUtilities.applyBrushMetalLook(this);
    AppResourceBundle.THREDDS.get();

    setTitle(AppResourceBundle.THREDDS.getResource("frame-title"));
    setName(getTitle());
    setResizable(true);

    mbar_ = new PanMenuBar(this);
    setJMenuBar(mbar_);

    openDatasetAction_ = new ThreddsOpenDatasetAction(this);
    removeOneAction_   = new ThreddsRemoveOneAction(this);
    removeAllAction_   = new ThreddsRemoveAllAction(this);

    // Rebinds the edit menu's clear item to remove the selected catalog. The label is set after
    // the action because setAction replaces the item's text.
    mbar_.getItemByName("edit-menu", "clear").setAction(removeOneAction_);
    mbar_.getItemByName("edit-menu", "clear").setText(AppResourceBundle.THREDDS.getResource("remove-one"));

    toolbar_ = new ThreddsToolBar(openDatasetAction_, removeOneAction_, removeAllAction_, null);

    treeBox_ = makeTreeBox();
    infoBox_ = makeInfoBox();

    mainPanel_ = new MainPanel();
    JComponent statusBar = createStatusBar(); // from AppFrame

    bigBox_ = new JPanel();
    bigBox_.setLayout(new BoxLayout(bigBox_, BoxLayout.Y_AXIS));
    bigBox_.setBorder(BorderFactory.createEmptyBorder());
    bigBox_.add(toolbar_);
    bigBox_.add(mainPanel_);
    bigBox_.add(statusBar);

    Dimension d1 = toolbar_.getMinimumSize();
    Dimension d2 = mainPanel_.getMinimumSize();
    Dimension d3 = statusBar.getMinimumSize();
    // Width is the wider of the toolbar and main panel, while height stacks all three rows. A
    // saved size wins per axis only when larger: with a minimum of 540x380 and a saved 800x300,
    // the window starts at 800x380.
    int minw = Math.max(d1.width, d2.width);
    int minh = d1.height + d2.height + d3.height;
    int startw = Math.max(minw, PREFS.getInt("THREDDS_width"));
    int starth = Math.max(minh, PREFS.getInt("THREDDS_height"));
    bigBox_.setMinimumSize(new Dimension(minw,minh));
    bigBox_.setPreferredSize(new Dimension(startw,starth));
    bigBox_.setMaximumSize(new Dimension(9999,9999));

    getContentPane().add(bigBox_);
    pack();

    // After pack the frame is larger than bigBox_ by its decorations. Adding that difference turns
    // the content minimum into a frame minimum: a frame 816 wide around 800 of content gives minw
    // + 16.
    minWidth_ = minw + (getWidth() - startw);
    minHeight_ = minh + (getHeight() - starth);
    setMinimumSize(new Dimension(minWidth_, minHeight_));

    addComponentListener(new ComponentAdapter() {
      public void componentMoved(ComponentEvent e) {
        // Skipped while hidden because getLocationOnScreen throws for a component that is not
        // showing.
        if(!isVisible()) return;
        Point p = ThreddsFrame.this.getLocationOnScreen();
        PREFS.setInt("THREDDS_left", p.x);
        PREFS.setInt("THREDDS_top", p.y);
      }
      public void componentResized(ComponentEvent e) {
        // Saves the content size rather than the frame size, matching how the constructor reads it
        // back as the preferred size of bigBox_.
        PREFS.setInt("THREDDS_width", bigBox_.getWidth());
        PREFS.setInt("THREDDS_height", bigBox_.getHeight());
      }
    });

    // Negative saved coordinates are clamped to zero so the window cannot open past the top or
    // left screen edge.
    int whereX = Math.max(0, PREFS.getInt("THREDDS_left"));
    int whereY = Math.max(0, PREFS.getInt("THREDDS_top"));
    Point where = new Point(whereX, whereY);
    if(where == null) where = new Point(50, 50);
    setLocation(where);
    // With no catalogs and no selection yet, this leaves all three actions disabled.
    refresh();
  }

  // ---------------------------------------------
  // ---------   L A Y O U T   A R E A S   -------
  // ---------------------------------------------

  private Box makeTreeBox() {
    ttPanel_ = new ThreddsTTPanel();

    // A missing icon only logs a warning, and the panel is still built.
    try {
      ttPanel_.setLeafIcon(new ImageIcon(getClass().getResource("resources/ttleaf.png")));
    } catch(Exception ignore) {
      System.err.println("WARNING: Could not load THREDDS browser leaf icon");
    }

    Box ttBox = QuickBox.createVerticalBox(new Component[] { ttPanel_ });
    ttBox.setBorder(new TitledBorder(AppResourceBundle.THREDDS.getResource("table-label")));

    // Routes selectionMade, catalogAdded and catalogRemoved from the panel to this frame.
    ttPanel_.addTreeTableListener(this);

    if(PlatformUtilities.isMacLeopardPlus()) {
      ttPanel_.setOpaque(true);
      ttPanel_.setBackground(new Color(238,238,238));
    }

    return ttBox;
  }

  private Box makeInfoBox() {
    // Starts as plain text. refresh switches the content type per node, so HTML detail can carry
    // links that reach hyperlinkUpdate.
    infoPane_ = new JEditorPane("text/plain", "");
    infoPane_.setFont(new Font("Monospaced", Font.PLAIN, 12));
    infoPane_.setEditable(false);
    infoPane_.addHyperlinkListener(this);
    JScrollPane infoSPane = new JScrollPane(infoPane_);
    infoSPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    infoSPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    Box box = Box.createVerticalBox();
    box.setBorder(new TitledBorder(AppResourceBundle.THREDDS.getResource("detail-label")));
    box.add(infoSPane);
    return box;
  }

  // ------------------------------------------------------------
  // ---------   N O D E   S E L E C T I O N   ------------------
  // ------------------------------------------------------------

  public ThreddsNode getSelectedNode()
    { return (ThreddsNode) ttPanel_.getSelectedNode(); }

  // --------------------------------------------------------
  // ---------   E V E N T   R E S P O N S E S   ------------
  // --------------------------------------------------------

  public synchronized void remakeLayout() {
    // Rebuilds the split pane, then revalidates so the new children get bounds.
    mainPanel_.remakeLayout();
    bigBox_.validate();
  }

  public synchronized void refresh()
  {
    removeAllAction_.setEnabled(getCatalogCount() > 0);
    Object node = getSelectedNode();

    // Update info pane
    if(node == null) {
      infoPane_.setContentType("text/plain");
      infoPane_.setText("");
    } else {
      String  oldText = infoPane_.getText();
      String  newText = ((ThreddsNode) node).getDetail();
      String  newType = ((ThreddsNode) node).getDetailType();
      // Text is replaced only when it differs, so repeated refreshes on the same node keep the
      // scroll position. On a change, the caret moves to 0 to scroll back to the top.
      if(!newText.equals(oldText)) {
        infoPane_.setContentType(newType);
        infoPane_.setText(newText);
        infoPane_.setCaretPosition(0);
      }
    }

    // Update buttons
    if(node == null) {
      openDatasetAction_.setEnabled(false);
      removeOneAction_.setEnabled(false);
    } else if(node instanceof ThreddsCatalog) {
      openDatasetAction_.setEnabled(false);
      removeOneAction_.setEnabled(true);
    } else if(node instanceof ThreddsDataset) {
      openDatasetAction_.setEnabled(((ThreddsDataset) node).getURI() != null);
      removeOneAction_.setEnabled(false);
    } else {
      openDatasetAction_.setEnabled(false);
      removeOneAction_.setEnabled(false);
    }
    toolbar_.refresh();
    int ph = toolbar_.getPreferredSize().height;
    // Pins the toolbar to its preferred height so the vertical BoxLayout never stretches it. The
    // 540 floor matches the main panel's minimum width.
    toolbar_.setMinimumSize(new Dimension(540, ph));
    toolbar_.setMaximumSize(new Dimension(9999, ph));
    if(getSize() != null) toolbar_.setSize(new Dimension(getWidth(), ph));

    bigBox_.validate();
  }

  // --------------------------------------------------
  // ---------   C A T A L O G   M A N A G E M E N T   ------
  // --------------------------------------------------

  public synchronized void addCatalog(URL url) throws MalformedURLException, URISyntaxException {
    // A null URL is ignored without refreshing.
    if(url == null) return;
    ttPanel_.addCatalog(url);

    refresh();
  }

  public void removeCatalog(ThreddsCatalog ncd) {
    if(ncd == null) return;
    ttPanel_.removeCatalog(ncd);

    refresh();
  }

  public void removeCatalogs() {
    // Each removeCatalog call triggers its own refresh, so the actions are re-evaluated after
    // every removal.
    for(Object o : ttPanel_.getCatalogs())
      removeCatalog((ThreddsCatalog) o);
  }

  public synchronized int getCatalogCount()
    { return ttPanel_.getCatalogCount(); }

  // --------------------------------------------------
  // ---------   O V E R R I D E S   ------------------
  // --------------------------------------------------

  public void doLayout() {
    // Only under Java 5 does the frame grow itself back to minWidth_ and minHeight_ before laying
    // out.
    if(Globals.isJava5()) {
      if(getWidth() < minWidth_ || getHeight() < minHeight_) {
        int w = Math.max(getWidth(), minWidth_);
        int h = Math.max(getHeight(), minHeight_);
        setSize(new Dimension(w, h));
      }
    }
    super.doLayout();
  }

  // -------------------------------------------
  // ---------   E V E N T S   -----------------
  // -------------------------------------------

  public void selectionMade(ThreddsTTEvent e) {
    // Runs first so the actions reflect the new selection. A double click then reuses the
    // toolbar's open button, but only for a dataset with a URI.
    refresh();

    // Update touched node
    ThreddsNode node = (ThreddsNode) e.getNode();
    if(node == null) return;
    int id = e.getID();

    // A SELECTION_MADE_2 event (a double click) on a dataset opens it
    if(id == ThreddsTTEvent.SELECTION_MADE_2 && node instanceof ThreddsDataset) {
      URI uri = ((ThreddsDataset) node).getURI();
      if(uri == null) return;
      toolbar_.clickOpenDatasetButton();
    }
  }

  public void catalogAdded(ThreddsTTEvent e) {
    Object o = e.getNode();

    // Nodes that are not catalogs are ignored. A new catalog's URL is added to the recent files
    // list and the front menu bar is refreshed. Any exception from the URI-to-URL conversion or
    // the recent-files add is dropped silently.
    if(o == null || !(o instanceof ThreddsCatalog)) ;
    else {
      ThreddsCatalog tc = (ThreddsCatalog) o;
      try {
        RecentFiles.getManager().add(tc.getURI().toURL());
      } catch(Exception ignore) {}
      Globals.refreshFrontFrameMenuBar();
      return;
    }

  }

  public void catalogRemoved(ThreddsTTEvent e) {
    repaint();
  }

  // ---------------------------------------------------------------
  // --------   H Y P E R L I N K S   / H T M L   P A N E   --------
  // ---------------------------------------------------------------

  public void hyperlinkUpdate(HyperlinkEvent e)  {
    // Reacts only to activated links and skips HTML frame links. Only URLs starting with http:,
    // ftp: or file: are opened, so a link starting with https: matches none of them and does
    // nothing.
    if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;

    if(e instanceof HTMLFrameHyperlinkEvent) return;
    try {
      String s = e.getURL().toString();
      if(s.startsWith("http:") || s.startsWith("ftp:") || s.startsWith("file:")) {
        AppFileUtilities.openRemoteFile(this, e.getURL());
      }
    } catch (Exception exc) { exc.printStackTrace(); }
  }


  // ---------------------------------------------
  // ---------   M A I N   P A N E L   -----------
  // ---------------------------------------------

  class MainPanel extends JPanel {
    /**
     * Created only on Macintosh and null elsewhere. doLayout touches it under the same platform
     * test.
     */
    private JScrollBar fauxScroller_;
    private JComponent bottomBar_;

    MainPanel()
    {
      // With no layout manager, doLayout below sets every child's bounds by hand.
      setLayout(null);
      setOpaque(true);

      if(PlatformUtilities.isMacintosh()) {
        // Placeholder scroll bar at the right edge on Mac
        fauxScroller_ = new JScrollBar(JScrollBar.VERTICAL, 0, 100, 0, 100);
        add(fauxScroller_);
        setBackground(new Color(238,238,238));
      }

      splitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true); // lhs table, rhs info
      splitPane_.setDividerLocation(0.5);
      // A weight of 0.5 gives each side half of any extra width when the split pane grows.
      splitPane_.setResizeWeight(0.5);
      splitPane_.setOneTouchExpandable(true);

      if(PlatformUtilities.isMacLeopardPlus()) {
        splitPane_.setOpaque(true);
        splitPane_.setBackground(new Color(238,238,238));
      }

      setMinimumSize(new Dimension( 540,300));
      setPreferredSize(getMinimumSize());

      remakeLayout();
    }

    void remakeLayout() {

      // Detaches treeBox_ from this panel before handing it to the split pane, which then becomes
      // its only parent.
      remove(treeBox_);
      splitPane_.setLeftComponent(treeBox_);
      splitPane_.setRightComponent(infoBox_);

      add(splitPane_);
    }

    public void doLayout()
    {
      int w = getWidth();
      int h = getHeight();

      // Leaves an 8-pixel margin on every side: a 540x300 panel gives bounds 8,8,524,284. On
      // Macintosh the fake scroll bar takes the full height at the right edge, and its width is
      // taken from the split pane's width.
      Rectangle r = new Rectangle(8,8,w-16,h-16);
      if(PlatformUtilities.isMacintosh()) {
        int sw = fauxScroller_.getPreferredSize().width;
        fauxScroller_.setBounds(w - sw, 0, sw, h);
        r.width -= sw;
      }

      splitPane_.setBounds(r);
    }
  }
}
