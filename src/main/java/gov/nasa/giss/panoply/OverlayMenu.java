package gov.nasa.giss.panoply;

import gov.nasa.giss.map.overlay.AbstractOverlay;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A menu of the overlays in OverlayList, which follows the overlays added to the list. It may
 * start with a "None" item, for settings where no overlay is a choice.
 */
public class OverlayMenu extends JComboBox<Object> {

  private static final String NONE = "None";

  /**
   * @param withNone whether the menu offers "None", selected by setSelectedItem(null)
   */
  public OverlayMenu(boolean withNone) {
    if (withNone) addItem(NONE);
    final OverlayList list = OverlayList.getList();
    for (int i = 0; i < list.getSize(); i++) {
      addItem(list.get(i));
    }
    list.addListDataListener(new ListDataListener() {
      public void intervalAdded(ListDataEvent e) {
        for (int i = e.getIndex0(); i <= e.getIndex1(); i++) addItem(list.get(i));
      }
      public void intervalRemoved(ListDataEvent e) {}
      public void contentsChanged(ListDataEvent e) {}
    });
  }

  /**
   * The selected overlay, or null for "None".
   */
  public AbstractOverlay getOverlay() {
    Object o = getSelectedItem();
    return (o instanceof AbstractOverlay) ? (AbstractOverlay) o : null;
  }

  @Override
  public void setSelectedItem(Object o) {
    super.setSelectedItem((o == null) ? NONE : o);
  }
}
