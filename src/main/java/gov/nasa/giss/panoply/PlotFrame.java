package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.netcdf.NcArray;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A plot window: one plot in its PlotHolder, with the window's PanMenuBar and task queue. Its
 * title, "Plot n: variables", is the name the dataset browser offers as a target for a second
 * variable.
 */
public class PlotFrame extends DisplayFrame implements Printable {

  private static final AppPreferences PREFS = AppPreferences.getPrefs();

  private static int count_;

  private final int number_;
  private final AbstractData data_;
  private final AbstractPlot plot_;
  private final PlotHolder holder_;

  public PlotFrame(AbstractData data, AbstractPlot plot) {
    number_ = ++count_;
    data_ = data;
    plot_ = plot;
    setName("plot-frame");
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setJMenuBar(new PanMenuBar(this));
    SaveImageAsAction saveAs = new SaveImageAsAction(this);
    saveAs.setFnameRoot(data.getArray(0).getName());
    ((PanMenuBar)getJMenuBar()).getItemByName("file-menu", "save-image-as").setAction(saveAs);
    ((PanMenuBar)getJMenuBar()).getItemByName("file-menu", "print")
        .setAction(new GissPrintAction(this));

    holder_ = new PlotHolder(plot);
    getContentPane().add(new JScrollPane(holder_));
    getContentPane().add(createStatusBar(), BorderLayout.SOUTH);
    refresh();
    pack();
    setLocation(60 + 24 * (number_ % 10), 60 + 24 * (number_ % 10));

    // The dataset browser's target menu follows the plot windows open.
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        DnvFrame.findFrame().refresh();
      }
      public void windowClosed(WindowEvent e) {
        DnvFrame.findFrame().refresh();
      }
    });
  }

  public AbstractData getData() {
    return data_;
  }

  public AbstractPlot getPlot() {
    return plot_;
  }

  public PlotHolder getPlotHolder() {
    return holder_;
  }

  /**
   * Titles the window after its variables and redraws the plot.
   */
  public void refresh() {
    StringBuilder sb = new StringBuilder("Plot " + number_ + ": ");
    for (int i = 0; i < 2; i++) {
      NcArray a = data_.getArray(i);
      if (a != null) sb.append(i == 0 ? "" : " & ").append(a.getName());
    }
    setTitle(sb.toString());
    plot_.repaint();
  }

  // ==========================================================================
  // Output: the plot as on the screen for images, as printed for vector files and the printer
  // ==========================================================================

  public BufferedImage getImage() {
    Dimension d = plot_.getPreferredSize();
    BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = img.createGraphics();
    plot_.paint(g2d);
    g2d.dispose();
    return img;
  }

  public void paintContentPDF(PdfWriter writer, Document document) {
    Rectangle page = document.getPageSize();
    PdfContentByte cb = writer.getDirectContent();
    Graphics2D g2d = PREFS.getBoolean("gen_saveFullVectorization")
        ? cb.createGraphicsShapes(page.width(), page.height())
        : cb.createGraphics(page.width(), page.height());
    printPlot(g2d, 72, 72, page.width() - 144, page.height() - 144);
    g2d.dispose();
  }

  public void paintContentPs(PsDocument document) {
    Dimension page = document.getSize();
    Graphics2D g2d = document.createGraphics(PREFS.getBoolean("gen_saveFullVectorization"));
    printPlot(g2d, 72, 72, page.width - 144, page.height - 144);
    g2d.dispose();
  }

  public int print(Graphics g, PageFormat pf, int page) {
    if (page > 0) return NO_SUCH_PAGE;
    printPlot((Graphics2D)g, pf.getImageableX(), pf.getImageableY(),
        pf.getImageableWidth(), pf.getImageableHeight());
    return PAGE_EXISTS;
  }

  /**
   * Prints the plot as large as fits the area (one-inch margins on a page), centred in it.
   */
  private void printPlot(Graphics2D g2d, double x, double y, double w, double h) {
    Dimension d = plot_.getPreferredSize();
    double scale = Math.min(w / d.width, h / d.height);
    g2d.translate(x + (w - scale * d.width) / 2, y + (h - scale * d.height) / 2);
    g2d.scale(scale, scale);
    plot_.print(g2d);
  }
}
