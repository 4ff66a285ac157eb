package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A plot window: one plot in its PlotHolder, with the window's PanMenuBar and task queue. Its
 * title, "Plot n: variables", is the name the dataset browser offers as a target for a second
 * variable.
 */
public class PlotFrame extends AppFrame {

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
}
