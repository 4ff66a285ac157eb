package gov.nasa.giss.gui.treetable;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * The tree that draws the tree column of a TreeTable. It is as tall as the table and paints only
 * the row being rendered, so each table row shows the matching tree row.
 */
public class TreeTableCellRenderer
  extends JTree
  implements TableCellRenderer
{
  private TreeTable table_;
  /** The row being rendered. */
  private int visibleRow_;

  public TreeTableCellRenderer(TreeTableModel model, TreeTable table) {
    super(model);
    table_ = table;
  }

  /**
   * Gives the tree renderer the table's selection colours.
   */
  public void updateUI() {
    super.updateUI();
    TreeCellRenderer tcr = getCellRenderer();
    if (tcr instanceof DefaultTreeCellRenderer) {
      DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer)tcr;
      dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
      dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
    }
  }

  /**
   * Keeps the table's rows as tall as the tree's.
   */
  public void setRowHeight(int rowHeight) {
    if (rowHeight > 0) {
      super.setRowHeight(rowHeight);
      if (table_ != null && table_.getRowHeight() != rowHeight)
        table_.setRowHeight(getRowHeight());
    }
  }

  /**
   * The tree is always as tall as the table.
   */
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, 0, w, table_.getHeight());
  }

  /**
   * Shifts the tree up so the rendered row lands in the cell.
   */
  public void paint(Graphics g) {
    g.translate(0, -visibleRow_ * getRowHeight());
    super.paint(g);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column) {
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    visibleRow_ = row;
    return this;
  }
}
