package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.ColorTableFilenameFilter;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.map.overlay.OverlayFilenameFilter;
import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;

/**
 * Opening files: the open-file chooser, and opening a file by its kind.
 */
public final class AppFileUtilities {

  private static final AppPreferences PREFS = AppPreferences.getPrefs();

  private AppFileUtilities() {}

  /**
   * Asks for files, starting in the folder last used, and opens each; a file that fails is
   * reported and the rest still open.
   *
   * @param multiple whether several files may be chosen at once
   */
  public static void showOpenFileChooser(Component parent, boolean multiple) {
    JFileChooser chooser = new JFileChooser(PREFS.getString("open_directory_path"));
    chooser.setMultiSelectionEnabled(multiple);
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return;
    PREFS.set("open_directory_path", chooser.getCurrentDirectory().getPath());
    File[] files = multiple ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
    for (File f : files) {
      try {
        openLocalFile(parent, f);
      } catch (Exception exc) {
        GuiUtilities.showFileError(parent, f.getName(), exc.getMessage());
      }
    }
  }

  /**
   * Opens a local file by its kind: a dataset into the dataset browser, a color table or a map
   * overlay into its list, a catalog (.xml) as a remote catalog.
   *
   * @return the dataset, color table or overlay made
   * @throws Exception if the file is of no known kind or cannot be read
   */
  public static Object openLocalFile(Component parent, File f) throws Exception {
    if (NcFilenameFilter.accept(f)) {
      DnvFrame dframe = DnvFrame.findFrame();
      Object o = dframe.addDataset(f);
      if (!Panoply.isStarting()) dframe.setVisible(true);
      return o;
    }
    if (ColorTableFilenameFilter.isColorTableName(f)) return ColorTableList.getList().add(f);
    if (OverlayFilenameFilter.isOverlayName(f)) return OverlayList.getList().add(f);
    if (f.getName().toLowerCase().endsWith(".xml")) {
      openRemoteFile(parent, f.toURI().toURL());
      return null;
    }
    throw new Exception("Not a netCDF, color table or map overlay file.");
  }

  /**
   * Opens a remote dataset in the dataset browser; a THREDDS catalog (.xml) goes to the remote
   * catalog window.
   */
  public static void openRemoteFile(Component parent, URL url) throws Exception {
    if (url.getPath().toLowerCase().endsWith(".xml")) {
      ThreddsFrame tframe = ThreddsFrame.findFrame();
      tframe.addCatalog(url);
      tframe.setVisible(true);
      return;
    }
    DnvFrame dframe = DnvFrame.findFrame();
    dframe.addDataset(url);
    dframe.setVisible(true);
  }
}
