/*
 * Drives the shared dataset browser through its own buttons, menus and tree on the Swing event
 * thread. Each step block runs through edt, which drains queued events before the test reads
 * windows or components. The test adds two small lon-lat files, then checks the tree rows and the
 * CDL pane. It plots one variable, joins the second to that plot through the target menu, and
 * checks the plot window's menu items. It then closes the plot and removes both datasets. The
 * steps depend on each other in order, because row indices and frame_ carry over from block to
 * block.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.gui.menu.GissCheckBoxMenuItem;
import gov.nasa.giss.gui.treetable.TreeTable;
import gov.nasa.giss.netcdf.NcTestFiles;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dataset browser and the plot windows it makes, driven through their own controls.
 */
public class DnvFrameTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private DnvFrame frame_;

  /**
   * Like Runnable, but a step may throw checked exceptions, so bodies can call file and dataset
   * methods directly.
   */
  private interface Step { void run() throws Exception; }

  /** Runs on the event thread, then lets the work it queued there run too. */
  private static void edt(Step s) throws Exception {
    // Captures the step's exception so it can be rethrown on the test thread. Errors such as
    // failed assertions are not caught here; invokeAndWait rethrows them wrapped in
    // InvocationTargetException.
    Exception[] exc = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { s.run(); } catch (Exception e) { exc[0] = e; }
    });
    // Each empty invokeAndWait returns only after everything queued before it has run. Five rounds
    // let invokeLater work posted by the step, and a few rounds of work posted by that work,
    // finish first.
    for (int i = 0; i < 5; i++) SwingUtilities.invokeAndWait(() -> {});
    if (exc[0] != null) throw exc[0];
  }

  /**
   * Depth-first search that returns the first match in getComponents order. With non-null text the
   * match is cast to AbstractButton, so text may only be given for button types.
   */
  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
        return type.cast(child);
      if (child instanceof Container) {
        T t = find((Container)child, type, text);
        if (t != null) return t;
      }
    }
    // Null when nothing matches; a caller that clicks the result then fails with
    // NullPointerException.
    return null;
  }

  /**
   * Each coordinate has two values, giving a 2 x 2 grid with values 1 to 4.
   */
  private File lonlat(String name, String var) throws Exception {
    File f = new File(tmp.getRoot(), name);
    new NcTestFiles(f).coord("lat", "degrees_north", -45, 45).coord("lon", "degrees_east", 0, 180)
      .var(var, "K", "lat lon", new float[] {1, 2, 3, 4}).close();
    return f;
  }

  private List<String> rows(TreeTable tt) {
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < tt.getRowCount(); i++) names.add(tt.nodeForRow(i).toString());
    return names;
  }

  /**
   * Frame.getFrames also returns frames that are hidden or disposed, so only a visible PlotFrame
   * counts.
   */
  private PlotFrame plotFrame() {
    for (Frame f : Frame.getFrames())
      if (f instanceof PlotFrame && f.isVisible()) return (PlotFrame)f;
    return null;
  }

  @Test
  public void listsDatasetsPlotsAndCombinesVariables() throws Exception {
    // The two files use different variable names so that tas and ts can be told apart once
    // combined.
    File a = lonlat("a.nc", "tas"), b = lonlat("b.nc", "ts");
    edt(() -> {
      frame_ = DnvFrame.findFrame();
      frame_.setVisible(true);
      // findFrame may return a browser that still holds datasets, so it is emptied first; the
      // counts and row indices below assume it starts empty.
      if (frame_.getDatasetCount() > 0) find(frame_, AbstractButton.class, "Remove All").doClick();
      frame_.addDataset(b);
      frame_.addDataset(a);
    });
    // Looked up only after the datasets are added, once the browser's components exist.
    TreeTable tt = find(frame_, TreeTable.class, null);
    JEditorPane cdl = find(frame_, JEditorPane.class, null);
    PanMenuBar mbar = (PanMenuBar)frame_.getJMenuBar();
    edt(() -> {
      // b.nc was added first but is listed second, so the expected rows do not follow the order of
      // adding.
      assertEquals("[a.nc, tas, b.nc, ts]", rows(tt).toString());
      // The dataset added last is selected, its CDL shown.
      assertEquals("a.nc", frame_.getSelectedNode().getName());
      assertTrue(cdl.getText().contains("float tas(lat=2, lon=2)"));
      try {
        // Adding the same file again must throw, and the count stays at 2.
        frame_.addDataset(a);
        fail("opened twice");
      } catch (Exception expected) {}
      assertEquals(2, frame_.getDatasetCount());

      // The CDL button hides the CDL pane and shows it again.
      find(frame_, AbstractButton.class, "Hide CDL").doClick();
      // After the click the pane is taken out of the frame's hierarchy, not merely hidden.
      assertFalse(SwingUtilities.isDescendingFrom(cdl, frame_));
      find(frame_, AbstractButton.class, "Show CDL").doClick();
      assertTrue(SwingUtilities.isDescendingFrom(cdl, frame_));

      // Create Plot on a lon-lat variable makes a plot window.
      tt.setRowSelectionInterval(1, 1);
      assertTrue(cdl.getText().contains("tas(lat=2, lon=2)"));
      mbar.getItemByName("plot-menu", "create-plot").doClick();
    });
    // Read after edt returned, so the plot window created by queued work is already visible.
    PlotFrame pf = plotFrame();
    assertNotNull(pf);
    assertTrue(pf.getTitle(), pf.getTitle().endsWith(": tas"));
    assertSame(pf.getPlotHolder(), pf.getPlot().getParent());

    edt(() -> {
      // With the plot as target, a second variable joins it.
      DnvTargetMenu target = find(frame_, DnvTargetMenu.class, null);
      // The target is chosen by the plot window's title.
      target.setSelectedItem(pf.getTitle());
      // Row 3 is ts under b.nc.
      tt.setRowSelectionInterval(3, 3);
      find(frame_, AbstractButton.class, "Combine Plot").doClick();
    });
    // Combining reuses the same window; array 0 stays tas and array 1 becomes ts.
    assertSame(pf, plotFrame());
    assertEquals("ts", pf.getData().getArray(1).getName());
    assertTrue(pf.getTitle(), pf.getTitle().endsWith(": tas & ts"));

    // The names other windows look up in the menu bar every window has.
    PanMenuBar pbar = (PanMenuBar)pf.getJMenuBar();
    // Each entry splits at the slash into a menu name and an item name.
    for (String s : new String[] {"edit-menu/clear", "plot-menu/fit-scale", "plot-menu/zero-scale"}) {
      String[] mi = s.split("/");
      assertFalse(s, pbar.getItemByName(mi[0], mi[1]).isEnabled());
    }
    assertTrue(pbar.getItemByName("plot-menu", "interpolate") instanceof GissCheckBoxMenuItem);
    for (String s : new String[] {"autoscale", "invert-scale", "logarithmic"})
      assertTrue(pbar.getMenuByName("plot-menu").getItemByName(s) instanceof JCheckBoxMenuItem);
    // The plot-type items keep their texts under an action without a name.
    pbar.getItemByName("lonlat_type_menu", "make-map").setAction(new AbstractAction("") {
      public void actionPerformed(ActionEvent e) {}
    });
    assertSame(pbar.getItemByName("lonlat_type_menu", "make-map"), pbar.getItemByText("lonlat_type_menu", "Map"));

    // Closes the plot window the same way the window manager would; the next edt block runs after
    // the close has been handled.
    edt(() -> pf.dispatchEvent(new WindowEvent(pf, WindowEvent.WINDOW_CLOSING)));
    edt(() -> {
      assertNull(plotFrame());
      assertEquals(1, find(frame_, DnvTargetMenu.class, null).getItemCount());
      // Listing all variables reaches the open datasets at once, and back.
      AppPreferences prefs = AppPreferences.getPrefs();
      // The preference takes effect only when refresh is called.
      prefs.setBoolean("DW_listAllVariables", true);
      frame_.refresh();
      assertEquals("[a.nc, lat, lon, tas, b.nc, lat, lon, ts]", rows(tt).toString());
      prefs.setBoolean("DW_listAllVariables", false);
      // Switched back, each dataset again has two rows, so row 2 is b.nc.
      frame_.refresh();
      // Remove one closes the selected dataset; remove all the rest.
      tt.setRowSelectionInterval(2, 2);
      mbar.getItemByName("edit-menu", "clear").doClick();
      assertEquals("[a.nc, tas]", rows(tt).toString());
      find(frame_, AbstractButton.class, "Remove All").doClick();
      assertEquals(0, frame_.getDatasetCount());
      // Hidden rather than disposed, because findFrame returns this same browser to later tests.
      frame_.setVisible(false);
    });
  }
}
