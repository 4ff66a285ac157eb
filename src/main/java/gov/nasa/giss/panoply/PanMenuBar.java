package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.menu.GissCheckBoxMenuItem;
import gov.nasa.giss.gui.menu.GissMenu;
import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * The menu bar of every Panoply window: the same named menus and items everywhere, with texts
 * from the Menus bundle under their names. The application-wide items (open, recent files, close,
 * quit, preferences, the dataset browser, about) work at once; the others stay disabled until the
 * window sets an action on them (getItemByName(menu, item).setAction(...)).
 * <pre>
 * file-menu:        open, open-recent (submenu), close, save-image-as, print, quit
 * edit-menu:        clear, preferences
 * plot-menu:        create-plot, interpolate, autoscale, fit-scale, zero-scale, invert-scale,
 *                   logarithmic, lonlat_type_menu (submenu: make-map, make-zonal)
 * window-menu:      datasets-window, colortables-window, overlays-window, thredds-window
 * help-menu:        about
 * </pre>
 */
public class PanMenuBar extends JMenuBar {

  private static final int SHORTCUT = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

  private final AppFrame frame_;
  private final XmlResourceBundle props_ = AppResourceBundle.MENU.get();
  private final GissMenu recentMenu_;

  public PanMenuBar(AppFrame frame) {
    frame_ = frame;

    GissMenu file = menu(this, "file-menu");
    item(file, "open", () -> AppFileUtilities.showOpenFileChooser(frame_, true), KeyEvent.VK_O);
    recentMenu_ = menu(file, "open-recent");
    item(file, "close", () -> frame_.dispatchEvent(
        new WindowEvent(frame_, WindowEvent.WINDOW_CLOSING)), KeyEvent.VK_W);
    file.addSeparator();
    item(file, "save-image-as", null, 0);
    item(file, "print", null, KeyEvent.VK_P);
    file.addSeparator();
    item(file, "quit", Panoply::quit, KeyEvent.VK_Q);

    GissMenu edit = menu(this, "edit-menu");
    item(edit, "clear", null, 0);
    edit.addSeparator();
    item(edit, "preferences", () -> PrefsFrame.findFrame().setVisible(true), 0);

    GissMenu plot = menu(this, "plot-menu");
    item(plot, "create-plot", null, 0);
    plot.addSeparator();
    check(plot, "interpolate");
    plot.addSeparator();
    check(plot, "autoscale");
    item(plot, "fit-scale", null, 0);
    item(plot, "zero-scale", null, 0);
    check(plot, "invert-scale");
    check(plot, "logarithmic");
    plot.addSeparator();
    GissMenu lltype = menu(plot, "lonlat_type_menu");
    ButtonGroup group = new ButtonGroup();
    for (String name : new String[] {"make-map", "make-zonal"}) {
      String text = props_.getString(name);
      // The plot-type action has no name of its own; its handler tells the items by their text.
      JMenuItem mi = new JRadioButtonMenuItem(text) {
        @Override
        public void setAction(Action a) {
          super.setAction(a);
          setText(text);
        }
      };
      group.add(mi);
      add(lltype, mi, name);
    }

    GissMenu window = menu(this, "window-menu");
    item(window, "datasets-window", () -> {
      DnvFrame f = DnvFrame.findFrame();
      f.setVisible(true);
      f.toFront();
    }, 0);
    item(window, "colortables-window", () -> {
      ColorTableBrowser f = ColorTableBrowser.findFrame(true);
      f.setVisible(true);
      f.toFront();
    }, 0);
    item(window, "overlays-window", () -> {
      OverlayBrowser f = OverlayBrowser.findFrame();
      f.setVisible(true);
      f.toFront();
    }, 0);
    item(window, "thredds-window", this::showCatalogWindow, 0);

    GissMenu help = menu(this, "help-menu");
    item(help, "about", () -> AboutFrame.find().setVisible(true), 0);

    refresh();
  }

  /**
   * Rebuilds the recent-files submenu from RecentFiles.
   */
  public void refresh() {
    recentMenu_.removeAll();
    for (Object o : RecentFiles.getManager().getArray(true)) {
      String text = (o instanceof File) ? ((File)o).getName() : o.toString();
      JMenuItem mi = recentMenu_.add(new MenuAction(text, () -> {
        try {
          if (o instanceof File) AppFileUtilities.openLocalFile(frame_, (File)o);
          else AppFileUtilities.openRemoteFile(frame_, (URL)o);
        } catch (Exception exc) {
          GuiUtilities.showFileError(frame_, o.toString(), exc.toString());
        }
      }));
      mi.setToolTipText(o.toString());
    }
    recentMenu_.setEnabled(recentMenu_.getItemCount() > 0);
  }

  /**
   * Shows the remote catalog browser and asks for the URL of a catalog to add to it; a catalog
   * that cannot be read is reported and the browser stays as it was.
   */
  private void showCatalogWindow() {
    ThreddsFrame tframe = ThreddsFrame.findFrame();
    tframe.setVisible(true);
    tframe.toFront();
    String s = JOptionPane.showInputDialog(tframe,
        AppResourceBundle.THREDDS.getResource("catalog-url"));
    if (s == null || s.trim().length() == 0) return;
    try {
      tframe.addCatalog(new URL(s.trim()));
    } catch (Exception exc) {
      GuiUtilities.showFileError(tframe, s.trim(), exc.getMessage());
    }
  }

  // ==========================================================================
  // Look-ups
  // ==========================================================================

  /**
   * The menu of that name, at the top or inside another menu; null if there is none.
   */
  public GissMenu getMenuByName(String menuName) {
    for (int i = 0; i < getMenuCount(); i++) {
      GissMenu m = findMenu((GissMenu)getMenu(i), menuName);
      if (m != null) return m;
    }
    return null;
  }

  /**
   * The item of that name in the named menu.
   */
  public JMenuItem getItemByName(String menuName, String itemName) {
    return getMenuByName(menuName).getItemByName(itemName);
  }

  /**
   * The item of the named menu showing that text; null if there is none.
   */
  public JMenuItem getItemByText(String menuName, String text) {
    for (Component c : getMenuByName(menuName).getMenuComponents()) {
      if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) return (JMenuItem)c;
    }
    return null;
  }

  private static GissMenu findMenu(GissMenu m, String name) {
    if (name.equals(m.getName())) return m;
    for (Component c : m.getMenuComponents()) {
      if (c instanceof GissMenu) {
        GissMenu found = findMenu((GissMenu)c, name);
        if (found != null) return found;
      }
    }
    return null;
  }

  // ==========================================================================
  // Building
  // ==========================================================================

  private GissMenu menu(Container parent, String name) {
    GissMenu m = new GissMenu();
    m.setText(props_.getString(name));
    m.setName(name);
    parent.add(m);
    return m;
  }

  /**
   * An item doing what the runnable does, or disabled until a window gives it an action.
   */
  private void item(GissMenu menu, String name, Runnable r, int key) {
    String text = props_.getString(name);
    JMenuItem mi = (r == null) ? new JMenuItem(text) : new JMenuItem(new MenuAction(text, r));
    if (key != 0) mi.setAccelerator(KeyStroke.getKeyStroke(key, SHORTCUT));
    add(menu, mi, name);
  }

  private void check(GissMenu menu, String name) {
    JMenuItem mi = new GissCheckBoxMenuItem();
    mi.setText(props_.getString(name));
    add(menu, mi, name);
  }

  private static void add(GissMenu menu, JMenuItem mi, String name) {
    mi.setName(name);
    if (mi.getAction() == null) mi.setEnabled(false);
    menu.add(mi);
  }

  private static class MenuAction extends AbstractAction {
    private final Runnable run_;

    MenuAction(String text, Runnable r) {
      super(text);
      run_ = r;
    }

    public void actionPerformed(ActionEvent e) {
      run_.run();
    }
  }
}
