package gov.nasa.giss.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * A Box made and filled in one call.
 */
public class QuickBox extends Box {

  public QuickBox(int axis) {
    super(axis);
  }

  /**
   * An empty row. Declared so that QuickBox.createHorizontalBox() gives a QuickBox.
   */
  public static QuickBox createHorizontalBox() {
    return new QuickBox(BoxLayout.X_AXIS);
  }

  /**
   * A row of the components, with no glue.
   */
  public static QuickBox createHorizontalBox(Component... c) {
    return fill(new QuickBox(BoxLayout.X_AXIS), c);
  }

  /**
   * A column of the components, with no glue.
   */
  public static QuickBox createVerticalBox(Component... c) {
    return fill(new QuickBox(BoxLayout.Y_AXIS), c);
  }

  /**
   * A row of the components followed by glue, so they sit at the left.
   */
  public static QuickBox createLeftBox(Component... c) {
    QuickBox box = createHorizontalBox(c);
    box.add(Box.createHorizontalGlue());
    return box;
  }

  /**
   * A row of the components between glue, so they sit in the middle.
   */
  public static QuickBox createCenterBox(Component... c) {
    QuickBox box = createHorizontalBox();
    box.add(Box.createHorizontalGlue());
    fill(box, c);
    box.add(Box.createHorizontalGlue());
    return box;
  }

  private static QuickBox fill(QuickBox box, Component[] c) {
    for (Component comp : c) box.add(comp);
    return box;
  }
}
