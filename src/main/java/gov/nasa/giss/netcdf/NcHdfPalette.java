package gov.nasa.giss.netcdf;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.PalColorTable;

import java.io.IOException;

import ucar.ma2.IndexIterator;
import ucar.nc2.dataset.VariableDS;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcHdfPalette <br>
 * A variable with the HDF attribute CLASS = "PALETTE": a [256][3] table of
 * RGB bytes that makes a colour table.
 *
 */
public class NcHdfPalette extends NcVariable
{
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a palette node, a child of the dataset.
   */
  public NcHdfPalette(NcDataset dataset, VariableDS vds)
    { super(dataset, vds); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the node type.
   */
  public String getNcType()
    { return "Palette"; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Read the palette as a colour table named after the variable.
   */
  public AbstractColorTable getPalette()
         throws IOException
    {
    // The variable holds RGB triplets; the PAL bytes are 256 reds, then 256 greens, then 256
    // blues. A shorter palette leaves the last colours black.
    byte[] b = new byte[768];
    IndexIterator iter = ((VariableDS)getObject()).read().getIndexIterator();
    for (int i = 0; i < b.length && iter.hasNext(); i++)
      b[(i % 3) * 256 + i / 3] = (byte)iter.getIntNext();
    PalColorTable ct = new PalColorTable(b);
    ct.setName(getName());
    return ct;
    }
  }
