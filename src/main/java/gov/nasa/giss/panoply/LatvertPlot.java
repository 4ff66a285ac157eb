package gov.nasa.giss.panoply;

import gov.nasa.giss.text.PrintfFormat;

/**
 * Draws a latitude-vertical plot: latitude across, the vertical coordinate up (pressure down),
 * its labels in the lvVertFormat format, the grid in the colour and opacity that the plot's
 * description takes from the lvGridColor and lvGridOpacity preferences.
 */
public class LatvertPlot extends XyPlot {

  public LatvertPlot(LatvertData data, PlotDescription description) {
    super(data, description);
    xName_ = "Latitude (°N)";
  }

  protected void parameterChanged(String pname) {
    super.parameterChanged(pname);
    if (pname == null || pname.equals("all") || pname.equals("lvVertFormat"))
      yFormat_ = new PrintfFormat(description_.getString("lvVertFormat"));
  }
}
