/*
 * Checks that KmlData reads a GroundOverlay's image, LatLonBox bounds and rotation from two
 * sources: a plain KML file with the image beside it, and a KMZ zip holding both. A file with no
 * GroundOverlay must be refused with a ParseException. Each test writes its files into a temporary
 * folder and calls parse before reading any result.
 */
package gov.nasa.giss.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KmlDataTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Every test builds the same overlay, so checkImage can assert fixed numbers; only the image
   * path changes.
   */
  private static String overlay(String href) {
    return "<GroundOverlay><name>sst</name><Icon><href>" + href + "</href></Icon>"
        + "<LatLonBox><north>60</north><south>-30.5</south><east>170</east><west>-10</west>"
        + "<rotation>15</rotation></LatLonBox></GroundOverlay>";
  }

  private static void checkImage(KmlData kd) throws Exception {
    BufferedImage img = kd.getGroundOverlay();
    // Width 3 and the green pixel at (2, 1) match what writeImage drew, so the referenced image
    // was loaded.
    assertEquals(3, img.getWidth());
    assertEquals(0xff00ff00, img.getRGB(2, 1));
    // Bounds come back as north, east, south, west: 60, 170, -30.5, -10, exactly.
    assertArrayEquals(new double[] {60, 170, -30.5, -10}, kd.getBounds(), 0);
    assertEquals(15, kd.getRotation(), 0);
  }

  private File writeImage(File f) throws Exception {
    BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
    // 0x00ff00 set in an RGB image reads back as opaque 0xff00ff00.
    img.setRGB(2, 1, 0x00ff00);
    ImageIO.write(img, "png", f);
    return f;
  }

  @Test
  public void readsOverlayAfterAFolderWithoutOne() throws Exception {
    // The href is relative, so the image sits in pics/ beside the KML file.
    writeImage(new File(tmp.newFolder("pics"), "sst.png"));
    File kml = tmp.newFile("a.kml");
    // The first folder holds only a placemark, so the overlay has to be found in the second.
    Files.writeString(kml.toPath(), "<kml xmlns='http://www.opengis.net/kml/2.2'><Document>"
        + "<Folder><Placemark><name>p</name></Placemark></Folder>"
        + "<Folder>" + overlay("pics/sst.png") + "</Folder></Document></kml>");
    KmlData kd = new KmlData(kml);
    kd.parse();
    checkImage(kd);
  }

  @Test
  public void readsKmzWithItsImage() throws Exception {
    File png = writeImage(tmp.newFile("x.png"));
    // The extension is upper case, and the file must still be read as a KMZ.
    File kmz = tmp.newFile("b.KMZ");
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(kmz))) {
      // The image entry is written before doc.kml in the archive.
      zos.putNextEntry(new ZipEntry("files/sst.png"));
      zos.write(Files.readAllBytes(png.toPath()));
      zos.putNextEntry(new ZipEntry("doc.kml"));
      // This KML has no namespace, unlike the one in the first test.
      zos.write(("<kml>" + overlay("files/sst.png") + "</kml>").getBytes(StandardCharsets.UTF_8));
    }
    KmlData kd = new KmlData(kmz);
    kd.parse();
    checkImage(kd);
  }

  @Test
  public void rejectsKmlWithoutGroundOverlay() throws Exception {
    File kml = tmp.newFile("c.kml");
    Files.writeString(kml.toPath(), "<kml><Document><Folder><Placemark/></Folder></Document></kml>");
    try {
      new KmlData(kml).parse();
      // Reached only if parse returns normally.
      fail("expected ParseException");
    } catch (ParseException expected) {
    }
  }
}
