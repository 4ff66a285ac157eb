package gov.nasa.giss.map.landmarks;

import java.util.EventListener;

/**
 * Hears changes of a landmark or satellite (marking, colour).
 */
public interface LandmarkListener extends EventListener {

  void landmarkChanged(LandmarkEvent e);
}
