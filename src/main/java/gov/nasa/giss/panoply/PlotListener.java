package gov.nasa.giss.panoply;

import java.util.EventListener;

/**
 * Listens for changes of a plot description.
 */
public interface PlotListener extends EventListener {

  void plotChanged(PlotEvent e);
}
