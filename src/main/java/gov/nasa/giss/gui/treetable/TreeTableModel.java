package gov.nasa.giss.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have column values. The column whose class is TreeTableModel
 * shows the tree itself.
 */
public interface TreeTableModel
  extends TreeModel
{
  int getColumnCount();

  String getColumnName(int column);

  Class getColumnClass(int column);

  /**
   * A SwingConstants value for the cells of the column.
   */
  int getColumnAlignment(int column);

  Object getValueAt(Object node, int column);

  boolean isCellEditable(Object node, int column);

  void setValueAt(Object value, Object node, int column);
}
