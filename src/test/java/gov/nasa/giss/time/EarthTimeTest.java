/*
 * Checks EarthTime at the J2000 instant: Sun distance in AU and light-minutes, heliocentric
 * longitude, and UTC date and time strings. It then checks that a listener hears each setMillis
 * and hears nothing once removed.
 */
package gov.nasa.giss.time;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EarthTimeTest {

  private static final long J2000 = 946728000000L; // 2000-01-01T12:00Z

  @Test
  public void givesSunGeometryAndDateStrings() {
    EarthTime et = new EarthTime(J2000);
    assertEquals(0.98331, et.getDistanceToSun(DistanceUnits.AU), 1e-4);
    assertEquals(100.388, et.getHeliocentricLongitude(), 1e-2);
    // The light-minute figure is the AU distance times light-seconds per AU, divided by 60.
    assertEquals(0.98331 * 499.0047838061357 / 60, et.getDistanceToSun(DistanceUnits.LIGHTMIN), 1e-3);
    assertEquals("2000-01-01", et.getDateString(false, false));
    assertEquals("2000-001", et.getDateString(false, true));
    assertEquals("12:00 UTC", et.getTimeStringMinutes(false));
    assertEquals("12:00:00 UTC", et.getTimeStringSeconds(false));
  }

  @Test
  public void listenersHearTheNewTime() {
    EarthTime et = new EarthTime(J2000);
    List<String> heard = new ArrayList<>();
    et.addTimeListener(e -> heard.add(((EarthTime) e.getSource()).getDateString(false, false)
        + String.format(" %.2f", ((EarthTime) e.getSource()).getHeliocentricLongitude())));
    // 182 days after 1 January in leap year 2000 is 1 July, and 5025000 ms adds 1 h 23 min 45 s to
    // noon.
    et.setMillis(J2000 + 182L * 86400000L + 5025000L); // 2000-07-01T13:23:45Z
    assertEquals(List.of("2000-07-01 280.01"), heard);
    assertEquals("13:23:45 UTC", et.getTimeStringSeconds(false));
    et.removeTimeListeners();
    et.setMillis(J2000);
    assertEquals(1, heard.size());
  }
}
