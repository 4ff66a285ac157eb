package gov.nasa.giss.gui.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Shows the rows the tree shows as the rows of a table. Expanding or collapsing a node, or a
 * change in the tree model, changes the table.
 */
public class TreeTableModelAdapter
  extends AbstractTableModel
{
  private JTree tree_;
  private TreeTableModel model_;

  public TreeTableModelAdapter(TreeTableModel model, JTree tree) {
    tree_ = tree;
    model_ = model;

    tree.addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent e) { fireTableDataChanged(); }
      public void treeCollapsed(TreeExpansionEvent e) { fireTableDataChanged(); }
    });

    // Later, so that the tree has taken the change in before the table asks it for rows.
    model.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) { delayedFireTableDataChanged(); }
      public void treeNodesInserted(TreeModelEvent e) { delayedFireTableDataChanged(); }
      public void treeNodesRemoved(TreeModelEvent e) { delayedFireTableDataChanged(); }
      public void treeStructureChanged(TreeModelEvent e) { delayedFireTableDataChanged(); }
    });
  }

  public int getColumnCount() {
    return model_.getColumnCount();
  }

  public String getColumnName(int column) {
    return model_.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model_.getColumnClass(column);
  }

  public int getRowCount() {
    return tree_.getRowCount();
  }

  /**
   * The node shown in the row, or null if there is no such row.
   */
  public Object nodeForRow(int row) {
    TreePath path = tree_.getPathForRow(row);
    return (path == null) ? null : path.getLastPathComponent();
  }

  public Object getValueAt(int row, int column) {
    return model_.getValueAt(nodeForRow(row), column);
  }

  public boolean isCellEditable(int row, int column) {
    return model_.isCellEditable(nodeForRow(row), column);
  }

  public void setValueAt(Object value, int row, int column) {
    model_.setValueAt(value, nodeForRow(row), column);
  }

  private void delayedFireTableDataChanged() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { fireTableDataChanged(); }
    });
  }
}
