package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A menu of the tables in ColorTableList, which follows the tables added to the list until
 * flushed.
 */
public class ColorTableMenu extends JComboBox<AbstractColorTable> {

  private final boolean fixedSize_;

  private final ListDataListener listener_ = new ListDataListener() {
    public void intervalAdded(ListDataEvent e) {
      for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
        addItem(ColorTableList.getList().get(i));
      }
    }
    public void intervalRemoved(ListDataEvent e) {}
    public void contentsChanged(ListDataEvent e) {}
  };

  /**
   * @param fixedSize whether the menu keeps its preferred width in a box layout rather than
   * stretching (as in a plot's scale controls)
   */
  public ColorTableMenu(boolean fixedSize) {
    fixedSize_ = fixedSize;
    ColorTableList list = ColorTableList.getList();
    for (int i = 0; i < list.getSize(); i++) {
      addItem(list.get(i));
    }
    list.addListDataListener(listener_);
  }

  @Override
  public Dimension getMaximumSize() {
    return fixedSize_ ? getPreferredSize() : super.getMaximumSize();
  }

  /**
   * Stops following the list, when the menu's window goes away.
   */
  public void flush() {
    ColorTableList.getList().removeListDataListener(listener_);
  }
}
