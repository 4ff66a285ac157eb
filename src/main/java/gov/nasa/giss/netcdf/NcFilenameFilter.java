package gov.nasa.giss.netcdf;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class is a simple filter for filenames that looks at file extensions.
 * It can be used to choose files for processing, and also to filter a list
 * before displaying it to a user.
 */
public class NcFilenameFilter implements FilenameFilter  {

  /**
   * Filter types, see {@link NcFilenameFilter#NcFilenameFilter(FilterType)}.
   * <ul>
   *   <li>NETCDF: NetCDF and NcML extensions.</li>
   *   <li>HDF: HDF4 and HDF5 extensions.</li>
   *   <li>GRIB: GRIB and GRIB2 extensions</li>
   *   <li>ALL: All of the above extensions.</li>
   *  </ul>
   */
  public enum FilterType {
    NETCDF,
    HDF,
    GRIB,
    ALL
  }

  /**
   * A list of NetCDF extensions.
   */
  private final static String[] NETCDF_EXTENSIONS = {"nc",
                                                     "ncml",
						     "nc4"};

  /**
   * A list of HDF extensions.
   */
  private final static String[] HDF_EXTENSIONS = {"hdf",
                                                  "hd4",
						  "hdf4",
                                                  "hd5",
                                                  "hdf5",
						  "he4",
                                                  "he5"};

  /**
   * A list of GRIB extensions.
   */
  private final static String[] GRIB_EXTENSIONS = {"grb",
                                                   "grb1",
                                                   "grb2",
						   "grib"};

  /**
   * Type of filter used by the {@link #accept(File, String)} method.
   */
  private FilterType type_;


  /**
   * Creates a NcFilenameFilter to accept all NetCDF extensions.
   */
  public NcFilenameFilter() {
    // The default is NETCDF, while the static accept(File) and accept(String) use ALL.
    this(FilterType.NETCDF);
  }


  /**
   * Creates a filter based on the given type.
   *
   * @param type One of the enum types FilterType.
   */
  public NcFilenameFilter(FilterType type) {
    type_ = type;
  }


  /**
   * Returns an array of all extensions accepted by this class.
   *
   * @return Array of extensions.
   */
  public static String[] getExtensions() {
    return getExtensions(FilterType.ALL);
  }


  /**
   * Returns an array of extensions based on the given filter type.
   *
   * @param type Filter type.
   *
   * @return Current array of extensions.
   */
  public static String[] getExtensions(FilterType type) {
    switch (type) {
      case NETCDF:
        // These return the shared static arrays themselves. A caller that changes one also changes
        // what accept matches.
        return NETCDF_EXTENSIONS;
      case HDF:
        return HDF_EXTENSIONS;
      case GRIB:
        return GRIB_EXTENSIONS;
      case ALL:
        // ALL builds a new array on every call, ordered NETCDF, HDF, then GRIB: 3 + 7 + 4 = 14
        // entries.
        String[] result = new String[NETCDF_EXTENSIONS.length +
                                     HDF_EXTENSIONS.length +
                                     GRIB_EXTENSIONS.length];
        int i = 0;
        for (String s : NETCDF_EXTENSIONS) {
          result[i++] = s;
        }
        for (String s : HDF_EXTENSIONS) {
          result[i++] = s;
        }
        for (String s : GRIB_EXTENSIONS) {
          result[i++] = s;
        }
        return result;
      default:
        // No constant reaches this branch. A null type throws NullPointerException at the switch.
        return null;
    }
  }
  // getExtensions


  /**
   * Method required by the FilenameFilter interface. Returns whether or not
   * a File matches the filter.
   *
   * @param dir  Directory containing the File object.
   * @param name Base name of the File.
   *
   * @return true if filter accepts extension or the File is a directory,
   *         false if not.
   *
   * @see java.io.FilenameFilter
   */
  public boolean accept(File dir, String name) {
    // The name is checked first, so matching files need no filesystem call. Directories pass
    // whatever their name.
    if (accept(type_, name)) { return true; }
    return new File(dir, name).isDirectory();
  }
  // accept


  /**
   * Returns whether or not a File matches the filter.
   *
   * @param f File to check.
   *
   * @return true if filter accepts file, false if not.
   */
  public static boolean accept(File f) {
    if (f == null) {
      throw new IllegalArgumentException("File is null.");
    }

    return accept(FilterType.ALL, f.getName());
  }
  // accept


  /**
   * Returns whether or not a File matches the given filter type.
   *
   * @param type File filter.
   * @param f File to check.
   *
   * @return true if filter accepts file, false if not.
   */
  public static boolean accept(FilterType type, File f) {
    if (f == null) {
      throw new IllegalArgumentException("File is null.");
    }

    return accept(type, f.getName());
  }
  // accept


  /**
   * Returns whether or not a File name matches this filter.
   *
   * @param fname File name to check.
   *
   * @return true if filter accepts file name, false if not.
   */
  public static boolean accept(String fname) {
    return accept(FilterType.ALL, fname);
  }
  // accept


  /**
   * Returns whether or not a File name matches the given filter type.
   *
   * @param type Filter type.
   * @param fname File name to check.
   *
   * @return true if filter accepts file name, false if not.
   */
  public static boolean accept(FilterType type, String fname) {
    if (fname == null) {
      throw new IllegalArgumentException("File name is null.");
    }

    // Lowercasing lets "DATA.NC" match "nc". The leading dot is required, so "nc" or "datanc"
    // alone does not match.
    String lcname = fname.toLowerCase();
    // ALL tries every list in turn and falls through to false. A null type throws
    // NullPointerException here.
    switch (type) {
      case NETCDF:
        for (String extension : NETCDF_EXTENSIONS) {
          if (lcname.endsWith("." + extension)) { return true; }
        }
        break;
      case HDF:
        for (String extension : HDF_EXTENSIONS) {
          if (lcname.endsWith("." + extension)) { return true; }
        }
        break;
      case GRIB:
        for (String extension : GRIB_EXTENSIONS) {
          if (lcname.endsWith("." + extension)) { return true; }
        }
        break;
      case ALL:
        for (String extension : NETCDF_EXTENSIONS) {
          if (lcname.endsWith("." + extension)) { return true; }
        }
        for (String extension : HDF_EXTENSIONS) {
          if (lcname.endsWith("." + extension)) { return true; }
        }
        for (String extension : GRIB_EXTENSIONS) {
          if (lcname.endsWith("." + extension)) { return true; }
        }
    }
    return false;
  }
  // accept


}
// class NcFilenameFilter
