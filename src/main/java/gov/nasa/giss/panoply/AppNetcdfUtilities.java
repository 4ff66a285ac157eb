package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcArrayType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.lonlat.NcArrayAlbersEqualAreaConic;
import gov.nasa.giss.netcdf.lonlat.NcArrayAzimEqualArea;
import gov.nasa.giss.netcdf.lonlat.NcArrayLambertConformalConic;
import gov.nasa.giss.netcdf.lonlat.NcArrayMercator;

import ucar.nc2.dataset.VariableDS;

/**
 * Static helpers between the application's plots and the netCDF library.
 */
public final class AppNetcdfUtilities {

  private AppNetcdfUtilities() {}

  /**
   * The array of a variable for a plot of the type. A lon-lat plot of a variable on a projected
   * grid gets the array of that projection, read as lon-lat.
   *
   * @param ncvar the variable, when the caller has it; null to find it in the dataset by name
   * @throws NcException if there is no such variable or it lacks the plot type's dimensions
   */
  public static NcArray createArray(PlotType type, NcDataset dataset, String varName,
      NcVariable ncvar) {
    if (ncvar == null) {
      VariableDS vds = dataset.findVariable(varName);
      if (vds == null) throw new NcException("No variable named " + varName);
      ncvar = new NcVariable(dataset, vds);
    }
    switch (type) {
      case LAT_VERT: return new NcArray2D(NcArrayType.LAT_VERT, ncvar);
      case TIME_LAT: return new NcArray2D(NcArrayType.TIME_LAT, ncvar);
      case SIMPLE_XY: return new NcArray2D(NcArrayType.SIMPLE_XY, ncvar);
      default: break;
    }
    switch (ncvar.getVarType()) {
      case MERCATOR_LL: return new NcArrayMercator(ncvar);
      case AZIM_EQUAL_AREA_LL: return new NcArrayAzimEqualArea(ncvar);
      case LAMBERT_CONFORMAL_LL: return new NcArrayLambertConformalConic(ncvar);
      case ALBERS_LL: return new NcArrayAlbersEqualAreaConic(ncvar);
      default: return new NcArray2D(NcArrayType.LON_LAT, ncvar);
    }
  }
}
