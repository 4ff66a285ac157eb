/*
 * Opens the preferences window against a preferences object created fresh under a temporary
 * user.home. It sets controls and checks the stored keys, and it sets keys and checks what the
 * controls show. Class setup clears the cached static preferences by reflection so getPrefs()
 * builds a new object, and teardown hides the window, restores defaults, and puts back the old
 * object and home. All three tests share that one object and the one window findFrame() returns,
 * so values left by one test are seen by the next. Each test runs its steps on the Swing event
 * thread.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preferences window, built directly and driven through its controls; user.home is a temp
 * folder, so no real preferences file is touched.
 */
public class PrefsFrameTest {

  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The real user.home, saved here so tearDown can put it back.
   */
  private static String home_;
  private static AppPreferences P;

  /**
   * The preferences object cached before this class ran; tearDown puts it back.
   */
  private static Object oldPrefs_;

  /** The GUI's preferences (not the headless ones other tests may have made), from user.home. */
  private static Object swapPrefs(Object prefs) throws Exception {
    // Reads and replaces the private static cache in AppPreferences, returning the old value so
    // the caller can restore it.
    Field f = AppPreferences.class.getDeclaredField("myPrefs_");
    f.setAccessible(true);
    Object old = f.get(null);
    f.set(null, prefs);
    return old;
  }

  @BeforeClass
  public static void setUp() throws Exception {
    home_ = System.getProperty("user.home");
    // This must come before swapPrefs and getPrefs, so the new preferences are read from and saved
    // to the temporary folder.
    System.setProperty("user.home", tmp.getRoot().getPath());
    oldPrefs_ = swapPrefs(null);
    P = AppPreferences.getPrefs();
  }

  @AfterClass
  public static void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> PrefsFrame.findFrame().setVisible(false));
    // Defaults are restored while this class's object is still cached, before the old one goes
    // back.
    P.restoreDefaults();
    swapPrefs(oldPrefs_);
    System.setProperty("user.home", home_);
  }

  /** The components of a type inside c, in tree order. */
  @SuppressWarnings("unchecked")
  private static <T> List<T> all(Container c, Class<T> type) {
    // Walks depth-first and matches a component before its children; every Swing component is a
    // Container, so the recursion reaches nested panels.
    List<T> found = new ArrayList<T>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) found.add((T) k);
      if (k instanceof Container) found.addAll(all((Container) k, type));
    }
    return found;
  }

  private static <T> T one(Container c, Class<T> type) {
    // Throws IndexOutOfBoundsException when c holds no component of the type.
    return all(c, type).get(0);
  }

  private static <T> T one(Class<T> type) {
    return one(PrefsFrame.findFrame(), type);
  }

  private static void enter(JTextField tf, String text) {
    tf.setText(text);
    // Fires the field's action listeners as Enter would, and that is where the fields commit their
    // text.
    tf.postActionEvent();
  }

  @Test
  public void sectionsShowAndStoreEachDefault() throws Exception {
    // invokeAndWait takes a Runnable, so checked exceptions are wrapped at the bottom; assertion
    // errors pass straight through and fail the test.
    SwingUtilities.invokeAndWait(() -> {
      try {
        // These are stored before the window opens, so the checks below show the controls reading
        // them.
        P.setDouble("plot_size", 1.5);
        P.set("contour_location", "minor");
        P.set("llMapProjection", "Robinson");
        P.setBoolean("gen_splashAtLaunch", false);
        // Another window, which counts its refreshes; Preferences is opened from its menu bar.
        final int[] refreshes = {0};
        AppFrame other = new AppFrame() {
          public void refresh() {
            refreshes[0]++;
          }
        };
        other.pack();
        // A closed window is passed over: its controls are gone.
        AppFrame closed = new AppFrame() {
          public void refresh() {
            fail("a closed window refreshed");
          }
        };
        closed.pack();
        // The disposed window must be passed over; its refresh() fails the test if called.
        closed.dispose();
        // Opening Preferences from the other window's Edit menu is what makes the window visible
        // here.
        new PanMenuBar(other).getItemByName("edit-menu", "preferences").doClick();
        PrefsFrame f = PrefsFrame.findFrame();
        assertTrue(f.isVisible());
        assertEquals(1.5, one(PlotSizeMenu.class).getSelectedSize(), 0);
        assertEquals("Robinson", one(ProjectionMenu.class).getSelectedItem());
        // This is the contour panel's second combo box; a stored "minor" shows as MAJOR_MINOR.
        assertEquals(ContourLocation.MAJOR_MINOR, all(one(ContourPrefsPanel.class), JComboBox.class).get(1).getSelectedItem());
        assertFalse(one(one(LaunchPrefsPanel.class), JCheckBox.class).isSelected());

        // Each control stores its key at once.
        ColorTableMenu ctm = one(ColorTableMenu.class);
        ctm.setSelectedIndex(2);
        // The stored value is the very object held in the menu.
        assertSame(ctm.getItemAt(2), P.get("colorbar"));
        one(ProjectionMenu.class).setSelectedItem("Mollweide");
        assertEquals("Mollweide", P.getString("llMapProjection"));
        one(ProjectionMenu.class).setSelectedItem("Equirectangular");
        // The first text field inside the first ProjDoubleField holds parameter 0 of the selected
        // projection, and the value is stored as the text "30".
        enter(one(one(ProjDoubleField.class), JTextField.class), "30");
        assertEquals("30", ProjectionPrefs.getParam("Equirectangular", 0));
        OverlayMenu om = one(OverlayMenu.class);
        // A null overlay is stored as null and comes back as "None" after the reload below.
        om.setSelectedItem(null);
        assertNull(P.get("llMapOverlay"));
        all(one(ContourPrefsPanel.class), JComboBox.class).get(1).setSelectedItem(ContourLocation.MAJOR_ONLY);
        // MAJOR_ONLY is stored as "major".
        assertEquals("major", P.getString("contour_location"));
        one(one(VectorPrefsPanel.class), PercentSpinner.class).setValue(40);
        assertEquals(40, P.getInt("vector_WEIGHT"));
        one(PlotSizeMenu.class).setSelectedSize(2.0);
        assertEquals(2.0, P.getDouble("plot_size"), 0);
        one(FontMenu.class).setSelectedItem("Monospaced");
        assertEquals("Monospaced", P.getString("font_master"));
        one(one(LaunchPrefsPanel.class), JCheckBox.class).setSelected(true);
        assertTrue(P.getBoolean("gen_splashAtLaunch"));
        one(one(OutputPrefsPanel.class), JComboBox.class).setSelectedItem("PDF");
        assertEquals("PDF", P.getString("gen_saveExtension"));
        // Toolbar labels apply to the open windows at once.
        all(one(MiscMiscPrefsPanel.class), JCheckBox.class).get(2).setSelected(false);
        assertFalse(P.getBoolean("gen_labelToolbarIcons"));
        // There is exactly one refresh, for the open window; the closed one is skipped.
        assertEquals(1, refreshes[0]);
        other.dispose();
        // A new plot takes the new defaults.
        PlotDescription d = new PlotDescription(0, PlotType.LON_LAT);
        // A new PlotDescription takes these keys from the preferences as they stand when it is
        // built.
        assertEquals(2.0, d.getDouble("plot_size"), 0);
        assertEquals(40, d.getInt("vector_WEIGHT"));
        assertSame(ctm.getItemAt(2), d.get("colorbar"));
        assertEquals("Equirectangular", d.getString("llMapProjection"));

        // A value changed elsewhere shows when the window is shown again.
        P.set("vector_color", Color.RED);
        // Showing the window again reloads its controls from the stored values.
        f.setVisible(true);
        assertEquals(Color.RED, one(one(VectorPrefsPanel.class), gov.nasa.giss.gui.color.ColorMenu.class).getSelectedColor());

        // Quit saves; a new start reads the file, and the window shows the changed values.
        P.savePrefs();
        // savePrefs writes this file under the temporary user.home.
        File file = new File(tmp.getRoot(), ".gov.nasa.giss.Panoply.xml");
        P.restoreDefaults();
        f.setVisible(true);
        // After restoreDefaults, the plot size falls back to 1.0.
        assertEquals(1.0, one(PlotSizeMenu.class).getSelectedSize(), 0);
        try (FileInputStream in = new FileInputStream(file)) {
          // Reading the saved file brings back each value set above.
          P.readStream(in);
        }
        f.setVisible(true);
        assertEquals(2.0, one(PlotSizeMenu.class).getSelectedSize(), 0);
        assertEquals("PDF", one(one(OutputPrefsPanel.class), JComboBox.class).getSelectedItem());
        assertSame(ctm.getItemAt(2), ctm.getSelectedItem());
        assertEquals("None", om.getSelectedItem());
        assertEquals("30", one(one(ProjDoubleField.class), JTextField.class).getText());
      } catch (Exception e) {
        // Wrapped so that invokeAndWait reports it as the test's failure.
        throw new RuntimeException(e);
      }
    });
  }

  @Test
  public void badNumbersAreRefusedAsTheFieldsSay() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Makes sure the window and its controls exist, since JUnit 4 may run this test before the
      // others.
      PrefsFrame.findFrame().setVisible(true);
      // Map centre: out of range is wrapped or clamped, and text that is no number becomes 0.
      List<JTextField> cop = all(one(LonlatMapPrefsPanel.class), JTextField.class);
      // Orthographic is chosen before the centre fields are edited.
      one(ProjectionMenu.class).setSelectedItem("Orthographic");
      // 370 degrees longitude wraps to 10.
      enter(cop.get(0), "370");
      assertEquals(10, P.getDouble("llMapLongitude"), 1e-9);
      // 95 degrees latitude clamps to 90, and the field is rewritten with two decimals.
      enter(cop.get(1), "95");
      assertEquals(90, P.getDouble("llMapLatitude"), 1e-9);
      assertEquals("90.00", cop.get(1).getText());
      // Text that is not a number is stored as 0.
      enter(cop.get(1), "north");
      assertEquals(0, P.getDouble("llMapLatitude"), 0);
      // A projection parameter outside its range keeps the stored value.
      one(ProjectionMenu.class).setSelectedItem("Equirectangular");
      enter(one(one(ProjDoubleField.class), JTextField.class), "45");
      // 120 is outside the parameter's range, so 45 stays both stored and shown.
      enter(one(one(ProjDoubleField.class), JTextField.class), "120");
      assertEquals("45", ProjectionPrefs.getParam("Equirectangular", 0));
      assertEquals("45", one(one(ProjDoubleField.class), JTextField.class).getText());
      // Zonal latitude range: no number, or min not below max, leaves the stored range.
      List<JTextField> lat = all(one(LonlatZonalPrefsPanel.class), JTextField.class);
      enter(lat.get(0), "-30");
      assertEquals(-30, P.getDouble("llZonal_lat_axis_min"), 0);
      enter(lat.get(0), "abc");
      // -40 is not above the stored min of -30, so max stays 90 and the field is reset.
      enter(lat.get(1), "-40");
      assertEquals(-30, P.getDouble("llZonal_lat_axis_min"), 0);
      assertEquals(90, P.getDouble("llZonal_lat_axis_max"), 0);
      assertEquals("90.00", lat.get(1).getText());
    });
  }

  @Test
  public void refreshRebuildsTheProjectionMenu() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      PrefsFrame f = PrefsFrame.findFrame();
      // Dropping Nell-Hammer from the favourites must take it off the menu when the window is
      // shown again; the finally block puts it back so the other tests still see it.
      ProjectionPrefs.setFavorite("Nell-Hammer", false);
      try {
        f.setVisible(true);
        ProjectionMenu m = one(ProjectionMenu.class);
        for (int i = 0; i < m.getItemCount(); i++) assertNotEquals("Nell-Hammer", m.getItemAt(i));
      } finally {
        ProjectionPrefs.setFavorite("Nell-Hammer", true);
      }
    });
  }
}
