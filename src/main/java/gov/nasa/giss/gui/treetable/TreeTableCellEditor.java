package gov.nasa.giss.gui.treetable;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The editor of a TreeTable's tree column. It never edits: it hands each mouse event in the
 * column on to the tree, so the expand handles work, and refuses to start.
 */
public class TreeTableCellEditor
  extends AbstractCellEditor
  implements TableCellEditor
{
  private TreeTable table_;

  public TreeTableCellEditor(TreeTable table) {
    table_ = table;
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected, int row, int column) {
    return table_.getTree();
  }

  public Object getCellEditorValue() {
    return null;
  }

  public boolean isCellEditable(EventObject e) {
    if (e instanceof MouseEvent) {
      MouseEvent me = (MouseEvent)e;
      for (int col = table_.getColumnCount() - 1; col >= 0; col--) {
        if (table_.getColumnClass(col) == TreeTableModel.class) {
          int x = me.getX() - table_.getCellRect(0, col, true).x;
          table_.getTree().dispatchEvent(new MouseEvent(table_.getTree(), me.getID(),
            me.getWhen(), me.getModifiersEx(), x, me.getY(), me.getClickCount(),
            me.isPopupTrigger(), me.getButton()));
          break;
        }
      }
    }
    return false;
  }
}
