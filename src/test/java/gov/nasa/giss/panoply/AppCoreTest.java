/*
 * Exercises the application core's shared lists and settings. Preferences are saved to and read
 * back from a temporary user.home, along with projection favourites, projection parameters and
 * recent files. Colour tables and overlays are added from files to their singleton lists. The
 * Earth outline is drawn on a one-pixel-per-degree map, a mask image becomes a MaskOverlay, and
 * createArray picks the array class from a variable's grid. The singletons ColorTableList,
 * OverlayList, RecentFiles and ProjectionPrefs keep their state across tests, so entries added in
 * one test remain in the list for later tests. The preferences test therefore restores user.home
 * and resets the projection settings in a finally block.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.proj.EquirectRegional;
import gov.nasa.giss.map.proj.Equirectangular;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcTestFiles;
import gov.nasa.giss.netcdf.lonlat.NcArrayLambertConformalConic;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppCoreTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** A new (non-headless) preferences object, reading the per-user file under user.home. */
  private static AppPreferences newPrefs() throws Exception {
    // The boolean constructor is reached by reflection and made accessible. Each call builds a new
    // object that reads the preferences file again.
    Constructor<AppPreferences> c = AppPreferences.class.getDeclaredConstructor(boolean.class);
    c.setAccessible(true);
    return c.newInstance(false);
  }

  /**
   * Writes the text as UTF-8 into the temporary root, replacing any file of the same name.
   */
  private File write(String name, String text) throws IOException {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  @Test
  public void preferencesSavedAndReadBack() throws Exception {
    // user.home is switched before any preferences object exists, so the save and the later read
    // both use the temporary folder.
    String home = System.getProperty("user.home");
    System.setProperty("user.home", tmp.getRoot().getPath());
    try {
      AppPreferences p = newPrefs();
      // With no saved file, the defaults are Map, interpolation on, the first colour table and the
      // Earth outline overlay.
      assertEquals("Map", p.getString("llPlotType"));
      assertTrue(p.getBoolean("interpolate"));
      assertSame(ColorTableList.getList().get(0), p.get("colorbar"));
      assertSame(OverlayList.getList().findByName("Earth outline"), p.get("llMapOverlay"));

      // The empty a.nc only has to exist so it can be recorded as a recent file.
      File nc = write("a.nc", "");
      p.set("contour_color", new Color(12, 34, 56));
      // setDouble takes text as well as a number, and both forms must read back exactly.
      p.setDouble("llMapLongitude", "-170.5");
      p.setDouble("llMapLatitude", 1.23456789E-4);
      p.setBoolean("interpolate", false);
      p.set("colorbar", ColorTableList.getList().get(2));
      // A null overlay must be saved and read back as null rather than falling back to the outline
      // default.
      p.set("llMapOverlay", null);
      ProjectionPrefs.setParam(EquirectRegional.PROJECTION_NAME, 0, "120");
      ProjectionPrefs.setFavorite("Robinson", false);
      // The folder name holds a space and a plus sign. The file is added as a file URL and must
      // come back below as its plain absolute path.
      File cat = new File(tmp.newFolder("my data+1"), "cat.xml");
      Files.write(cat.toPath(), new byte[0]);
      RecentFiles.getManager().add(cat.toURI().toURL());
      // nc is added last and is expected first, at index 0.
      RecentFiles.getManager().add(nc);
      p.savePrefs();

      // The limit goes to zero and back to ten between the save and the reload. The recent entries
      // asserted below must therefore be the ones q reads back.
      RecentFiles.getManager().setMaxItems(0);
      RecentFiles.getManager().setMaxItems(10);
      AppPreferences q = newPrefs();
      assertEquals(new Color(12, 34, 56), q.getColor("contour_color"));
      assertEquals(-170.5, q.getDouble("llMapLongitude"), 0);
      assertEquals(1.23456789E-4, q.getDouble("llMapLatitude"), 0);
      assertFalse(q.getBoolean("interpolate"));
      assertSame(ColorTableList.getList().get(2), q.get("colorbar"));
      assertNull(q.get("llMapOverlay"));
      assertEquals("120", ProjectionPrefs.getParam(EquirectRegional.PROJECTION_NAME, 0));
      assertFalse(ProjectionPrefs.isFavorite("Robinson"));
      assertEquals(nc.getCanonicalPath(), RecentFiles.getManager().getArray(true)[0].toString());
      assertEquals(cat.getAbsolutePath(), RecentFiles.getManager().getArray(true)[1].toString());

      // The preferences' projection menu lists favorites and the regional map; the browser's all
      // but the regional map.
      ProjectionMenu faves = new ProjectionMenu(true, true);
      ProjectionMenu all = new ProjectionMenu(false, false);
      // Robinson was unmarked as a favourite before the save, so the favourites menu cannot select
      // it. The regional map can still be selected there.
      faves.setSelectionByName("Robinson");
      assertNotEquals("Robinson", faves.getSelectedItem());
      faves.setSelectionByName(EquirectRegional.PROJECTION_NAME);
      assertEquals(EquirectRegional.PROJECTION_NAME, faves.getSelectedItem());
      // The full menu is built without the regional map, so selecting it by name has no effect.
      all.setSelectionByName(EquirectRegional.PROJECTION_NAME);
      assertNotEquals(EquirectRegional.PROJECTION_NAME, all.getSelectedItem());
      all.setSelectionByName("Robinson");
      assertEquals("Robinson", all.getSelectedItem());

      try {
        // A root element other than the application's own must be refused with an IOException.
        q.readStream(new ByteArrayInputStream("<other version=\"2.4\"/>".getBytes("UTF-8")));
        fail("another application's preferences read");
      } catch (IOException expected) {}
      try {
        // Writing to /dev/full fails with no space left on the device, so save must report that as
        // an IOException.
        q.save(new File("/dev/full"));
        fail("a write error passed for a save");
      } catch (IOException expected) {}
    } finally {
      System.setProperty("user.home", home);
      // The changed parameter and favourite are reset so they do not carry into other tests.
      ProjectionPrefs.reset();
    }
  }

  @Test
  public void lonlatTypesAreTheMenuTexts() {
    // The lon-lat plot types must be exactly the two menu texts, in this order.
    assertArrayEquals(new String[] {AppResourceBundle.MENU.getResource("make-map"),
        AppResourceBundle.MENU.getResource("make-zonal")}, Constants.LL_TYPES);
    assertEquals("Map", Constants.LL_TYPES[0]);
    assertTrue(Constants.LL_TYPES[1].contains("Zon"));
  }

  @Test
  public void colorTablesFoundByNameAndAddedFromFiles() throws Exception {
    ColorTableList list = ColorTableList.getList();
    // Names are the base name plus the kind in capitals. Built-in entry 6 is the PAL hotmetal, and
    // there is no CPT one.
    assertSame(list.get(6), list.findByName("hotmetal PAL"));
    assertNull(list.findByName("hotmetal CPT"));
    int n = list.getSize();
    // The menu is built before the additions, so its item count must follow the list as entries
    // join.
    ColorTableMenu menu = new ColorTableMenu(false);

    File pal = new File(tmp.getRoot(), "p.pal");
    Files.write(pal.toPath(), new byte[768]);
    // A one-line CPT ramp is enough to be accepted.
    Object cpt = list.add(write("ramp.cpt", "0 0 0 255 100 255 0 0\n"));
    Object svg = list.add(write("g.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\"><linearGradient>"
        + "<stop offset=\"0\" stop-color=\"#f00\"/><stop offset=\"1\" stop-color=\"#00f\"/>"
        + "</linearGradient></svg>"));
    assertSame(list.add(pal), list.findByName("p PAL"));
    assertSame(cpt, list.findByName("ramp CPT"));
    assertSame(svg, list.findByName("g SVG"));
    // A .txt file is no colour table kind, so null comes back and only three entries join.
    assertNull(list.add(write("notes.txt", "0 0 0 255")));
    assertEquals(n + 3, list.getSize());
    assertEquals(n + 3, menu.getItemCount());
    menu.flush();
  }

  @Test
  public void earthOutlineDrawsCoastlines() {
    AbstractOverlay o = (AbstractOverlay) OverlayList.getList().findByName("Earth outline");
    assertSame(OverlayList.getList().get(0), o);
    // At 360 × 180 pixels and centred on 0, 0, each pixel is one degree. With the grid and
    // foreground off, only the red path is drawn.
    Equirectangular p = new Equirectangular(360, 180, 0, 0);
    p.setGridColor(null);
    p.setForeground(null);
    p.setPathColor(Color.RED);
    p.setPathPoints(((OutlineOverlay) o).getPoints());
    BufferedImage img = new BufferedImage(360, 180, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    p.paintCompleteMap(g);
    g.dispose();
    // One pixel per degree: near the Cape of Good Hope (18.5E, 34.4S) a coast, mid-Pacific none.
    assertTrue(redIn(img, 196, 121, 201, 127) > 0);
    // x = lon + 180 and y = 90 − lat, so 18.5E, 34.4S lands near (198.5, 124.4), inside the first
    // box. The box 30 to 50 by 80 to 100 covers 150W to 130W and 10N to 10S.
    assertEquals(0, redIn(img, 30, 80, 50, 100));
    assertTrue(redIn(img, 0, 0, 359, 179) > 1000);
  }

  /**
   * Counts pixels in the inclusive box whose red channel is above 128 and whose blue channel is
   * below 128; green is ignored.
   */
  private static int redIn(BufferedImage img, int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int x = x0; x <= x1; x++) {
      for (int y = y0; y <= y1; y++) {
        int rgb = img.getRGB(x, y);
        if ((rgb >> 16 & 0xff) > 128 && (rgb & 0xff) < 128) n++;
      }
    }
    return n;
  }

  @Test
  public void maskFileBecomesMaskOverlay() throws Exception {
    // The 40 × 20 image is white in its left half and stays black in its right half.
    BufferedImage png = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = png.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 20, 20);
    g.dispose();
    File f = new File(tmp.getRoot(), "east.png");
    ImageIO.write(png, "png", f);

    // The menu's item count is the list size plus one; the extra entry is what
    // setSelectedItem(null) selects.
    OverlayMenu menu = new OverlayMenu(true);
    MaskOverlay m = (MaskOverlay) OverlayList.getList().add(f);
    assertSame(m, OverlayList.getList().findByName("east"));
    assertEquals(OverlayList.getList().getSize() + 1, menu.getItemCount());
    menu.setSelectedItem(null);
    assertNull(menu.getOverlay());

    // Unless inverted, the mask is the given colour where the image is black and transparent where
    // it is white; inverted swaps the two halves.
    BufferedImage mask = (BufferedImage) m.getMask(Color.RED, false);
    assertEquals(0xffff0000, mask.getRGB(30, 10));
    assertEquals(0, mask.getRGB(10, 10) >>> 24);
    mask = (BufferedImage) m.getMask(Color.RED, true);
    assertEquals(0xffff0000, mask.getRGB(10, 10));
    assertEquals(0, mask.getRGB(30, 10) >>> 24);
    // An empty .nc file is no overlay, so adding it yields null.
    assertNull(OverlayList.getList().add(write("x.nc", "")));
  }

  @Test
  public void lonlatArraysForPlainAndProjectedGrids() throws Exception {
    // tas lies on plain lon and lat coordinates, while t lies on a Lambert conformal x/y grid in
    // the same file.
    File f = new File(tmp.getRoot(), "ll.nc");
    new NcTestFiles(f).att(null, "Conventions", "CF-1.0")
      .coord("lon", "degrees_east", 0, 90, 180, 270).coord("lat", "degrees_north", -45, 45)
      .coord("x", "m", -50e3, 50e3).att("x", "standard_name", "projection_x_coordinate")
      .coord("y", "m", -50e3, 50e3).att("y", "standard_name", "projection_y_coordinate")
      .var("lcc", null, "", new int[] { 0 }).att("lcc", "grid_mapping_name", "lambert_conformal_conic")
      .att("lcc", "standard_parallel", 25.0).att("lcc", "longitude_of_central_meridian", -95.0)
      .att("lcc", "latitude_of_projection_origin", 25.0)
      .var("tas", "K", "lat lon", new float[8])
      .var("t", null, "y x", new float[4]).att("t", "grid_mapping", "lcc")
      .close();
    NcDataset ds = new NcDataset(f);
    try {
      // createArray picks the array class from the variable's grid: the plain NcArray2D for tas
      // and the Lambert subclass for t.
      assertEquals(NcArray2D.class, AppNetcdfUtilities.createArray(PlotType.LON_LAT, ds, "tas", null).getClass());
      assertEquals(NcArrayLambertConformalConic.class,
          AppNetcdfUtilities.createArray(PlotType.LON_LAT, ds, "t", null).getClass());
    } finally {
      ds.close();
    }
  }
}
