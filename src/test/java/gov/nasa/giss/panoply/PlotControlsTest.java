package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.gui.windoid.WindoidSection;
import gov.nasa.giss.map.proj.DoubleParameter;
import gov.nasa.giss.map.proj.EquirectRegional;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcTestFiles;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A lon-lat plot window with its controls, tables and mouse, as a user works them: u is
 * 300 + latitude + 10 * time step on a 4 x 4 grid, v is 3.
 */
public class PlotControlsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private interface Step { void run() throws Exception; }

  /** Runs on the event thread, then lets the tasks it queued run. */
  private static void edt(Step s) throws Exception {
    Exception[] exc = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { s.run(); } catch (Exception e) { exc[0] = e; }
    });
    for (int i = 0; i < 5; i++) SwingUtilities.invokeAndWait(() -> {});
    if (exc[0] != null) throw exc[0];
  }

  private static <T> T find(Container c, Class<T> type) {
    return find(c, type, t -> true);
  }

  private static <T> T find(Container c, Class<T> type, Predicate<T> p) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && p.test(type.cast(child))) return type.cast(child);
      T t = (child instanceof Container) ? find((Container) child, type, p) : null;
      if (t != null) return t;
    }
    return null;
  }

  private static void click(PlotFrame pf, int mods, double lon, double lat) {
    LonlatPlot p = (LonlatPlot) pf.getPlot();
    int x = p.getX() + p.getMargins().left + p.gridXMargin_ + (int) ((lon + 180) / 360 * p.gridWidth_);
    int y = p.getY() + p.getMargins().top + p.gridYMargin_ + (int) ((90 - lat) / 180 * p.gridHeight_);
    PlotHolder h = pf.getPlotHolder();
    h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, mods, x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void lonlatWindowControlsTablesAndMouse() throws Exception {
    File f = tmp.newFile("uv.nc");
    float[] u = new float[3 * 4 * 4], v = new float[u.length];
    for (int k = 0; k < u.length; k++) {
      u[k] = 300 + (-60 + 40 * (k / 4 % 4)) + 10 * (k / 16);
      v[k] = 3;
    }
    new NcTestFiles(f).coord("time", "days since 2000-01-01", 1, 2, 3).coord("lat", "degrees_north", -60, -20, 20, 60)
        .coord("lon", "degrees_east", 45, 135, 225, 315).var("u", "K", "time lat lon", u)
        .var("v", "K", "time lat lon", v).close();
    NcDataset ds = new NcDataset(f);
    AppPreferences prefs = AppPreferences.getPrefs(true);
    PlotFrame[] pfs = new PlotFrame[1];
    edt(() -> {
      PlotDescription d = new PlotDescription(0, PlotType.LON_LAT);
      d.setString("llMapVectorDirection1", "North");
      d.setString("llMapVectorDirection2", "East");
      LonlatData data = new LonlatData((NcArray2D) AppNetcdfUtilities.createArray(PlotType.LON_LAT, ds, "u", null),
          d.getDataGridSize());
      pfs[0] = new PlotFrame(data, new LonlatPlot(data, d));
    });
    PlotFrame pf = pfs[0];
    PlotDescription d = pf.getPlot().getPlotDescription();
    MapControls mc = (MapControls) pf.findComponent("lonlat-map-controls");
    JTable table = find(pf.getVariablePanels()[0], DataPanel.DataTable.class);
    PanMenuBar mbar = (PanMenuBar) pf.getJMenuBar();
    int shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    edt(() -> {
      // Each panel, in the palette, finds its window.
      for (String n : new String[] {"array-controls", "scale-controls", "contour-controls"})
        assertSame(n, pf, ((AbstractControlsPanel) pf.findComponent(n)).getParentFrame());
      // A palette section closed is kept in the preferences.
      ((WindoidSection) mc.getParent()).setExpanded(false);
      assertFalse(prefs.getBoolean("palette_llmap"));
      ((WindoidSection) mc.getParent()).setExpanded(true);

      // Alt-click selects the nearest cell of the table, which shows the slice and follows it.
      click(pf, InputEvent.ALT_DOWN_MASK, 140, 25);
      assertEquals(2, table.getSelectedRow());
      assertEquals(1, table.getSelectedColumn());
      assertEquals("370.0", table.getValueAt(3, 0));
      pf.getData().setSlice(0, 0, 2);
      assertEquals("380.0", table.getValueAt(3, 0));

      // Center on 0 spans the data: u runs 260..380 in this step.
      mbar.getItemByName("plot-menu", "autoscale").doClick();
      mbar.getItemByName("plot-menu", "zero-scale").doClick();
      assertEquals(-380, d.getDouble("scale_minimum"), 0.01);
      assertEquals(380, d.getDouble("scale_maximum"), 0.01);
      // A typed max below the min is raised just above the min, not to an empty range.
      Container sc = (Container) pf.findComponent("scale-controls");
      JTextField minTF = find(sc, JTextField.class), maxTF = find(sc, JTextField.class, t -> t != minTF);
      minTF.setText("300");
      maxTF.setText("250");
      maxTF.postActionEvent();
      assertTrue(d.getDouble("scale_maximum") > d.getDouble("scale_minimum"));

      // Shift-click recentres; a global map does not zoom.
      click(pf, InputEvent.SHIFT_DOWN_MASK, 90, 30);
      assertEquals(90, d.getDouble("llMapLongitude"), 1);
      assertFalse(mc.canZoomIn());
      find(mc, ProjectionMenu.class).setSelectedItem(EquirectRegional.PROJECTION_NAME);
      assertTrue(((LonlatPlot) pf.getPlot()).isRegional());
      DoubleParameter width = (DoubleParameter) ((LonlatPlot) pf.getPlot()).getProjection().getParameter(0);
      // A typed centre wraps round and stops at the pole.
      JTextField lonTF = find(mc, JTextField.class);
      lonTF.setText("370");
      lonTF.postActionEvent();
      assertEquals(10, d.getDouble("llMapLongitude"), 1e-9);
      // The zoom clicks scale the box about the point; the drag box sets its edges.
      click(pf, shortcut, 10, 0);
      assertEquals(60, width.getValue(), 1e-9);
      click(pf, shortcut | InputEvent.ALT_DOWN_MASK, 10, 0);
      assertEquals(90, width.getValue(), 1e-9);
      mc.setGridEdges(170, 10, 190, -10);
      assertEquals(20, width.getValue(), 1e-9);
      assertEquals(180, Math.abs(d.getDouble("llMapLongitude")), 1e-9);
      // A press off the map starts no box: dragging onto the map and releasing change nothing.
      LonlatPlot p = (LonlatPlot) pf.getPlot();
      PlotHolder h = pf.getPlotHolder();
      int x = p.getX() + p.getMargins().left + p.gridXMargin_ + p.gridWidth_ / 2, y = p.getY() + p.getMargins().top + p.gridYMargin_ + p.gridHeight_ / 2;
      h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.getX() + 1, p.getY() + 1, 1, false, MouseEvent.BUTTON1));
      h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK | shortcut, x, y, 0, false, MouseEvent.NOBUTTON));
      h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, 0, shortcut, x, y, 1, false, MouseEvent.BUTTON1));
      assertEquals(20, width.getValue(), 1e-9);
    });

    // A second variable gets its slicer, table and the combinations; the magnitude enables vectors.
    NcVariable vv = null;
    for (Object o : ds.getChildren()) if (((NcVariable) o).getName().equals("v")) vv = (NcVariable) o;
    PlotVariableAdder adder = new PlotVariableAdder(pf, vv);
    edt(() -> adder.start());
    JComboBox<?> vStyle = find((Container) pf.findComponent("contour-controls"), JComboBox.class,
        c -> c.getItemAt(0) instanceof VectorStyle);
    JComboBox<?> combo = find((Container) pf.findComponent("array-controls"), JComboBox.class,
        c -> c.getItemAt(0) instanceof CombinationType);
    // Array 2's menu offers the axis that array 1's stored direction leaves free.
    JComboBox<?> vArray2 = find((Container) pf.findComponent("contour-controls"), JComboBox.class,
        c -> c.getItemCount() == 2 && c.getItemAt(0) instanceof String);
    assertEquals("East", vArray2.getSelectedItem());
    edt(() -> {
      assertNotNull(pf.getVariablePanels()[1]);
      assertEquals(CombinationType.TWO_ARRAYS_DEFAULT, pf.getData().getCombinationType());
      assertEquals(CombinationType.values().length, combo.getItemCount());
      assertFalse(vStyle.isEnabled());
      combo.setSelectedItem(CombinationType.ARRAY_MAGNITUDE12);
    });
    assertTrue(vStyle.isEnabled());
    pf.dispose();
  }
}
