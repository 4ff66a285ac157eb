/*
 * Loads a bundle by dotted name from the class path and reads one key, then expects a missing key
 * to throw MissingResourceException naming that key.
 */
package gov.nasa.giss.xml;

import static org.junit.Assert.assertEquals;

import java.util.MissingResourceException;

import org.junit.Test;

public class XmlResourceBundleTest {

  @Test
  public void looksUpKeysOfABundleOnTheClassPath() {
    XmlResourceBundle bundle = XmlResourceBundle.getBundle("gov.nasa.giss.xml.Sample");
    assertEquals("Map", bundle.getString("make-map"));
    try {
      bundle.getString("make-zonal");
      throw new AssertionError("a missing key must throw");
    } catch (MissingResourceException expected) {
      assertEquals("make-zonal", expected.getKey());
    }
  }
}
