package gov.nasa.giss.panoply;

import java.awt.Insets;

/**
 * The space around the drawing area of a plot: the drawing area starts at (left, top) of the
 * plot component.
 */
public class PlotPieceMargins extends Insets {

  public PlotPieceMargins(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }
}
