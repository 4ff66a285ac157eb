package gov.nasa.giss.map.landmarks;

import java.util.EventObject;

/**
 * Tells that a landmark or satellite has changed; the id says how (1 = changed).
 */
public class LandmarkEvent extends EventObject {

  private final int id_;

  public LandmarkEvent(Object source, int id) {
    super(source);
    id_ = id;
  }

  public int getID() {
    return id_;
  }
}
