package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/**
 * A menu of lon-lat grid spacings in whole degrees (the llMapGridSpacing preference).
 */
public class GridSpacingMenu extends JComboBox<Integer> {

  public GridSpacingMenu() {
    super(new Integer[] {1, 2, 5, 10, 15, 20, 30, 45, 90});
  }
}
