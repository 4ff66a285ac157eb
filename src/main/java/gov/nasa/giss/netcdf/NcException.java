package gov.nasa.giss.netcdf;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcException <br>
 * Unchecked exception for netCDF data that cannot be opened, found or read as asked.
 *
 */
public class NcException extends RuntimeException
{
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct an exception with a message.
   */
  public NcException(String message)
    { super(message); }
  }
