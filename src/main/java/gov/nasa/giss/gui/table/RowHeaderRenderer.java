package gov.nasa.giss.gui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of a TableRowHeader like column headers, showing a selected range of rows and,
 * during a press or drag, a pressed range.
 */
public class RowHeaderRenderer
  extends DefaultTableCellRenderer
{
  private JTable header_;
  private int selected0_ = -1, selected1_ = -1;
  private int pressed0_ = -1, pressed1_ = -1;

  /**
   * @param header the row header, whose header colours and font the cells take
   */
  public RowHeaderRenderer(JTable header) {
    header_ = header;
  }

  /**
   * The first and last selected rows; both -1 when none is.
   */
  public int[] getSelectedRows() {
    if (selected0_ < 0 || selected1_ < 0) return new int[] {-1, -1};
    return new int[] {Math.min(selected0_, selected1_), Math.max(selected0_, selected1_)};
  }

  /**
   * Selects the rows from row0 to row1, in either order, and ends any press.
   */
  public void setSelectedRows(int row0, int row1) {
    selected0_ = row0;
    selected1_ = row1;
    pressed0_ = pressed1_ = -1;
  }

  public void setPressedRows(int row0, int row1) {
    pressed0_ = row0;
    pressed1_ = row1;
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int col) {
    setText(value == null ? "" : value.toString());
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    setFont(header_.getFont());
    boolean pressed = ColumnHeaderRenderer.inRange(row, pressed0_, pressed1_);
    if (pressed || ColumnHeaderRenderer.inRange(row, selected0_, selected1_)) {
      setBackground(pressed ? header_.getSelectionBackground().darker()
        : header_.getSelectionBackground());
      setForeground(header_.getSelectionForeground());
    } else {
      setBackground(header_.getBackground());
      setForeground(header_.getForeground());
    }
    return this;
  }
}
