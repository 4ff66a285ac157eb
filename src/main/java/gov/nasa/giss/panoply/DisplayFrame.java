package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.ps.PsDocument;

import java.awt.image.BufferedImage;

/**
 * A window whose content can be saved as an image or a vector file (SaveImageAsAction) and
 * printed (GissPrintAction, with the window as the Printable).
 */
public abstract class DisplayFrame extends AppFrame {

  public DisplayFrame() {
    super();
  }

  public DisplayFrame(String title) {
    super(title);
  }

  /**
   * The content drawn as on the screen, for PNG and GIF files.
   */
  public abstract BufferedImage getImage();

  /**
   * Draws the content, fitted and centred, on the open PDF document's page.
   */
  public abstract void paintContentPDF(PdfWriter writer, Document document);

  /**
   * Draws the content, fitted and centred, on the open PostScript document's page.
   */
  public abstract void paintContentPs(PsDocument document);
}
