/*
 * Runs the one dataset browser window, which `findFrame` makes on first call. Open datasets live
 * in `list_`, and `DatasetModel` shows them by reading `list_` directly, so every add or remove
 * changes `list_` first and then fires the matching tree event with the same index. `refresh` is
 * the single place that turns the selection and PREFS into the CDL text, the enabled actions and
 * the toolbar. The selection listener, the layout toggle and dataset changes all end in `refresh`.
 * The window's place and content size are kept in the PREFS keys `DW_left`, `DW_top`, `DW_width`
 * and `DW_height`.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.treetable.TreeTable;
import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.gui.treetable.TreeTableSelectionEvent;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDatasetList;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.gui.NcTreeTableDragGestureListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The dataset browser: the open datasets and their variables in a tree table, the CDL of the
 * selected one beside it, and a toolbar to plot the selected variable and to close datasets.
 * There is one, made on first use.
 */
public class DnvFrame extends AppFrame {

  private static final AppPreferences PREFS = AppPreferences.getPrefs();
  /**
   * Set only by `findFrame`; the lock on `findFrame` keeps two threads from each building a
   * window.
   */
  private static DnvFrame frame_;

  private final NcDatasetList list_ = new NcDatasetList();
  private final DatasetModel model_ = new DatasetModel();
  private TreeTable treetable_;
  private JEditorPane infoPane_;
  private JScrollPane treePane_, infoSPane_;
  private JPanel mainPanel_, bigBox_;
  private DnvToolBar toolbar_;
  private PanMenuBar mbar_;
  private Action createPlotAction_, removeOneAction_, removeAllAction_, toggleLayoutAction_;

  public static synchronized DnvFrame findFrame() {
    if (frame_ == null) frame_ = new DnvFrame();
    return frame_;
  }

  private DnvFrame() {
    super("Panoply \u2014 Datasets");
    setName("datasets");
    GuiUtilities.applyBrushMetalLook(this);

    createPlotAction_ = new CreatePlotAction(this);
    // Acts only when a dataset row is selected; a variable row does nothing, and `refresh`
    // disables the action then anyway.
    removeOneAction_ = new DnvAction("remove-one") {
      public void actionPerformed(ActionEvent e) {
        NcNode node = getSelectedNode();
        if (node instanceof NcDataset) removeDataset((NcDataset)node);
      }
    };
    removeAllAction_ = new DnvAction("remove-all") {
      public void actionPerformed(ActionEvent e) {
        // Each dataset goes through `removeDataset`, so each is closed and each removal is fired
        // to the table.
        for (Object o : list_.getChildren()) removeDataset((NcDataset)o);
      }
    };
    toggleLayoutAction_ = new DnvAction("toggle-layout") {
      public void actionPerformed(ActionEvent e) {
        // The flipped setting is saved before `remakeLayout` reads it, so the new layout matches
        // the toggle.
        PREFS.setBoolean("DW_showCDL", !PREFS.getBoolean("DW_showCDL"));
        remakeLayout();
        refresh();
      }
    };

    mbar_ = new PanMenuBar(this);
    setJMenuBar(mbar_);
    // The menu items share the toolbar's Action objects, so the enabling done in `refresh` applies
    // to both.
    mbar_.getItemByName("plot-menu", "create-plot").setAction(createPlotAction_);
    mbar_.getItemByName("edit-menu", "clear").setAction(removeOneAction_);

    toolbar_ = new Pan2DnvToolBar(createPlotAction_, removeOneAction_, removeAllAction_,
        toggleLayoutAction_);

    // The tree table: the root row is expanded, then hidden, so datasets are the top rows.
    treetable_ = new TreeTable(model_);
    treetable_.getTableHeader().setReorderingAllowed(false);
    treetable_.expandRow(0);
    treetable_.setRootVisible(false);
    treetable_.getColumnModel().getColumn(0).setPreferredWidth(160);
    treetable_.getColumnModel().getColumn(1).setPreferredWidth(200);
    // Every change of selection updates the CDL pane and which actions are enabled.
    treetable_.addTreeSelectionListener(e -> refresh());
    // A double click on a variable plots it, as the Create Plot button would.
    treetable_.addSelectionListener(e -> {
      if (e.getID() == TreeTableSelectionEvent.SELECTION_MADE_2 && e.getNode() instanceof NcVariable)
        toolbar_.clickCreatePlotButton();
    });
    // Dragging rows out of the tree table offers them for copy only.
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(treetable_,
        DnDConstants.ACTION_COPY, new NcTreeTableDragGestureListener(treetable_));
    treePane_ = new JScrollPane(treetable_);
    treePane_.setPreferredSize(new Dimension(200, 100));

    infoPane_ = new JEditorPane("text/plain", "");
    infoPane_.setFont(new Font("Monospaced", Font.PLAIN, 12));
    infoPane_.setEditable(false);
    infoSPane_ = new JScrollPane(infoPane_);
    // Both panes start at the same preferred width, so the split, weighted 0.5, opens evenly.
    infoSPane_.setPreferredSize(treePane_.getPreferredSize());

    mainPanel_ = new JPanel(new BorderLayout());
    mainPanel_.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    remakeLayout();

    JComponent statusBar = createStatusBar();
    bigBox_ = new JPanel();
    bigBox_.setLayout(new BoxLayout(bigBox_, BoxLayout.Y_AXIS));
    bigBox_.add(toolbar_);
    bigBox_.add(mainPanel_);
    bigBox_.add(statusBar);
    // Stored sizes are floored, so a stored width of 120 gives 300 and a stored height of 0 gives
    // 150.
    bigBox_.setPreferredSize(new Dimension(Math.max(300, PREFS.getInt("DW_width")),
        Math.max(150, PREFS.getInt("DW_height"))));
    getContentPane().add(bigBox_);
    // `refresh` fills the panes and toolbar before `pack` measures their preferred sizes.
    refresh();
    pack();
    // The window cannot shrink narrower than the toolbar's preferred width, nor narrower than 300.
    setMinimumSize(new Dimension(Math.max(300, toolbar_.getPreferredSize().width), 200));
    // A stored negative position, such as -20, is placed at 0 instead.
    setLocation(Math.max(0, PREFS.getInt("DW_left")), Math.max(0, PREFS.getInt("DW_top")));

    // The saved size is the content's, as it is given back to bigBox_ above.
    addComponentListener(new ComponentAdapter() {
      public void componentMoved(ComponentEvent e) {
        // `getLocationOnScreen` throws when the window is not showing, so moves made while hidden
        // are not saved.
        if (!isVisible()) return;
        Point p = getLocationOnScreen();
        PREFS.setInt("DW_left", p.x);
        PREFS.setInt("DW_top", p.y);
      }
      public void componentResized(ComponentEvent e) {
        PREFS.setInt("DW_width", bigBox_.getWidth());
        PREFS.setInt("DW_height", bigBox_.getHeight());
      }
    });
  }

  /**
   * The tree table alone, or beside the CDL pane when DW_showCDL is on.
   */
  private void remakeLayout() {
    // A component has one parent, so the same `treePane_` is moved between this panel and a new
    // split pane each time.
    mainPanel_.removeAll();
    if (PREFS.getBoolean("DW_showCDL")) {
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treePane_, infoSPane_);
      split.setResizeWeight(0.5);
      split.setOneTouchExpandable(true);
      mainPanel_.add(split);
    } else {
      mainPanel_.add(treePane_);
    }
    // The panel's children changed while it may be showing, so the layout and drawing must be
    // redone.
    mainPanel_.revalidate();
    mainPanel_.repaint();
  }

  // ==========================================================================
  // Datasets
  // ==========================================================================

  /**
   * Opens a local dataset and lists it.
   */
  public NcDataset addDataset(File f) throws Exception {
    // The `NcDataset` is built first; if opening fails, nothing is listed, recorded as recent or
    // refreshed.
    NcDataset ds = addDataset(new NcDataset(f));
    RecentFiles.getManager().add(f);
    Globals.refreshFrontFrameMenuBar();
    return ds;
  }

  /**
   * Opens a remote dataset and lists it.
   */
  public NcDataset addDataset(URL url) throws Exception {
    NcDataset ds = addDataset(new NcDataset(url));
    RecentFiles.getManager().add(url);
    Globals.refreshFrontFrameMenuBar();
    return ds;
  }

  /**
   * `list_.add` gives the row index that the insertion event must carry.
   */
  private NcDataset addDataset(NcDataset ds) throws Exception {
    int index;
    try {
      index = list_.add(ds);
    } catch (Exception exc) {
      // A dataset that could not be listed is closed before the error is passed on.
      ds.close();
      throw exc;
    }
    model_.fire(true, index, ds);
    // The table hears of the new rows later, and would then drop a selection made now.
    SwingUtilities.invokeLater(() -> {
      // Path from the root list to the new dataset row, matching the model's tree.
      TreePath path = new TreePath(new Object[] {list_, ds});
      if (PREFS.getBoolean("gen_expandNewDnvNodes")) treetable_.expandPath(path);
      treetable_.setSelectionPath(path);
      refresh();
    });
    return ds;
  }

  private void removeDataset(NcDataset ds) {
    int index = Arrays.asList(list_.getChildren()).indexOf(ds);
    // A dataset not in the list is ignored, so a repeated removal does nothing.
    if (index < 0) return;
    // The selection is cleared first so nothing stays selected on a row that is about to go.
    treetable_.setSelectionPath(null);
    list_.remove(index);
    // Fired after `list_.remove`, carrying the dataset's old index, as a removal event expects.
    model_.fire(false, index, ds);
    // A failed close only prints a warning; the dataset is already out of the list and the table.
    try {
      ds.close();
    } catch (Exception exc) {
      System.err.println("WARNING: Could not close " + ds.getName() + ": " + exc);
    }
    refresh();
  }

  public int getDatasetCount() {
    return list_.getChildCount();
  }

  /**
   * The node selected in the tree table, or null.
   */
  public NcNode getSelectedNode() {
    return (NcNode)treetable_.getLastSelectedPathComponent();
  }

  public String getTarget() {
    return toolbar_.getTarget();
  }

  // ==========================================================================
  // Refresh
  // ==========================================================================

  /**
   * Updates the CDL pane, the actions for the selection and the toolbar (with the target menu);
   * the datasets list all variables or only plottable ones as the setting says.
   */
  public void refresh() {
    // The model is told to relist only when `setListAllVariables` reports true.
    if (list_.setListAllVariables(PREFS.getBoolean("DW_listAllVariables"))) model_.fireRelisted();
    NcNode node = getSelectedNode();
    String text = (node == null) ? "" : node.getDetail();
    // The text is replaced only when it differs, so refreshes that change nothing keep the scroll
    // position.
    if (!text.equals(infoPane_.getText())) {
      infoPane_.setContentType(node == null ? "text/plain" : node.getDetailType());
      infoPane_.setText(text);
      infoPane_.setCaretPosition(0);
    }
    // Plotting needs a selected variable that reports itself plottable; a dataset row or no
    // selection disables it.
    createPlotAction_.setEnabled(node instanceof NcVariable && ((NcVariable)node).isPlottable());
    removeOneAction_.setEnabled(node instanceof NcDataset);
    removeAllAction_.setEnabled(getDatasetCount() > 0);
    toolbar_.refresh();
    toolbar_.revalidate();
    toolbar_.repaint();
  }

  // ==========================================================================
  // Actions and model
  // ==========================================================================

  private abstract static class DnvAction extends AbstractAction {
    DnvAction(String key) {
      super(AppResourceBundle.DNV.getResource(key));
    }
  }

  /**
   * The dataset list as a tree table: name (the tree), long name and kind of each node.
   */
  private class DatasetModel implements TreeTableModel {
    private final EventListenerList listeners_ = new EventListenerList();
    private final String[] names_ = {"Name", "Long Name", "Type"};

    /**
     * Sends one insertion or removal event under the root list, for a single child at `index`.
     */
    void fire(boolean added, int index, Object child) {
      TreeModelEvent e = new TreeModelEvent(this, new Object[] {list_}, new int[] {index},
          new Object[] {child});
      for (TreeModelListener l : listeners_.getListeners(TreeModelListener.class)) {
        if (added) l.treeNodesInserted(e);
        else l.treeNodesRemoved(e);
      }
    }

    /** Each dataset's variables were listed anew. */
    void fireRelisted() {
      for (Object ds : list_.getChildren()) {
        // One structure event per dataset, with the path root then dataset, so its variable rows
        // are rebuilt.
        TreeModelEvent e = new TreeModelEvent(this, new Object[] {list_, ds});
        for (TreeModelListener l : listeners_.getListeners(TreeModelListener.class)) l.treeStructureChanged(e);
      }
    }

    public Object getRoot() { return list_; }
    /**
     * Children come from the node's own array, so indices here must agree with `getIndexOfChild`.
     */
    public Object getChild(Object parent, int i) { return ((TreeTableNode)parent).getChildren()[i]; }
    public int getChildCount(Object parent) { return ((TreeTableNode)parent).getChildCount(); }
    /**
     * A node with no children shows as a leaf, including a dataset whose variables are all hidden
     * from the list.
     */
    public boolean isLeaf(Object node) { return getChildCount(node) == 0; }
    public void valueForPathChanged(TreePath path, Object value) {}
    public int getIndexOfChild(Object parent, Object child) {
      // Gives -1 when the child is not under that parent.
      return Arrays.asList(((TreeTableNode)parent).getChildren()).indexOf(child);
    }
    public void addTreeModelListener(TreeModelListener l) { listeners_.add(TreeModelListener.class, l); }
    public void removeTreeModelListener(TreeModelListener l) { listeners_.remove(TreeModelListener.class, l); }

    public int getColumnCount() { return names_.length; }
    public String getColumnName(int c) { return names_[c]; }
    /**
     * Column 0 reports `TreeTableModel` as its class, which marks it as the tree column.
     */
    public Class getColumnClass(int c) { return c == 0 ? TreeTableModel.class : String.class; }
    public int getColumnAlignment(int c) { return SwingConstants.LEFT; }
    public Object getValueAt(Object node, int c) {
      NcNode n = (NcNode)node;
      // Column 0 returns the node itself for the tree; column 1 is its long name and column 2 its
      // type.
      return c == 0 ? n : (c == 1 ? n.getLongName() : n.getNcType());
    }
    public boolean isCellEditable(Object node, int c) { return c == 0; }
    /**
     * Edits are ignored, so the tree column being editable never changes a node.
     */
    public void setValueAt(Object value, Object node, int c) {}
  }
}
