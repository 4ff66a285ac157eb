package gov.nasa.giss.gui.treetable;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * The tree selection model of a TreeTable, which the table also uses as its row selection (the
 * list selection model every DefaultTreeSelectionModel keeps). A change of selected rows selects
 * the matching tree paths, and a change of paths resets the rows.
 */
public class ListToTreeSelectionModelWrapper
  extends DefaultTreeSelectionModel
{
  private TreeTable table_;
  /** Set while one side is being brought in line with the other. */
  private boolean updating_;

  public ListToTreeSelectionModelWrapper(TreeTable table) {
    table_ = table;
    listSelectionModel.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) { updateSelectedPathsFromSelectedRows(); }
    });
  }

  public ListSelectionModel getListSelectionModel() {
    return listSelectionModel;
  }

  /**
   * The paths changed: the rows follow, without coming back to the paths.
   */
  public void resetRowSelection() {
    if (updating_) return;
    updating_ = true;
    try {
      super.resetRowSelection();
    } finally {
      updating_ = false;
    }
  }

  private void updateSelectedPathsFromSelectedRows() {
    if (updating_) return;
    updating_ = true;
    try {
      int min = listSelectionModel.getMinSelectionIndex();
      int max = listSelectionModel.getMaxSelectionIndex();
      clearSelection();
      for (int row = min; row >= 0 && row <= max; row++) {
        if (!listSelectionModel.isSelectedIndex(row)) continue;
        TreePath path = table_.getTree().getPathForRow(row);
        if (path != null) addSelectionPath(path);
      }
    } finally {
      updating_ = false;
    }
  }
}
