package gov.nasa.giss.panoply;

import java.util.EventListener;

/**
 * Listens for changes of the data of a plot.
 */
public interface DataListener extends EventListener {

  void dataChanged(DataEvent e);
}
