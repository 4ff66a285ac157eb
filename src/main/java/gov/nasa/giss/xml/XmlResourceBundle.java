package gov.nasa.giss.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * A bundle of strings read from an XML properties file on the class path. The bundle named
 * "a.b.Name" is the resource "/a/b/Name.xml" in the format of {@link Properties#loadFromXML}.
 */
public class XmlResourceBundle {

  private final String baseName_;
  private final Properties props_ = new Properties();

  private XmlResourceBundle(String baseName) {
    baseName_ = baseName;
  }

  /**
   * Loads the bundle with the given dotted base name.
   *
   * @throws MissingResourceException if there is no such bundle or it cannot be read
   */
  public static XmlResourceBundle getBundle(String baseName) {
    String path = "/" + baseName.replace('.', '/') + ".xml";
    XmlResourceBundle bundle = new XmlResourceBundle(baseName);
    try (InputStream is = XmlResourceBundle.class.getResourceAsStream(path)) {
      if (is == null) throw new IOException("Not found: " + path);
      bundle.props_.loadFromXML(is);
    } catch (IOException exc) {
      throw new MissingResourceException(exc.getMessage(), baseName, "");
    }
    return bundle;
  }

  /**
   * Returns the string for the key.
   *
   * @throws MissingResourceException if the bundle holds no such key
   */
  public String getString(String key) {
    String value = props_.getProperty(key);
    if (value == null) {
      throw new MissingResourceException("No key " + key + " in " + baseName_, baseName_, key);
    }
    return value;
  }
}
