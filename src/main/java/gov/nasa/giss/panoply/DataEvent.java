package gov.nasa.giss.panoply;

import java.util.EventObject;

/**
 * Tells a DataListener that the plotted data have changed. The message says what: "variable",
 * "combination", "slice", "interpolate", "units", "scaling" or "log".
 */
public class DataEvent extends EventObject {

  private final String message_;

  public DataEvent(Object source, String message) {
    super(source);
    message_ = message;
  }

  public String getMessage() {
    return message_;
  }
}
