package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/**
 * A menu of printf patterns for numbers, as PrintfFormat takes them: fixed point with 0 to 4
 * decimals, exponent form and significant digits.
 */
public class NumberFormatMenu extends JComboBox<String> {

  public NumberFormatMenu() {
    super(new String[] {"%.0f", "%.1f", "%.2f", "%.3f", "%.4f", "%.1e", "%.2e", "%.3e", "%.3g", "%.4g"});
    setSelectedItem("%.1f");
  }
}
