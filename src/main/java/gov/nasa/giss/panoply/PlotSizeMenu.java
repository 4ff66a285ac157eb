package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/**
 * A menu of plot size factors (the plot_size preference), shown as percentages.
 */
public class PlotSizeMenu extends JComboBox<String> {

  private static final double[] SIZES = {0.5, 0.75, 1.0, 1.25, 1.5, 2.0, 3.0};

  public PlotSizeMenu() {
    for (double s : SIZES) addItem(Math.round(s * 100) + "%");
  }

  public double getSelectedSize() {
    return SIZES[Math.max(0, getSelectedIndex())];
  }

  /**
   * Selects the listed size nearest the given one.
   */
  public void setSelectedSize(double size) {
    int best = 0;
    for (int i = 1; i < SIZES.length; i++) {
      if (Math.abs(SIZES[i] - size) < Math.abs(SIZES[best] - size)) best = i;
    }
    setSelectedIndex(best);
  }
}
