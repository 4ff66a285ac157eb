/*
 * Reads landmark lists from small XML files and checks which entries are kept, their order and
 * colours, and their coordinates in the planetographic and planetocentric systems. It also checks
 * lookup by code and by name. The list is read when it is constructed. Coordinates may be given in
 * either scheme or in both, and the oblate value is used to convert between them.
 */
package gov.nasa.giss.map.landmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gov.nasa.giss.map.CoordinateSystem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LandmarkListTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsSortsAndConvertsLandmarks() throws Exception {
    File f = tmp.newFile("marks.xml");
    Files.writeString(f.toPath(), "<landmarklist><version value='1'/><oblate value='0.1'/>"
        + "<landmark><name>Olympus</name><code>OLY</code><type>surface feature</type>"
        + "<coords scheme='planetographic' lon='134' lat='45'/></landmark>"
        + "<landmark><name>Arabia</name><code>ARA</code><type>region</type>"
        + "<coords scheme='pc' lon='-20' lat='39'/></landmark>"
        + "<landmark><name>Bad</name><coords scheme='xy' lon='0' lat='0'/></landmark>"
        + "<landmark><name>Gale</name><code>MSL</code><type>active lander</type>"
        + "<longitude>-137.4</longitude><latitude>-4.6</latitude></landmark>"
        + "<landmark><name>Elysium</name><code>ELY</code><type>surface feature</type>"
        + "<coords lon='213' lat='0'/></landmark></landmarklist>");
    LandmarkList list = new LandmarkList(f);

    // Five landmarks are written; the one with scheme 'xy' is dropped, leaving four.
    assertEquals(4, list.count());
    String order = "";
    for (Landmark l : list) order += l.getCode() + " ";
    // Gale, the active lander, comes first. The two surface features follow in name order, Elysium
    // before Olympus, and the region comes last.
    assertEquals("MSL ELY OLY ARA ", order);

    Landmark oly = list.findByCode("OLY");
    assertEquals(LandmarkType.FEATURE.getColor(), oly.getColor());
    assertEquals(134, oly.getLon(CoordinateSystem.PLANETOGRAPHIC), 1e-9);
    // Longitude converts as 360 - 134 = 226 here and as -(-20) = 20 for Arabia, so the two systems
    // count longitude in opposite directions.
    assertEquals(226, oly.getLon(CoordinateSystem.PLANETOCENTRIC), 1e-9);
    // With oblate 0.1, planetographic 45 becomes about 39 planetocentric, and Arabia's 39 goes
    // back to about 45.
    assertEquals(39.0, oly.getLat(CoordinateSystem.PLANETOCENTRIC), 0.01);
    Landmark ara = list.findByCode("ARA");
    assertEquals(45.0, ara.getPoint(CoordinateSystem.PLANETOGRAPHIC).getLat(), 0.01);
    assertEquals(20, ara.getPoint(CoordinateSystem.PLANETOGRAPHIC).getLon(), 1e-9);
    // Gale's plain longitude and latitude elements are read as planetographic.
    assertEquals(-4.6, list.findByCode("MSL").getLat(CoordinateSystem.PLANETOGRAPHIC), 1e-9);
    assertNull(list.findByCode("XYZ"));
    // Name lookup matches a prefix of the stored name; a name longer than the stored one finds
    // nothing.
    assertEquals("OLY", list.findByName("Olymp").getCode());
    assertNull(list.findByName("Gale Crater"));
  }

  @Test
  public void keepsBothGivenCoordinates() throws Exception {
    File f = tmp.newFile("both.xml");
    Files.writeString(f.toPath(), "<landmarklist><oblate value='0.1'/><landmark><name>Gale</name>"
        + "<coords scheme='pg' lon='137' lat='-5'/><coords scheme='pc' lon='222' lat='-4.9'/>"
        + "</landmark></landmarklist>");
    // When both schemes are given, each latitude is kept as written, so -4.9 and -5 both survive
    // rather than one being derived from the other.
    Landmark gale = new LandmarkList(f).get(0);
    assertEquals(-4.9, gale.getLat(CoordinateSystem.PLANETOCENTRIC), 1e-9);
    assertEquals(-5, gale.getLat(CoordinateSystem.PLANETOGRAPHIC), 1e-9);
  }
}
