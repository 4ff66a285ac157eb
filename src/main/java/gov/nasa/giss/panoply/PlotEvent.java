package gov.nasa.giss.panoply;

import java.util.EventObject;

/**
 * Tells a PlotListener that a plot has changed. The id says how (12 = a property of the plot
 * description changed), and the message names the property; null or "all" means every property.
 */
public class PlotEvent extends EventObject {

  public static final int DESCRIPTION_CHANGED = 12;

  private final int id_;
  private final String message_;

  public PlotEvent(Object source, int id, String message) {
    super(source);
    id_ = id;
    message_ = message;
  }

  public int getID() {
    return id_;
  }

  public String getMessage() {
    return message_;
  }
}
