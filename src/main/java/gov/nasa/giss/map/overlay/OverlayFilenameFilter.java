package gov.nasa.giss.map.overlay;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names of overlay files, in any case: mask images (.png, .gif) and outline text
 * files (.txt).
 */
public class OverlayFilenameFilter implements FilenameFilter
{
  private static final String[] EXTENSIONS = {"png", "gif", "txt"};

  public boolean accept(File dir, String name)
  {
    return isOverlayName(new File(dir, name));
  }

  public static boolean isOverlayName(File f)
  {
    String lcname = f.getName().toLowerCase();
    for (String extension : EXTENSIONS)
    {
      if (lcname.endsWith("." + extension)) return true;
    }
    return false;
  }
}
