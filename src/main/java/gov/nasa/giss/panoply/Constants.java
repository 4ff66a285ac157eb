package gov.nasa.giss.panoply;

import gov.nasa.giss.text.PrintfFormat;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Constants shared by the application's windows, panels and plots.
 */
public final class Constants {

  private Constants() {}

  /** Border of the plot control panels. */
  public static final Border STANDARD_BORDER = BorderFactory.createEmptyBorder(2, 4, 2, 4);
  /** Border of a drop target at rest, and while a drag it accepts is over it (same insets). */
  public static final Border QUIET_DRAG_BORDER = BorderFactory.createEmptyBorder(3, 3, 3, 3);
  public static final Border ACTIVE_DRAG_BORDER =
      BorderFactory.createLineBorder(new Color(80, 128, 224), 3);

  public static final PrintfFormat PFORMAT_2 = new PrintfFormat("%.2f");
  public static final PrintfFormat PFORMAT_4G = new PrintfFormat("%.4G");
  public static final PrintfFormat PFORMAT_2E = new PrintfFormat("%.2E");

  /**
   * Kinds of lon-lat plot; the same texts as the Menus items make-map and make-zonal.
   */
  public static final String[] LL_TYPES = {"Map", "Zonal Average"};
}
