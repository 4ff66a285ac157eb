/*
 * Builds a three-level tree in a TreeTable with a two-column model and checks that table rows
 * follow the tree's expansion. It then sends a click, a double click and a popup press to the
 * table through dispatchEvent and checks the selection events that come back. Everything runs on
 * the event thread, and every event is aimed at x = 150.
 */
package gov.nasa.giss.gui.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class TreeTableTest {

  /** Column 0 is the tree, column 1 the length of the node's name. */
  private static class Model extends DefaultTreeModel implements TreeTableModel {
    Model(DefaultMutableTreeNode root) { super(root); }
    public int getColumnCount() { return 2; }
    public String getColumnName(int c) { return c == 0 ? "Name" : "Length"; }
    /**
     * Column 0 is typed as TreeTableModel and its value is the node itself.
     */
    public Class getColumnClass(int c) { return c == 0 ? TreeTableModel.class : String.class; }
    public int getColumnAlignment(int c) { return SwingConstants.RIGHT; }
    /**
     * Column 1 is the name's length as text, so "be" shows "2".
     */
    public Object getValueAt(Object node, int c) { return c == 0 ? node : "" + node.toString().length(); }
    public boolean isCellEditable(Object node, int c) { return c == 0; }
    public void setValueAt(Object value, Object node, int c) {}
  }

  /**
   * The popup flag sends button 3 with its mask; otherwise button 1 with no modifiers. The click
   * count tells a single click from a double click.
   */
  private static void mouse(Component c, int id, int y, int clicks, boolean popup) {
    c.dispatchEvent(new MouseEvent(c, id, 0, popup ? InputEvent.BUTTON3_DOWN_MASK : 0, 150, y,
      clicks, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
  }

  @Test
  public void showsTheTreeAndReportsClickDoubleClickAndPopup() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
      DefaultMutableTreeNode a = new DefaultMutableTreeNode("alpha");
      DefaultMutableTreeNode a1 = new DefaultMutableTreeNode("a1");
      DefaultMutableTreeNode b = new DefaultMutableTreeNode("be");
      root.add(a);
      a.add(a1);
      root.add(b);
      TreeTable tt = new TreeTable(new Model(root));

      // The tree column is drawn by the tree; rows follow its expansion.
      assertSame(tt.getTree(), tt.getCellRenderer(0, 0));
      // Collapsed, the rows are root, alpha and be. Expanding row 1 (alpha) adds a1 at row 2 and
      // moves be to row 3.
      assertEquals(3, tt.getRowCount());
      tt.expandRow(1);
      assertEquals(4, tt.getRowCount());
      assertSame(a1, tt.nodeForRow(2));
      assertEquals("2", tt.getValueAt(3, 1));
      assertEquals(tt.getTree().getRowHeight(), tt.getRowHeight());

      List<TreeTableSelectionEvent> events = new ArrayList<>();
      tt.addSelectionListener(events::add);
      // A table row selection is the tree's selection.
      tt.setRowSelectionInterval(2, 2);
      // y = 2h + 3 lies inside row 2, which holds a1.
      int y = tt.getRowHeight() * 2 + 3;
      mouse(tt, MouseEvent.MOUSE_CLICKED, y, 1, false);
      mouse(tt, MouseEvent.MOUSE_CLICKED, y, 2, false);
      // A popup over row 3 selects it first, in the table too.
      mouse(tt, MouseEvent.MOUSE_PRESSED, y + tt.getRowHeight(), 1, true);
      // The press at y + h was one row lower, on row 3, which holds be.
      assertEquals(3, tt.getSelectedRow());

      int[] ids = {TreeTableSelectionEvent.SELECTION_MADE, TreeTableSelectionEvent.SELECTION_MADE_2,
        TreeTableSelectionEvent.SELECTION_MADE_3};
      Object[] nodes = {a1, a1, b};
      // Only the three mouse events count; selecting row 2 from code added none.
      assertEquals(3, events.size());
      for (int i = 0; i < 3; i++) {
        assertEquals(ids[i], events.get(i).getID());
        assertSame(nodes[i], events.get(i).getNode());
      }
    });
  }
}
