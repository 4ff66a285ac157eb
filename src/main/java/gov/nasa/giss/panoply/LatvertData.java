package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray2D;

import java.awt.Dimension;

/**
 * Latitude-vertical data: latitude across the grid of pixels from south to north, the vertical
 * coordinate up it in proportion to its values (VertUnit.SCALAR); pressure grows downward.
 */
public class LatvertData extends XyData {

  public LatvertData(NcArray2D array, Dimension gridSize) {
    super(array, gridSize);
    // Cells mirrored about the poles end there.
    xLeft_ = Math.max(-90., xLeft_);
    xRight_ = Math.min(90., xRight_);
    if (createConverter(String.valueOf(yAxis_.getUnits()), "Pa") != null) {
      double top = yTop_;
      yTop_ = yBottom_;
      yBottom_ = top;
    }
  }
}
