/*
 * Serves a fixed array of labels as a one-column table model, so row i shows values[i] and the row
 * count is the array's length.
 */
package gov.nasa.giss.gui.table;

import javax.swing.table.AbstractTableModel;

/**
 * One column holding one label per row.
 */
public class TableRowHeaderModel
  extends AbstractTableModel
{
  private String[] values_;

  public TableRowHeaderModel(String[] values) {
    values_ = values;
  }

  public int getRowCount() {
    return values_.length;
  }

  public int getColumnCount() {
    return 1;
  }

  /**
   * The column index is ignored because there is only one column.
   */
  public Object getValueAt(int row, int col) {
    return values_[row];
  }
}
