package gov.nasa.giss.prefs;

import gov.nasa.giss.graphics.ColorUtilities;
import gov.nasa.giss.util.Functions;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Set;

import org.jdom.JDOMException;

/**
 * A store of named preference values with typed access. The constructor fills it with the
 * subclass's defaults and then, unless headless, reads the per-user preferences file of the
 * (domain, application) pair over them. The subclass decides the file's format.
 */
public abstract class AbstractPreferences {

  private final String domain_;
  private final String appName_;
  // Keeps the order in which restoreDefaults creates the keys; values may be null.
  private final LinkedHashMap<String, Object> props_ = new LinkedHashMap<String, Object>();

  /**
   * With a null domain and application name no preferences file is read or written.
   */
  protected AbstractPreferences(String domain, String appName) {
    domain_ = domain;
    appName_ = appName;
    restoreDefaults();
    if (appName_ == null) return;
    File f = getPrefsFile();
    if (!f.exists()) return;
    try (InputStream is = new FileInputStream(f)) {
      readStream(is);
    } catch (Exception exc) {
      System.err.println("WARNING: Could not read preferences " + f + ": " + exc.getMessage());
    }
  }

  public abstract void restoreDefaults();

  protected abstract void readStream(InputStream is) throws IOException, JDOMException;

  public abstract void save(File f) throws IOException;

  public String getAppName() {
    return appName_;
  }

  /**
   * The per-user preferences file: ~/Library/Preferences/domain.App.xml on the Mac,
   * ~/.domain.App.xml elsewhere.
   */
  private File getPrefsFile() {
    String dir = System.getProperty("user.home");
    if (PlatformUtilities.isMacintosh()) dir += "/Library/Preferences";
    return new File(dir, (PlatformUtilities.isMacintosh() ? "" : ".") + domain_ + "." + appName_ + ".xml");
  }

  /**
   * Writes the per-user preferences file; does nothing when headless. A failure is reported, not
   * thrown.
   */
  public void savePrefs() {
    if (appName_ == null) return;
    File f = getPrefsFile();
    try {
      f.getParentFile().mkdirs();
      save(f);
    } catch (Exception exc) {
      System.err.println("WARNING: Could not save preferences " + f + ": " + exc.getMessage());
    }
  }

  // ==========================================================================
  // Untyped access
  // ==========================================================================

  public Object get(String name) throws IllegalArgumentException {
    return props_.get(name);
  }

  public void set(String name, Object value) throws IllegalArgumentException {
    props_.put(name, value);
  }

  public boolean containsKey(String name) {
    return props_.containsKey(name);
  }

  public Set<String> keySet() {
    return props_.keySet();
  }

  /**
   * Parses a saved color, including the Color.toString() form; null when unreadable.
   */
  protected Color createColor(String text) {
    try {
      return ColorUtilities.parseColor(text);
    } catch (Exception exc) {
      return null;
    }
  }

  // ==========================================================================
  // Typed access
  // ==========================================================================

  public boolean getBoolean(String name) {
    return ((Boolean) get(name)).booleanValue();
  }

  public int getInt(String name) {
    return ((Number) get(name)).intValue();
  }

  public double getDouble(String name) {
    return ((Number) get(name)).doubleValue();
  }

  public String getString(String name) {
    Object o = get(name);
    return (o == null) ? null : o.toString();
  }

  public Color getColor(String name) {
    return (Color) get(name);
  }

  public void setBoolean(String name, boolean b) {
    set(name, Boolean.valueOf(b));
  }

  public void setInt(String name, int i) {
    set(name, Integer.valueOf(i));
  }

  public void setDouble(String name, double d) {
    set(name, Double.valueOf(d));
  }

  /**
   * @throws NumberFormatException if the text is not a number
   */
  public void setDouble(String name, String text) {
    setDouble(name, Functions.parseDouble(text));
  }
}
