package gov.nasa.giss.panoply;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

/**
 * A menu of the font family names (the font_master preference), the logical ones such as
 * "SansSerif" included.
 */
public class FontMenu extends JComboBox<String> {

  public FontMenu() {
    super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  }
}
