package gov.nasa.giss.gui.table;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Shared mouse handler for the column header, row header and body of one GissTable; each handler
 * branches on the event source's type.
 */
public class TableMouseListener
	extends MouseInputAdapter
{
	/*
	 * mouse listener for cells
	 */
	
	private GissTable table_;
	/**
	 * Set on every press; while true, click, drag and release do nothing, so a popup press leaves
	 * the selection as it was.
	 */
	private boolean performingPopupTrigger_;	// don't process select on popup
	/**
	 * Anchor column of a header press, read by drag and release. It is -1 before any header press
	 * and after each header release.
	 */
	private int pressIndex_=-1;		// column or row where press happened

	public TableMouseListener(GissTable table)
	{
		table_ = table;
	}

	public void mouseClicked(MouseEvent e)
	{
		if (performingPopupTrigger_)
			return;

		Object source = e.getSource();
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return;

			// Only one header shows a selection at a time, so picking columns clears the row
			// header.
			table_.clearRowHeaders();
			TableColumnModel tcm = table_.getColumnModel();
			int col0 = tcm.getColumnIndexAtX(e.getX());
			int col1 = col0;
			TableCellRenderer r = table_.getColumnHeaderRenderer(col1);

			// with shift held, extend from the first selected column
			if (e.isShiftDown()
				&& r instanceof ColumnHeaderRenderer)
			{
				// A first entry of -1 means the renderer holds no selection; the range then
				// shrinks to the clicked column.
				col0 = ((ColumnHeaderRenderer)r).getSelectedColumns()[0];
					// apparently anchor not valid after we select a space
				if (col0 == -1)
				{
					col0 = col1;
				}
			}

			if (r instanceof ColumnHeaderRenderer)
				((ColumnHeaderRenderer)r).setSelectedColumns(col0, col1);

			table_.selectColumns(col0, col1);
		
			if (e.getClickCount() > 1)
			{
				/// this is double-click
			}
		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return;
			
			table_.clearColumnHeaders();
			TableRowHeader rowHeader = table_.getTableRowHeader();
			// With no columns there is nothing to select; returning here also skips the header
			// repaint.
			if (table_.getColumnCount() == 0)
				return;

			ListSelectionModel lsm = rowHeader.getSelectionModel();
			// The row range comes from the row header's own selection model, not from the mouse
			// position, so its shift handling decides the range.
			int row0 = lsm.getAnchorSelectionIndex();
			int row1 = lsm.getLeadSelectionIndex();
			TableCellRenderer r = table_.getRowHeaderRenderer(row0);

			if (e.isShiftDown()
				&& r instanceof RowHeaderRenderer)
			{
				row0 = ((RowHeaderRenderer)r).getSelectedRows()[0];
					// apparently anchor not valid after we select a space
				if (row0 == -1)
					row0 = row1;
			}

			if (r instanceof RowHeaderRenderer)
				((RowHeaderRenderer)r).setSelectedRows(row0, row1);

			table_.selectRows(row0, row1);

		}
		else if (source instanceof JTable)
		{
			table_.clearRowHeaders();
			table_.clearColumnHeaders();
		}
		// Renderers keep their own selection state, so both headers must repaint to show it.
		table_.repaintHeaders();
	}

	public void mousePressed(MouseEvent e)
	{
		// check for popup trigger
		performingPopupTrigger_ = e.isPopupTrigger();
		if (performingPopupTrigger_)
			return;

		// determine what component was clicked
		Object source = e.getSource();
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return;

			table_.clearRowHeaders();
			TableColumnModel tcm = table_.getColumnModel();
			int col0 = tcm.getColumnIndexAtX(e.getX());
			int col1 = col0;
			TableCellRenderer r = table_.getColumnHeaderRenderer(col1);

			// with shift held, extend from the first selected column
			if (e.isShiftDown()
				&& r instanceof ColumnHeaderRenderer)
			{
				col0 = ((ColumnHeaderRenderer)r).getSelectedColumns()[0];
					// apparently anchor not valid after we select a space
				if (col0 == -1)
				{
					col0 = col1;
				}
			}
			
			table_.selectColumns(col0, col1);

			if (r instanceof ColumnHeaderRenderer)
				((ColumnHeaderRenderer)r).setPressedColumns(col0, col1);
			// Drag and release select from this column, so a shift-extended press keeps its start.
			// For example, shift-pressing column 5 while column 2 is selected stores 2.
			pressIndex_=col0;	// from this press we are going to put everything in range
				// should be selected
		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return;

			table_.clearColumnHeaders();
			TableRowHeader rowHeader = table_.getTableRowHeader();
			ListSelectionModel lsm = rowHeader.getSelectionModel();
			int row0 = lsm.getAnchorSelectionIndex();
			int row1 = lsm.getLeadSelectionIndex();
			TableCellRenderer r = table_.getRowHeaderRenderer(row1);

			if (e.isShiftDown())
			{
				if (r instanceof RowHeaderRenderer)
				{
					row0 = ((RowHeaderRenderer)r).getSelectedRows()[0];
						// apparently anchor not valid after we select a space
					if (row0 == -1)
						row0 = row1;
				}

				// Writes the extended start back as the anchor, because drag and release read the
				// anchor. Only a valid index is stored.
				if (row0 > -1)
					lsm.setAnchorSelectionIndex(row0);
			}

			table_.selectRows(row0, row1);
			if (r instanceof RowHeaderRenderer)
				((RowHeaderRenderer)r).setPressedRows(row0, row1);
		}
		else if (source instanceof JTable)
		{
			table_.clearRowHeaders();
			table_.clearColumnHeaders();
		}
		table_.repaintHeaders();
	}

	public void mouseReleased(MouseEvent e)
	{
		// ignore the release of a popup trigger
		if (performingPopupTrigger_)
			return;
		// determine what component was clicked
		Object source = e.getSource();
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return;

			// on mouse up check the column under the mouse,
			// then select the range from the pressed column
			TableColumnModel tcm = table_.getColumnModel();
			int col1 = tcm.getColumnIndexAtX(e.getX());

			// A pointer outside every column gives -1. It is clamped to the nearest end, so
			// releasing past the right edge of a 5-column table selects through column 4.
			if (col1 == -1)
			{
				if (e.getX() < 0)
					col1 = 0;
				else
					col1 = table_.getColumnCount() - 1;
			}

			TableCellRenderer r = table_.getColumnHeaderRenderer(col1);

			table_.selectColumns(pressIndex_, col1);
		
			if (r instanceof ColumnHeaderRenderer)
				((ColumnHeaderRenderer)r).setSelectedColumns(pressIndex_, col1);

			// Ends the press; a later drag has no anchor until the next press.
			pressIndex_ = -1;	// Ok we are no longer selecting these
		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return;

			// on mouse up I use the anchor and lead from the row selection
			// model so I can take advantage of shift keys.  
			// Then use anchors to select range
			TableRowHeader rowHeader = table_.getTableRowHeader();
			ListSelectionModel lsm = rowHeader.getSelectionModel();
			int row0 = lsm.getAnchorSelectionIndex();
			// The anchor and lead already include any shift extension made on press.
			int row1 = lsm.getLeadSelectionIndex();

			table_.selectRows(row0, row1);
			TableCellRenderer r = table_.getRowHeaderRenderer(row0);

			if (r instanceof RowHeaderRenderer)
				((RowHeaderRenderer)r).setSelectedRows(row0, row1);
		}
		else if (source instanceof JTable)
		{
		}

		table_.repaintHeaders();
	}


	/**
	 * 	drags		
	 * @param e the mouse event
	 */
	public void mouseDragged(MouseEvent e)
	{
		// ignore the drag of a popup trigger
		if (performingPopupTrigger_)
			return;
		// determine what component was clicked
		Object source = e.getSource();
		if (source instanceof JTableHeader)
		{
			if (!table_.getColumnSelectionAllowed())
				return;

			// select the range from the pressed column to the column under the mouse
			TableColumnModel tcm = table_.getColumnModel();

			int col = tcm.getColumnIndexAtX(e.getX());
			// Same clamping as on release, so dragging beyond either edge keeps the range running
			// to the first or last column.
			if (col == -1)
			{
				if (e.getX() < 0)
					col = 0;
				else
					col = table_.getColumnCount() - 1;
			}
		
			table_.selectColumns(pressIndex_, col);
			TableCellRenderer r = table_.getColumnHeaderRenderer(col);

			// While dragging, columns are marked pressed; release marks them selected.
			if (r instanceof ColumnHeaderRenderer)
				((ColumnHeaderRenderer)r).setPressedColumns(pressIndex_, col);

		}
		else if (source instanceof TableRowHeader)
		{
			if (!table_.getRowSelectionAllowed())
				return;

			// select the range between anchor and lead of the row selection model
			TableRowHeader rowHeader = table_.getTableRowHeader();
			ListSelectionModel lsm = rowHeader.getSelectionModel();
			int row0 = lsm.getAnchorSelectionIndex();
			int row1 = lsm.getLeadSelectionIndex();
			table_.selectRows(row0, row1);
			TableCellRenderer r = table_.getRowHeaderRenderer(row0);

			if (r instanceof RowHeaderRenderer)
				((RowHeaderRenderer)r).setPressedRows(row0, row1);
		}
		else if (source instanceof JTable)
		{
		}
		table_.repaintHeaders();
	}
}
