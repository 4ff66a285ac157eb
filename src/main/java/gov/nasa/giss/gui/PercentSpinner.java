/*
 * Builds a SpinnerNumberModel stepping by 1 and reads its Number value back as an int.
 */
package gov.nasa.giss.gui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * An integer spinner for a percentage, 0 to 100.
 */
public class PercentSpinner extends JSpinner {

  public PercentSpinner() {
    this(100);
  }

  public PercentSpinner(int percent) {
    // SpinnerNumberModel throws IllegalArgumentException when percent lies outside 0 to 100.
    super(new SpinnerNumberModel(percent, 0, 100, 1));
  }

  public int getIntValue() {
    return ((Number)getValue()).intValue();
  }
}
