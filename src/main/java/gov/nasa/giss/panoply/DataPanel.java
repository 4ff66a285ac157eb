/*
 * Shows an AbstractData2D grid as a read-only table of formatted numbers. Column headers come from
 * getColX, a separate row header comes from getRowY, and each cell is printed with a printf-style
 * pattern. That pattern starts as the "scaleFormat" preference and can be changed from a menu
 * below the table. The table models read data_ on every call instead of storing values, so a
 * repaint or a model event is enough to show new data. The panel registers itself as a
 * DataListener, and dataChanged refires the model and relabels the column headers.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.VerticalLabel;
import gov.nasa.giss.gui.table.GissTable;
import gov.nasa.giss.gui.table.TableRowHeader;
import gov.nasa.giss.text.PrintfFormat;
import gov.nasa.giss.util.Functions;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
Shows the 2D data as numbers in a table.
*/

public class DataPanel extends JPanel implements DataListener {

	/**
	 * The grid being shown. Both models read it directly on each call rather than keeping their
	 * own copy of the values.
	 */
	private AbstractData2D data_;
	private GissTable dTable_;
	/**
	 * Read by DataTableModel.getValueAt on every paint. Swapping it and calling repaint reformats
	 * the whole table.
	 */
	private PrintfFormat dFormatter_;


	DataPanel(AbstractData2D data) {

		data_ = data;
		setName("output data");

		String pfFormat = AppPreferences.getPrefs().getString("scaleFormat");
		dFormatter_ = new PrintfFormat(pfFormat);

		Box topPanel = Box.createVerticalBox();

		JLabel unitsLabel = new JLabel(
			"Units: " + data_.getCaption());
		topPanel.add(unitsLabel);
		topPanel.add(Box.createVerticalStrut(1));
		topPanel.add(Box.createVerticalStrut(2));

		// Must come after dFormatter_ is set, because the DataTable constructor calls getValueAt
		// for every cell to measure column widths, and getValueAt uses dFormatter_.
		dTable_ = new DataTable();
		TableRowHeader rowHeader = new TableRowHeader(
			dTable_, new RowHeaderModel());
		JScrollPane dScrollPane = new JScrollPane(dTable_);
		if (rowHeader != null) {
			dScrollPane.setRowHeaderView(rowHeader);
			dScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		} else {
			dScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		dScrollPane.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		FlexingGridLayout fglbottom = new FlexingGridLayout(2, 3, 2, 2);
		fglbottom.setColumnWeight(1, 9999f);
		fglbottom.setRowWeight(1, 9999f);
		JPanel bottomPanel = new JPanel(fglbottom);
		JLabel xAxisLabel = new JLabel(
			"X-Axis: " + data.getXAxisLabel());
		VerticalLabel yAxisLabel = new VerticalLabel(
			"Y-Axis: " + data.getYAxisLabel());
		bottomPanel.add(xAxisLabel, new FGConstraint(0, 0, 2, 1, 0.5, 0.5));
		bottomPanel.add(yAxisLabel, new FGConstraint(0, 1, 0.5, 0.5));
		bottomPanel.add(dScrollPane, new FGConstraint(1, 1, 1, 1, true));
		JLabel formatLabel = new JLabel("Format: ");
		NumberFormatMenu formatMenu = new NumberFormatMenu();
		// Preselects the same pattern the formatter was built from. The listener is added later,
		// so this call does not rebuild the formatter.
		formatMenu.setSelectedItem(pfFormat);
		formatMenu.setMaximumSize(formatMenu.getPreferredSize());
		GuiUtilities.setSizeSmall(formatLabel);
		GuiUtilities.setSizeSmall(formatMenu);
		QuickBox formatBox = QuickBox.createCenterBox(formatLabel, formatMenu);
		bottomPanel.add(formatBox, new FGConstraint(0, 2, 2, 1, 0.5, 0.5));

		setLayout(new BorderLayout());
		setBorder(Constants.STANDARD_BORDER);
		setOpaque(false);
		topPanel.setOpaque(false);
		bottomPanel.setOpaque(false);
		add(topPanel, BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.CENTER);

		formatMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				dFormatter_ = new PrintfFormat(formatMenu.getSelectedItem().toString());
				dTable_.repaint();
			}
		});

		data.addDataListener(this);

		refresh();
	}


	public void refresh() {
		dTable_.repaint();
	}


	/**
	 * The casts truncate toward zero: (2.7, 5.9) selects column 2, row 5. Any exception from the
	 * selection is swallowed.
	 */
	public void setSelectedCellNear(double x, double y) {
		// truncate to integer and ignore if out of range
		try {
			setSelectedCell(new Point((int)x, (int)y));
		} catch (Exception ignore) {}
	}


	public void setSelectedCell(Point cell) {
		// Point.x is the column and Point.y is the row, while changeSelection takes the row first.
		dTable_.changeSelection(cell.y, cell.x, false, false);
	}


	// >>>>>>>> DataListener implementation <<<<<<<<

	public void dataChanged(DataEvent e) {
		if (e == null) return;
		if (dTable_ == null) return;
		// access the data once before the table is refreshed
		data_.valueAt(0, 0);
		((DataTableModel)dTable_.getModel()).fireTableDataChanged();

		// Firing a data change keeps the existing columns, so their header text would go stale.
		// Each of the data_.getWidth() columns is therefore relabelled from getColX.
		JTableHeader jth = dTable_.getTableHeader();
		TableColumnModel tcm = jth.getColumnModel();
		if (tcm != null) {
			int isize = data_.getWidth();
			for (int i = 0; i < isize; i++) {
				tcm.getColumn(i).setHeaderValue(
					Constants.PFORMAT_2.sprintf(data_.getColX(i)));
			}
		}
		repaint();
	}




	/**
	 * Sets up cell-level selection, right-aligned String cells and a fixed column order. It gives
	 * every column the same width, sized to the widest header or cell in the whole table.
	 */
	class DataTable extends GissTable {

		DataTable() {

			super(new DataTableModel());

			if (PlatformUtilities.isMacintosh()) {
				setFont(getFont().deriveFont((float)(getFont().getSize()-1)));
			}
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			setCellSelectionEnabled(true);
			setColumnSelectionAllowed(true);
			setRowSelectionAllowed(true);
			DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
			dtcr.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
			setDefaultRenderer(String.class, dtcr);

			JTableHeader header = getTableHeader();
			header.setReorderingAllowed(false);
			TableColumnModel cm = getColumnModel();
			// Starts at 1 and grows to the widest preferred width found across all headers and
			// cells.
			int colMinWidth = 1;

			for (int col = 0; col < cm.getColumnCount(); col++) {
				TableColumn column = cm.getColumn(col);
				TableCellRenderer tcr = column.getHeaderRenderer();
				if (tcr == null) tcr = header.getDefaultRenderer();
				if (tcr instanceof JLabel) {	// Hack, won't always work, should adjust tcr...
					((JLabel)tcr).setHorizontalAlignment(JLabel.CENTER);
				}
				Component c = tcr.getTableCellRendererComponent(this,
					column.getHeaderValue(), false, false, 0, 0);
				int width = c.getPreferredSize().width;
				colMinWidth = Math.max(colMinWidth, width);

				// Measures every cell, so the work grows with rows times columns.
				for (int row = 0; row < getRowCount(); row++) {
					tcr = getCellRenderer(row, col);
					c = tcr.getTableCellRendererComponent(this,
						getValueAt(row, col), false, false, row, col);
					width = Math.max(width, c.getPreferredSize().width);
				}
				colMinWidth = Math.max(colMinWidth, width);
			}

			// For example, if the widest content is 50 pixels, each column gets a minimum width of
			// 56 and a preferred width of 64.
			colMinWidth += 6; // some margin

			for (int i = 0; i < cm.getColumnCount(); i++) {
				TableColumn column = cm.getColumn(i);
				column.setMinWidth(colMinWidth);
				column.setPreferredWidth(colMinWidth + 8);
			}
		}
	}




	/**
	 * Overrides the storage-backed DefaultTableModel so that sizes, names and values come from
	 * data_. If reading the size throws, the count falls back to 0.
	 */
	class DataTableModel extends DefaultTableModel {

		public int getColumnCount() {
			// return 0 if the data size cannot be read
			try {
				return data_.getWidth();
			} catch (Exception e) {
				return 0;
			}
		}

		public int getRowCount() {
			// return 0 if the data size cannot be read
			try {
				return data_.getHeight();
			} catch (Exception e) {
				return 0;
			}
		}

		public Class getColumnClass(int col) {
			return String.class;
		}

		public String getColumnName(int col) {
			return Constants.PFORMAT_2.sprintf(data_.getColX(col));
		}

		public Object getValueAt(int row, int col) {
			// data_.valueAt takes the column (x) first and the row second.
			double value = data_.valueAt(col, row);
			// When the data is logarithmic, finite values are passed through
			// Functions.tenToThePower before formatting. NaN and infinite values are left as they
			// are.
			if (data_.isLogarithmic()
				&& !Double.isNaN(value) && !Double.isInfinite(value)) {
					value = Functions.tenToThePower(value);
			}
			// If the pattern cannot format the value, the cell shows "ERR" instead of failing the
			// paint.
			try {
				return dFormatter_.sprintf(value);
			} catch (Exception e) {
				return "ERR";
			}
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

	}




	/**
	 * Model for the row header: one unnamed column with the same row count as the data. Each row
	 * is labelled with getRowY, formatted by PFORMAT_2.
	 */
	class RowHeaderModel extends DefaultTableModel {

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			// return 0 if the data size cannot be read
			try {
				return data_.getHeight();
			} catch (Exception e) {
				return 0;
			}
		}

		public Class getColumnClass(int col) {
			return String.class;
		}

		public String getColumnName(int col) {
			return "";
		}

		public Object getValueAt(int row, int col) {
			return Constants.PFORMAT_2.sprintf(data_.getRowY(row));
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

	}

}
