package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Desktop;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Hooks Panoply into the Mac application menu and Finder: About, Preferences, Quit, and files
 * opened from the Finder or dropped on the dock icon (datasets, color tables, overlays). Made only
 * on a Mac.
 */
public class MacApplication {

  public MacApplication() {
    Desktop desktop = Desktop.getDesktop();
    desktop.setAboutHandler(e -> AboutFrame.find().setVisible(true));
    desktop.setPreferencesHandler(e -> PrefsFrame.findFrame().setVisible(true));
    desktop.setQuitHandler((e, response) -> Panoply.quit());
    desktop.setOpenFileHandler(e -> SwingUtilities.invokeLater(() -> {
      DnvFrame dframe = DnvFrame.findFrame();
      for (File f : e.getFiles()) {
        try {
          AppFileUtilities.openLocalFile(dframe, f);
        } catch (Exception exc) {
          GuiUtilities.showFileError(dframe, f.getName(), exc.toString());
        }
      }
      dframe.setVisible(true);
    }));
  }
}
