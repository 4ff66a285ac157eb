/*
 * Drives a GissTable with a row header by dispatching synthetic mouse events straight to the
 * header components, and checks that header clicks and drags select whole rows or whole columns.
 * The table uses single-interval cell selection inside a packed frame, so the headers have real
 * sizes. All the work runs on the event thread.
 */
package gov.nasa.giss.gui.table;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class GissTableTest {

  /**
   * Builds one left-button event, with shift optional. dispatchEvent delivers it at once to the
   * component's listeners, so the selection can be read right after.
   */
  private static void mouse(Component c, int id, int x, int y, boolean shift) {
    int mods = InputEvent.BUTTON1_DOWN_MASK | (shift ? InputEvent.SHIFT_DOWN_MASK : 0);
    c.dispatchEvent(new MouseEvent(c, id, 0, mods, x, y, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * Sends press, release and click in the order a real click makes them, since listeners may act
   * on any of the three.
   */
  private static void click(Component c, int x, int y, boolean shift) {
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y, shift);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, shift);
    mouse(c, MouseEvent.MOUSE_CLICKED, x, y, shift);
  }

  @Test
  public void rowAndColumnHeadersSelectWholeRowsAndColumns() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Set up as the data panel's table is.
      GissTable table = new GissTable(new DefaultTableModel(5, 4));
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      table.setCellSelectionEnabled(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.getTableHeader().setReorderingAllowed(false);
      TableRowHeader rows = new TableRowHeader(table, new String[] {"1", "2", "3", "4", "5"});
      JScrollPane pane = new JScrollPane(table);
      pane.setRowHeaderView(rows);
      JFrame frame = new JFrame();
      frame.add(pane);
      // pack gives the table and its headers real sizes, so y offsets map onto rows.
      frame.pack();
      int h = table.getRowHeight();
      int[] allColumns = {0, 1, 2, 3};

      // y = h + 2 lies just inside row 1.
      click(rows, 5, h + 2, false);
      assertArrayEquals(new int[] {1}, table.getSelectedRows());
      assertArrayEquals(allColumns, table.getSelectedColumns());

      // Shift extends from the anchor row 1 to row 3, at y = 3h + 2, giving rows 1 to 3.
      click(rows, 5, 3 * h + 2, true);
      assertArrayEquals(new int[] {1, 2, 3}, table.getSelectedRows());
      assertArrayEquals(allColumns, table.getSelectedColumns());

      // Columns are 75 wide: press in column 2, drag past the left edge, then past the right.
      Component header = table.getTableHeader();
      // x = 190 falls in column 2, which spans 150 to 224.
      mouse(header, MouseEvent.MOUSE_PRESSED, 190, 5, false);
      mouse(header, MouseEvent.MOUSE_DRAGGED, -20, 5, false);
      // A drag past the left edge clamps to column 0, so columns 0 to 2 are selected.
      assertArrayEquals(new int[] {0, 1, 2}, table.getSelectedColumns());
      mouse(header, MouseEvent.MOUSE_DRAGGED, 1000, 5, false);
      mouse(header, MouseEvent.MOUSE_RELEASED, 1000, 5, false);
      assertArrayEquals(new int[] {2, 3}, table.getSelectedColumns());
      // Selecting columns from the header also selects every row.
      assertArrayEquals(new int[] {0, 1, 2, 3, 4}, table.getSelectedRows());
      // The renderers hold what the headers show.
      assertArrayEquals(new int[] {2, 3},
        ((ColumnHeaderRenderer)table.getColumnHeaderRenderer(2)).getSelectedColumns());
      // The row header's renderer holds {-1, -1}, no rows, after a selection made from the column
      // header.
      assertArrayEquals(new int[] {-1, -1},
        ((RowHeaderRenderer)table.getRowHeaderRenderer(0)).getSelectedRows());

      // A drag after a popup-trigger press on the row header leaves the selection alone.
      rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_PRESSED, 0,
        InputEvent.BUTTON3_DOWN_MASK, 5, 2, 1, true, MouseEvent.BUTTON3));
      // The drag ends in row 1. Had it been taken as a row-header drag, the column selection would
      // have become all four columns.
      rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_DRAGGED, 0,
        InputEvent.BUTTON3_DOWN_MASK, 5, h + 2, 1, false, MouseEvent.NOBUTTON));
      assertArrayEquals(new int[] {2, 3}, table.getSelectedColumns());
      frame.dispose();
    });
  }
}
