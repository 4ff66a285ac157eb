package gov.nasa.giss.graphics.ps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Binds a PsDocument to its output file, like iText's PdfWriter.getInstance(document, stream).
 */
public class PsWriter
{
  /**
   * @param doc document to write
   * @param out PostScript file, created here
   */
  public PsWriter( PsDocument doc, File out ) throws IOException
  {
    doc.setStream( new FileOutputStream( out ) );
  }
}
