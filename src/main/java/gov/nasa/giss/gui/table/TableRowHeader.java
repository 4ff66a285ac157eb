package gov.nasa.giss.gui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Uses Swing JTable class to create a row header for a JTable
 */
public class TableRowHeader
	extends JTable
{
	/**
	 * 
	 * @param table the JTable
	 * @param values the value to use for each row in the table array of Strings,
	 *   the number of rows must equal the number of rows in the table.
	 */
	public TableRowHeader(JTable table, String values[])
	{
		this(table, new TableRowHeaderModel(values));
	}

	/**
	 * Rows come from the model, and row height is copied from the table once, so header rows line
	 * up with it.
	 */
	public TableRowHeader(JTable table, TableModel model)
	{
		super(model);

		LookAndFeel.installColorsAndFont(this, "TableHeader.background",
			"TableHeader.foreground", "TableHeader.font");

		Dimension d 
			= getPreferredScrollableViewportSize();
		// Viewport is 15 pixels wider than the header's preferred width.
		d.width = getPreferredSize().width + 15;
		setPreferredScrollableViewportSize(d);

		setRowHeight(table.getRowHeight());
		// Zero spacing makes header cells touch, like a column header.
		setIntercellSpacing(new Dimension(0,0));
		setColumnSelectionAllowed(true);
		setRowSelectionAllowed(true);

		RowHeaderRenderer thr = new RowHeaderRenderer(this);
		thr.setHorizontalAlignment(SwingConstants.CENTER);
		setDefaultRenderer(Object.class, thr);

		// If we have my type link the 2 together
		if (table instanceof GissTable)
			((GissTable)table).setTableRowHeader(this);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// Fills the space below the last real row with blank header cells.
		paintEmptyRows(g);
	}

	protected void paintEmptyRows(Graphics g)
	{
		Rectangle rg = g.getClipBounds();
		int height = rg.y + rg.height;
		int rowCount = getRowCount();
		if (rowCount * rowHeight < height)
		{
			TableCellRenderer tcr1 = new RowHeaderRenderer(this);
			Component c = tcr1.getTableCellRendererComponent(
				this,  "", false, false, 0, 0);
			// With rowHeight 16 and a clip bottom of 100, rows is 6, so blank rows run from
			// rowCount through 6. The last one overruns and is clipped.
			int rows = height / rowHeight;
			for (int i = rowCount; i <= rows; i++)
			{
				// The Graphics belongs to the caller, so each translate is undone after painting.
				g.translate(0, i * rowHeight);
				c.setSize(rg.width, rowHeight);
				c.paint(g);
				g.translate(0, -i * rowHeight);
			}
		}
	}

	/**
	 * Stretches to a taller viewport so paintEmptyRows covers the whole visible height.
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		if (getParent() instanceof JViewport)
		{
			JViewport vp = (JViewport)getParent();
			return (vp.getHeight() > getPreferredSize().height);
		}
		return false;
	}
}
