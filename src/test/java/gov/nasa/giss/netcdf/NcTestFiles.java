package gov.nasa.giss.netcdf;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;
import ucar.nc2.Variable;

/**
 * Small netCDF files written by the tests: variables are declared with their data, which is written
 * once the file is created.
 */
public class NcTestFiles
{
  private NetcdfFileWriteable w_;
  private Map<String, Array> data_ = new LinkedHashMap<String, Array>();

  public NcTestFiles(File f) throws Exception
  {
    w_ = NetcdfFileWriteable.createNew(f.getPath(), false);
  }

  /** A coordinate variable over its own new dimension. */
  public NcTestFiles coord(String name, String units, double... values)
  {
    w_.addDimension(name, values.length);
    return var(name, units, name, values);
  }

  /** A variable over named dimensions; values is a Java array of the variable's type. */
  public NcTestFiles var(String name, String units, String dims, Object values)
  {
    Array a = Array.factory(values);
    Variable v = w_.addVariable(name, DataType.getType(a.getElementType()), dims);
    if (units != null) w_.addVariableAttribute(name, "units", units);
    data_.put(name, Array.factory(a.getElementType(), v.getShape(), values));
    return this;
  }

  /** An attribute of the variable, or a global one for a null variable. */
  public NcTestFiles att(String var, String name, Object value)
  {
    if (var == null) w_.addGlobalAttribute(name, (String)value);
    else if (value instanceof String) w_.addVariableAttribute(var, name, (String)value);
    else w_.addVariableAttribute(var, name, (Number)value);
    return this;
  }

  public NcTestFiles dim(String name, int length)
  {
    w_.addDimension(name, length);
    return this;
  }

  public void close() throws Exception
  {
    w_.create();
    for (Map.Entry<String, Array> e : data_.entrySet())
      w_.write(e.getKey(), e.getValue());
    w_.close();
  }
}
