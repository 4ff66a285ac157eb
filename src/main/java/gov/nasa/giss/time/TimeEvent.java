package gov.nasa.giss.time;

import java.util.EventObject;

/**
 * Tells that the time of its source has changed.
 */
public class TimeEvent extends EventObject {

  public TimeEvent(Object source) {
    super(source);
  }
}
