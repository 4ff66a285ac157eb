package gov.nasa.giss.gui.menu;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu whose items are found by their component names.
 */
public class GissMenu extends JMenu {

  /**
   * The item of this menu, or of a submenu, whose name is given; null if there is none.
   */
  public JMenuItem getItemByName(String name) {
    for (Component c : getMenuComponents()) {
      if (!(c instanceof JMenuItem)) continue;
      if (name.equals(c.getName())) return (JMenuItem)c;
      if (c instanceof GissMenu) {
        JMenuItem item = ((GissMenu)c).getItemByName(name);
        if (item != null) return item;
      }
    }
    return null;
  }
}
