/*
 * Sets mouse cursors on AWT components, either a predefined cursor or one of four custom ones
 * built from image resources stored beside the class. Each custom cursor is built on first request
 * and cached in a static field; it uses the 16-pixel image when the platform's best cursor width
 * is under 24, else the 32-pixel one, with the hotspot at (2, 2). If building throws, the field
 * stays null, the next call tries again, and the component is given a null cursor.
 */
package gov.nasa.giss.gui.cursor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public final class 
CursorUtilities
{
  // [ constants ]
  
  private static final String HELP_32 = "help_32.png";
  private static final String ZOOMIN_32 = "zoomin_32.png";
  private static final String ZOOMOUT_32 = "zoomout_32.png";
  private static final String NOZOOM_32 = "nozoom_32.png";

  private static final String HELP_16 = "help_16.png";
  private static final String ZOOMIN_16 = "zoomin_16.png";
  private static final String ZOOMOUT_16 = "zoomout_16.png";
  private static final String NOZOOM_16 = "nozoom_16.png";

  private static final String HELP_NAME = "help";
  private static final String ZOOMIN_NAME = "zoom-in";
  private static final String ZOOMOUT_NAME = "zoom-out";
  private static final String NOZOOM_NAME = "no-zoom";

  /**
   * Computed once at class load as the supported size nearest 32 by 32; a result of 16 by 16 picks
   * the _16 images, 32 by 32 the _32 ones.
   */
  private static final Dimension BEST_SIZE = 
    Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);
  
    
  // [ class variables ]
  
  private static Cursor helpCursor;
  /**
   * Each cached cursor stays null until first built successfully and is then shared by every
   * caller.
   */
  private static Cursor zoomInCursor;
  private static Cursor zoomOutCursor;
  private static Cursor noZoomCursor;

  // [ constructors ]
  
  private
  CursorUtilities()
  {
  }

  // ****************************************************
  //                                         Methods
  // ****************************************************
  
  public static void
  setDefaultCursor(Component c)
  {
    // Predefined cursors come straight from Cursor and need no caching here.
    c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public static void
  setCrosshairCursor(Component c)
  {
    c.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }

  public static void
  setWaitCursor(Component c)
  {
    c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public static void
  setHelpCursor(Component c)
  {
    if (helpCursor == null) {
      try {
        String fname = BEST_SIZE.width < 24 ? HELP_16 : HELP_32;

        // The hotspot is the image pixel that counts as the pointer position; the name is the
        // cursor's description for accessibility use.
        helpCursor =
          Toolkit.getDefaultToolkit().createCustomCursor
          (new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
                         new Point(2, 2), HELP_NAME);
      } catch (Exception exc) {}            // no problem: keep default
    }
    
    // With a null cursor, Component.setCursor makes the component inherit its parent's cursor,
    // which is the fallback when loading failed.
    c.setCursor(helpCursor);
  }

  public static void
  setZoomInCursor(Component c)
  {
    if (zoomInCursor == null) {
      try {
        String fname = BEST_SIZE.width < 24 ? ZOOMIN_16 : ZOOMIN_32;
        
        zoomInCursor =
          Toolkit.getDefaultToolkit().createCustomCursor
          (new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
                         new Point(2, 2), ZOOMIN_NAME);
      } catch (Exception exc) {}            // no problem: keep default
    }
    
    c.setCursor(zoomInCursor);
  }

  public static void
  setZoomOutCursor(Component c)
  {
    if (zoomOutCursor == null) {
      try {
        String fname = BEST_SIZE.width < 24 ? ZOOMOUT_16 : ZOOMOUT_32;
        
        zoomOutCursor =
          Toolkit.getDefaultToolkit().createCustomCursor
          (new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
                         new Point(2, 2), ZOOMOUT_NAME);
      } catch (Exception exc) {}            // no problem: keep default
    }
    
    c.setCursor(zoomOutCursor);
  }

  public static void
  setNoZoomCursor(Component c)
  {
    if (noZoomCursor == null) {
      try {
        String fname = BEST_SIZE.width < 24 ? NOZOOM_16 : NOZOOM_32;
        
        noZoomCursor =
          Toolkit.getDefaultToolkit().createCustomCursor
          (new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
                         new Point(2, 2), NOZOOM_NAME);
      } catch (Exception exc) {}            // no problem: keep default
    }
    
    c.setCursor(noZoomCursor);
  }

}
