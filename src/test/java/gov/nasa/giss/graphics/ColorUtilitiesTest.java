/*
 * Tests ColorUtilities.parseColor on hex, Color.toString, rgb() and named forms, the clamping of
 * components, the rounding of percentages, and the ParseException for malformed text.
 */
package gov.nasa.giss.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.text.ParseException;

import org.junit.Test;

public class ColorUtilitiesTest {

  @Test
  public void parsesEachNotation() throws ParseException {
    // Short hex doubles each digit: f gives 255 and 8 gives 136.
    assertEquals(new Color(255, 136, 0), ColorUtilities.parseColor("#f80"));
    assertEquals(new Color(12, 34, 56), ColorUtilities.parseColor("java.awt.Color[r=12,g=34,b=56]"));
    // Out-of-range components, negative percentages included, are expected to clamp to 0 to 255.
    assertEquals(new Color(255, 0, 0), ColorUtilities.parseColor("rgb(300,0,0)"));
    assertEquals(new Color(0, 0, 0), ColorUtilities.parseColor("rgb(-10,0,0)"));
    assertEquals(new Color(0, 0, 0), ColorUtilities.parseColor("rgb(-10%,0%,0%)"));
    assertEquals(new Color(0, 128, 128), ColorUtilities.parseColor("teal"));
  }

  @Test
  public void readsFractionalPercentages() throws ParseException {
    // Percentages scale 255 and round: 50% is 127.5, read as 128, and 50.5% is 128.775, read as
    // 129.
    assertEquals(new Color(128, 255, 0), ColorUtilities.parseColor("rgb(50%,100%,0%)"));
    assertEquals(new Color(129, 0, 0), ColorUtilities.parseColor("rgb(50.5%,0%,0%)"));
  }

  @Test
  public void refusesAnUnknownColor() {
    // Each string is either an unknown name or is missing a component.
    for (String s : new String[] {"foo", "rgb(10,20)", "rgb(10%,20%)", "java.awt.Color[r=1,g=2]"}) {
      try {
        ColorUtilities.parseColor(s);
        fail("expected ParseException for " + s);
      } catch (ParseException expected) {
      }
    }
  }
}
