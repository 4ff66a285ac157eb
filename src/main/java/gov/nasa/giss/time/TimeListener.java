/*
 * Receives TimeEvent notices through timeChanged when a source's time changes.
 */
package gov.nasa.giss.time;

import java.util.EventListener;

/**
 * Hears time changes.
 */
public interface TimeListener extends EventListener {

  void timeChanged(TimeEvent e);
}
