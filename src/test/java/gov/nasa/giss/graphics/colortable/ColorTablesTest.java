/*
 * Tests the colour table readers on small files in a temporary folder (GMT CPT text, 768-byte PAL
 * palettes and SVG linear gradients), along with the PAL presets and the file-name filter. The
 * tests pin colours at chosen indexes, names, outlier and NaN colours, copies, and the exceptions
 * for bad input.
 */
package gov.nasa.giss.graphics.colortable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.text.ParseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorTablesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The B and F colours of the table from blueRedCpt.
   */
  public static final Color GREEN = new Color(0, 255, 0), YELLOW = new Color(255, 255, 0);

  /** A CPT from blue at 0 to red at 100, with B (green), F (yellow) and N (gray) colours. */
  public static GmtColorTable blueRedCpt(TemporaryFolder tmp) throws Exception {
    // In GMT form, the segment line runs from value 0 in (0, 0, 255) to value 100 in (255, 0, 0).
    return new GmtColorTable(write(tmp, "bluered.cpt",
        "# test\n0 0 0 255 100 255 0 0\nB 0 255 0\nF 255 255 0\nN 128 128 128\n"));
  }

  /**
   * TemporaryFolder.newFile throws if the name is already taken, so each file needs its own name.
   */
  static File write(TemporaryFolder tmp, String name, String text) throws IOException {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  @Test
  public void loadsCpt() throws Exception {
    GmtColorTable t = blueRedCpt(tmp);
    // The expected colours fit 500 bins sampled at their centres with fractions dropped: bin 250
    // lies 0.501 of the way, giving red 127.755 and blue 127.245, both 127.
    assertEquals(500, t.getColorCount());
    assertEquals(new Color(0, 0, 254), t.getColorAt(0));
    assertEquals(new Color(127, 0, 127), t.getColorAt(250));
    assertEquals(new Color(254, 0, 0), t.getColorAt(499));
    assertEquals(0, t.getRangeMinimum(), 0);
    assertEquals(100, t.getRangeMaximum(), 0);
    assertEquals("bluered CPT", t.toString());
    assertTrue(t.hasOutlierColors());
    assertEquals(GREEN, t.getMinOutlierColor());
    assertEquals(YELLOW, t.getMaxOutlierColor());
    assertEquals(GREEN, t.getMaxOutlierColor(true));
    assertEquals(new Color(128, 128, 128), t.getNanColor());

    // A copy adds Copy of to the name and keeps the colours and the F colour.
    AbstractColorTable c = t.copy();
    assertEquals("Copy of bluered CPT", c.toString());
    assertEquals(500, c.getColorCount());
    assertEquals(t.getColorAt(250), c.getColorAt(250));
    assertEquals(YELLOW, c.getMaxOutlierColor());
  }

  @Test
  public void cptRules() throws Exception {
    // HSV on a 0-100 scale: red to red is red in every blended bin.
    GmtColorTable hsv = new GmtColorTable(write(tmp, "hsv.cpt",
        "# COLOR_MODEL = HSV\n0 0 100 100 10 0 100 100\n"));
    assertEquals(Color.RED, hsv.getColorAt(123));
    // Without B/F lines the outliers are the end colours.
    GmtColorTable plain = new GmtColorTable(write(tmp, "plain.cpt", "0 black 1 white\n"));
    assertFalse(plain.hasOutlierColors());
    assertEquals(plain.getColorAt(0), plain.getMinOutlierColor());
    assertEquals(plain.getColorAt(499), plain.getMaxOutlierColor());
    // A malformed line is refused, and the stream is closed all the same.
    final boolean[] closed = {false};
    // A URL with its own handler serves the text from memory; the line has five fields where a
    // full segment line has eight.
    URL bad = new URL(null, "mem:/bad.cpt", new URLStreamHandler() {
      protected URLConnection openConnection(URL u) {
        return new URLConnection(u) {
          public void connect() {}
          public InputStream getInputStream() {
            return new ByteArrayInputStream("0 0 0 255 100\n".getBytes()) {
              public void close() { closed[0] = true; }
            };
          }
        };
      }
    });
    try {
      new GmtColorTable(bad);
      fail("expected ParseException");
    } catch (ParseException expected) {
    }
    // This is checked after the catch, so it proves the stream was closed on the failing path.
    assertTrue(closed[0]);
  }

  @Test
  public void loadsAndSavesPal() throws Exception {
    // The palette is planar: all reds, then greens, then blues. The byte cast wraps, so blue at
    // index 200 is 1400 & 255 = 120.
    byte[] b = new byte[768];
    for (int i = 0; i < 256; i++) {
      b[i] = (byte) i;
      b[256 + i] = (byte) (255 - i);
      b[512 + i] = (byte) (i * 7);
    }
    File f = tmp.newFile("ramp.pal");
    Files.write(f.toPath(), b);
    PalColorTable t = new PalColorTable(f);
    assertEquals(256, t.getColorCount());
    assertEquals(new Color(200, 55, (200 * 7) & 255), t.getColorAt(200));
    assertEquals("ramp PAL", t.toString());
    File g = new File(tmp.getRoot(), "saved.pal");
    // Saving and rereading, and building from the raw array, must both give back the exact bytes.
    assertTrue(t.saveAs(g));
    assertArrayEquals(b, new PalColorTable(g).getBytes());
    assertArrayEquals(b, new PalColorTable(b).getBytes());

    // 700 bytes is short of the 768 needed, and both the file and the array forms must refuse it.
    File shortFile = tmp.newFile("short.pal");
    Files.write(shortFile.toPath(), new byte[700]);
    try {
      new PalColorTable(shortFile);
      fail("expected IOException");
    } catch (IOException expected) {
    }
    try {
      new PalColorTable(new byte[700]);
      fail("expected IOException");
    } catch (IOException expected) {
    }
  }

  @Test
  public void givesPresets() throws Exception {
    assertEquals(new Color(255, 255, 0),
        PalColorTable.getPreset(PalColorTable.SampleID.HOTMETAL).getColorAt(255));
    PalColorTable gray = PalColorTable.getPreset(PalColorTable.SampleID.GRAYSCALE);
    assertEquals(new Color(77, 77, 77), gray.getColorAt(77));
    assertEquals("grayscale PAL", gray.toString());
  }

  @Test
  public void loadsSvgGradient() throws Exception {
    SvgGradient t = new SvgGradient(write(tmp, "rb.svg",
        "<svg xmlns=\"http://www.w3.org/2000/svg\"><defs><linearGradient id=\"g\">"
        + "<stop offset=\"0\" stop-color=\"#ff0000\"/><stop offset=\"100%\" stop-color=\"#0000ff\"/>"
        + "</linearGradient></defs></svg>"));
    // Stop offsets written as 0 and 100% are both read, and the gradient is sampled into 500 bins.
    assertEquals(500, t.getColorCount());
    assertEquals(new Color(254, 0, 0), t.getColorAt(0));
    assertEquals(new Color(0, 0, 254), t.getColorAt(499));
    assertEquals("rb SVG", t.toString());
    assertEquals(t.getColorAt(300), t.copy().getColorAt(300));
    try {
      // An SVG holding no gradient element must be refused.
      new SvgGradient(write(tmp, "none.svg", "<svg><rect width=\"1\" height=\"1\"/></svg>"));
      fail("expected ParseException");
    } catch (ParseException expected) {
    }
  }

  @Test
  public void filtersColorTableNames() {
    // The uppercase CPT extension is accepted, and pal.nc is refused although its name starts with
    // pal.
    assertTrue(ColorTableFilenameFilter.isColorTableName(new File("a.CPT")));
    assertTrue(new ColorTableFilenameFilter().accept(new File("/x"), "b.svg"));
    assertFalse(ColorTableFilenameFilter.isColorTableName(new File("pal.nc")));
  }
}
