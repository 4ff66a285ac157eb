package gov.nasa.giss.netcdf;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class TransferableNcVariable <br>
 * Carries a variable of a dataset, by name, from the dataset browser to a
 * drop target, which receives it as an NcVariable.
 *
 */
public class TransferableNcVariable implements Transferable
{
  /**
   * The one flavor: an NcVariable within this JVM.
   */
  public static final DataFlavor FLAVOR
    = new DataFlavor(NcVariable.class, "netCDF variable");

  private NcDataset dataset_;
  private String varName_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a transferable for the named variable of the dataset.
   */
  public TransferableNcVariable(NcDataset dataset, String varName)
    {
    dataset_ = dataset;
    varName_ = varName;
    }

  ////////////////////////////////////////////////////////////////////////////
  public DataFlavor[] getTransferDataFlavors()
    { return new DataFlavor[] { FLAVOR }; }

  ////////////////////////////////////////////////////////////////////////////
  public boolean isDataFlavorSupported(DataFlavor flavor)
    { return FLAVOR.equals(flavor); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the variable, as an NcVariable of the dataset.
   */
  public Object getTransferData(DataFlavor flavor)
         throws UnsupportedFlavorException
    {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return new NcVariable(dataset_, dataset_.findVariable(varName_));
    }
  }
