package gov.nasa.giss.gui.table;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table whose column header, and row header when it has a TableRowHeader, select whole columns
 * and rows. One TableMouseListener serves the body, the column header and the row header; the
 * header renderers show the selected and pressed ranges.
 */
public class GissTable
  extends JTable
{
  private TableMouseListener mouseListener_;
  private TableRowHeader rowHeader_;

  public GissTable() {
    super();
    init();
  }

  public GissTable(TableModel model) {
    super(model);
    init();
  }

  private void init() {
    getTableHeader().setDefaultRenderer(new ColumnHeaderRenderer());
    mouseListener_ = new TableMouseListener(this);
    addMouseListener(mouseListener_);
    addMouseMotionListener(mouseListener_);
    getTableHeader().addMouseListener(mouseListener_);
    getTableHeader().addMouseMotionListener(mouseListener_);
  }

  public TableRowHeader getTableRowHeader() {
    return rowHeader_;
  }

  /**
   * Called by the row header itself, which then passes its mouse events to this table's
   * listener.
   */
  public void setTableRowHeader(TableRowHeader header) {
    rowHeader_ = header;
    header.addMouseListener(mouseListener_);
    header.addMouseMotionListener(mouseListener_);
  }

  /**
   * The same renderer draws every column header.
   */
  public TableCellRenderer getColumnHeaderRenderer(int col) {
    return getTableHeader().getDefaultRenderer();
  }

  /**
   * The same renderer draws every row header; null without a row header.
   */
  public TableCellRenderer getRowHeaderRenderer(int row) {
    if (rowHeader_ == null) return null;
    return rowHeader_.getDefaultRenderer(Object.class);
  }

  public void clearColumnHeaders() {
    TableCellRenderer r = getColumnHeaderRenderer(0);
    if (r instanceof ColumnHeaderRenderer)
      ((ColumnHeaderRenderer)r).setSelectedColumns(-1, -1);
  }

  public void clearRowHeaders() {
    TableCellRenderer r = getRowHeaderRenderer(0);
    if (r instanceof RowHeaderRenderer)
      ((RowHeaderRenderer)r).setSelectedRows(-1, -1);
  }

  public void repaintHeaders() {
    getTableHeader().repaint();
    if (rowHeader_ != null) rowHeader_.repaint();
  }

  /**
   * Selects every row of the columns from col0 to col1, in either order. A negative index selects
   * nothing.
   */
  public void selectColumns(int col0, int col1) {
    if (col0 < 0 || col1 < 0 || getRowCount() == 0) return;
    setColumnSelectionInterval(col0, col1);
    setRowSelectionInterval(0, getRowCount() - 1);
  }

  /**
   * Selects every column of the rows from row0 to row1, in either order. A negative index selects
   * nothing.
   */
  public void selectRows(int row0, int row1) {
    if (row0 < 0 || row1 < 0 || getColumnCount() == 0) return;
    setRowSelectionInterval(row0, row1);
    setColumnSelectionInterval(0, getColumnCount() - 1);
  }

  public void setTheme(TableTheme theme) {
    setBackground(theme.background_);
    setForeground(theme.foreground_);
    setSelectionBackground(theme.selectionBackground_);
    setSelectionForeground(theme.selectionForeground_);
    setGridColor(theme.gridColor_);
  }
}
