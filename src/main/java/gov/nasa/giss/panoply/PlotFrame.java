package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.TaskQueueEvent;
import gov.nasa.giss.gui.windoid.Windoid;
import gov.nasa.giss.gui.windoid.WindoidSection;
import gov.nasa.giss.netcdf.NcArray;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * A plot window: one plot in its PlotHolder, with the window's PanMenuBar and task queue, and a
 * tab with the table of each array. The plot's controls sit in a palette beside the window, one
 * section per panel; where the palette is and which sections are open is kept in the palette_*
 * preferences. Its title, "Plot n: variables", is the name the dataset browser offers as a target
 * for a second variable.
 */
public class PlotFrame extends DisplayFrame implements Printable {

  private static final AppPreferences PREFS = AppPreferences.getPrefs();

  private static int count_;

  private final int number_;
  private final AbstractData data_;
  private final AbstractPlot plot_;
  private final PlotHolder holder_;
  private final JTabbedPane tabs_ = new JTabbedPane();
  private final VariablePanel[] variablePanels_ = new VariablePanel[2];
  private final ArrayList<AbstractControlsPanel> controls_ = new ArrayList<AbstractControlsPanel>();
  private Windoid palette_;
  private JPanel paletteContent_;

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
    tabs_.addTab("Plot", new JScrollPane(holder_));
    getContentPane().add(tabs_);
    getContentPane().add(createStatusBar(), BorderLayout.SOUTH);
    setGlassPane(new PlotGlass());
    getGlassPane().setVisible(true);
    createControls(plot, data);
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
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        showPalette();
      }
      public void windowClosed(WindowEvent e) {
        for (AbstractControlsPanel c : controls_) c.flush();
      }
    });
  }

  // ==========================================================================
  // Controls
  // ==========================================================================

  /**
   * The plot's panels of controls and its mouse handling.
   */
  private void createControls(AbstractPlot plot, AbstractData data) {
    PanMenuBar mbar = (PanMenuBar) getJMenuBar();
    palette_ = new Windoid("Plot " + number_ + " Controls", this);
    paletteContent_ = new JPanel();
    paletteContent_.setLayout(new BoxLayout(paletteContent_, BoxLayout.Y_AXIS));
    palette_.addContent(paletteContent_);
    addControls("palette_data", "Arrays", new ArrayControls(plot, data, mbar));
    addControls("palette_scale", "Color Scale", new ScaleControls(plot, data, mbar));
    addControls("palette_colors", "Contours & Vectors", new ContourAndVectorControls(plot));
    // The controls and mouse handling of each plot type.
    if (plot instanceof LonlatPlot) {
      addControls("palette_llmap", "Map", new MapControls((LonlatPlot) plot));
      LonlatMouseListener ml = new LonlatMouseListener(this);
      holder_.addMouseListener(ml);
      holder_.addMouseMotionListener(ml);
      holder_.addKeyListener(ml);
    } else if (plot instanceof TimelatPlot) {
      addControls(null, "Time-Lat Axes & Grid", new TimelatGridControls(plot, (TimelatData) data));
    }
  }

  /**
   * Adds a panel to the palette, in a section open as the preference key says (always, for a
   * null key); opening and closing it sets the key.
   */
  private void addControls(String key, String title, AbstractControlsPanel c) {
    AppPreferences prefs = AppPreferences.getPrefs();
    controls_.add(c);
    WindoidSection section = new WindoidSection(title, c, key == null || prefs.getBoolean(key));
    if (key != null) {
      section.addPropertyChangeListener("expanded", e -> prefs.setBoolean(key, (Boolean) e.getNewValue()));
    }
    paletteContent_.add(section);
  }

  /**
   * Shows the palette where it was last put, or else right of the window, on the screen.
   */
  private void showPalette() {
    AppPreferences prefs = AppPreferences.getPrefs();
    palette_.setSize(palette_.getPreferredSize());
    int x = prefs.getInt("palette_left"), y = prefs.getInt("palette_top");
    if (x == -99999) {
      Rectangle screen = GuiUtilities.getMainScreenBounds();
      x = Math.max(0, Math.min(getX() + getWidth(), screen.x + screen.width - palette_.getWidth()));
      y = getY();
    }
    palette_.setLocation(x, y);
    palette_.setVisible(true);
    palette_.addComponentListener(new ComponentAdapter() {
      public void componentMoved(ComponentEvent e) {
        prefs.setInt("palette_left", palette_.getX());
        prefs.setInt("palette_top", palette_.getY());
      }
    });
  }

  public VariablePanel[] getVariablePanels() {
    return variablePanels_;
  }

  /**
   * The component of the name in the window or its palette, null if there is none.
   */
  public Component findComponent(String name) {
    Component c = findComponent(getContentPane(), name);
    return (c != null) ? c : findComponent(palette_.getContentPane(), name);
  }

  private static Component findComponent(Container parent, String name) {
    for (Component c : parent.getComponents()) {
      if (name.equals(c.getName())) return c;
      Component found = (c instanceof Container) ? findComponent((Container) c, name) : null;
      if (found != null) return found;
    }
    return null;
  }

  /**
   * After each task on the data, the controls follow.
   */
  public void taskCompleted(TaskQueueEvent e) {
    refresh();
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
    for (int i = 0; i < 2; i++) {
      if (data_.getArray(i) != null && variablePanels_[i] == null) {
        variablePanels_[i] = new VariablePanel((AbstractData2D) data_, i);
        tabs_.addTab("Array " + (i + 1) + ": " + data_.getArray(i).getName(), variablePanels_[i]);
      }
    }
    for (AbstractControlsPanel c : controls_) c.refresh();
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
    com.lowagie.text.Rectangle page = document.getPageSize();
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
