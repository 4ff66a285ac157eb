package gov.nasa.giss.gui.treetable;

import java.util.EventListener;

/**
 * Hears a TreeTable report a click, double click, popup or arrow key on a node.
 */
public interface TreeTableSelectionListener
  extends EventListener
{
  void selectionMade(TreeTableSelectionEvent e);
}
