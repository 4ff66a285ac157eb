package gov.nasa.giss.gui.menu;

import javax.swing.JCheckBoxMenuItem;

/**
 * The check-box item of a GissMenu.
 */
public class GissCheckBoxMenuItem extends JCheckBoxMenuItem {
}
