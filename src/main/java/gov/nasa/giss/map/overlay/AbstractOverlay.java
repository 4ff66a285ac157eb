package gov.nasa.giss.map.overlay;

import java.io.File;

/**
 * A named map overlay, drawn over lon-lat maps. Its name is its identity in menus and in the
 * preferences.
 */
public abstract class AbstractOverlay
{
  private final String name_;

  protected AbstractOverlay(String name)
  {
    name_ = name;
  }

  /**
   * The file's name without its extension, the name of an overlay read from a file.
   */
  protected static String baseName(File f)
  {
    String s = f.getName();
    int dot = s.lastIndexOf('.');
    return (dot > 0) ? s.substring(0, dot) : s;
  }

  @Override
  public String toString()
  {
    return name_;
  }
}
