package gov.nasa.giss.gui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Draws column headers, showing a selected range of columns and, during a press or drag, a
 * pressed range.
 */
public class ColumnHeaderRenderer
  extends DefaultTableCellRenderer
{
  private int selected0_ = -1, selected1_ = -1;
  private int pressed0_ = -1, pressed1_ = -1;

  public ColumnHeaderRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  /**
   * The first and last selected columns; both -1 when none is.
   */
  public int[] getSelectedColumns() {
    if (selected0_ < 0 || selected1_ < 0) return new int[] {-1, -1};
    return new int[] {Math.min(selected0_, selected1_), Math.max(selected0_, selected1_)};
  }

  /**
   * Selects the columns from col0 to col1, in either order, and ends any press.
   */
  public void setSelectedColumns(int col0, int col1) {
    selected0_ = col0;
    selected1_ = col1;
    pressed0_ = pressed1_ = -1;
  }

  public void setPressedColumns(int col0, int col1) {
    pressed0_ = col0;
    pressed1_ = col1;
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int col) {
    setText(value == null ? "" : value.toString());
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    JTableHeader header = (table == null) ? null : table.getTableHeader();
    if (header != null) setFont(header.getFont());
    boolean pressed = inRange(col, pressed0_, pressed1_);
    if (pressed || inRange(col, selected0_, selected1_)) {
      setBackground(pressed ? table.getSelectionBackground().darker()
        : table.getSelectionBackground());
      setForeground(table.getSelectionForeground());
    } else if (header != null) {
      setBackground(header.getBackground());
      setForeground(header.getForeground());
    }
    return this;
  }

  static boolean inRange(int i, int i0, int i1) {
    return i0 >= 0 && i1 >= 0 && i >= Math.min(i0, i1) && i <= Math.max(i0, i1);
  }
}
