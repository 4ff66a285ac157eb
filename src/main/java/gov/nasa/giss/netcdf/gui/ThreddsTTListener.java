package gov.nasa.giss.netcdf.gui;

import java.util.EventListener;

/**
 * Listener to the events of a THREDDS tree table panel.
 */
public interface ThreddsTTListener extends EventListener
{
  /**
   * A node was selected (the event's ID tells a single, double or popup click).
   */
  void selectionMade(ThreddsTTEvent e);

  void catalogAdded(ThreddsTTEvent e);

  void catalogRemoved(ThreddsTTEvent e);
}
