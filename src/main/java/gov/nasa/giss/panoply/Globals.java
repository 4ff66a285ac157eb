package gov.nasa.giss.panoply;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Facts about the running Java, and application-wide window chores.
 */
public final class Globals {

  private Globals() {}

  /**
   * Whether this is a Java 5 runtime (whose windows do not enforce a minimum size).
   */
  public static boolean isJava5() {
    return System.getProperty("java.version", "").startsWith("1.5");
  }

  /**
   * Rebuilds the recent-files list of the windows' menu bars after it changed; the front window's
   * is among them.
   */
  public static void refreshFrontFrameMenuBar() {
    for (Frame f : Frame.getFrames()) {
      if (f instanceof JFrame && ((JFrame)f).getJMenuBar() instanceof PanMenuBar) {
        ((PanMenuBar)((JFrame)f).getJMenuBar()).refresh();
      }
    }
  }
}
