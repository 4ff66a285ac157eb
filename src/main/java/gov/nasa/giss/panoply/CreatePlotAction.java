package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
Retrieve data selection and create a plot. Reuses tasks and panes.
*/

public class CreatePlotAction extends AbstractAction {

	private static final String LON_LAT_OPTION = "Lon-Lat";
	private static final String LAT_VERT_OPTION = "Lat-Vert";
	private static final String TIME_LAT_OPTION = "Time-Lat";

	/**
	 * Shared by every instance. Each pane is built the first time its dimension combination is
	 * seen and reused afterwards.
	 */
	private static JOptionPane lonLatTimePane_;
	private static JOptionPane lonLatVertTimePane_;
	private static JOptionPane lonLatVertPane_;
	private static JOptionPane latVertTimePane_;

	private DnvFrame parent_;
	private JOptionPane plotSelectionPane_;
	private PlotFrameCreator plotCreator_;
	private PlotVariableAdder varAdder_;


	/**
	Constructor create the action for the parent DnvFrame.
	*/

	public CreatePlotAction(DnvFrame parent) {
		super(AppResourceBundle.MENU.getResource("create-plot"));
		parent_ = parent;
	}


	public boolean isBusy() {
		if (plotCreator_ != null && plotCreator_.isBusy()) return true;
		if (varAdder_ != null && varAdder_.isBusy()) return true;
		return false;
	}


	/**
	Handle the create-plot command.
	If the target is an existing plot rather than a new plot, the selected
	variable is added to that plot.
	*/

	public void actionPerformed(ActionEvent e) {
		// Only the most recently started creator and adder are tracked, so a new command is
		// dropped while either is still running.
		if (isBusy()) return;

		// get the current data selection
		NcNode node = parent_.getSelectedNode();
		if (node == null) return;
		if (!(node instanceof NcVariable)) return;
		NcVariable ncvar = (NcVariable)node;

		// check target
		String target = parent_.getTarget();
		// A null target and the "new plot" target both fall through to creating a new plot.
		if (target != null) {
			if (!target.equals(AppResourceBundle.DNV.getResource("target-new-plot"))) {
				// target is not "new plot" --- add the selection to target
				addToExistingPlot(ncvar, target);
				return;
			}
		}

		// create a new plot showing the current selection
		createPlot(ncvar);
	}


	/**
	Create plot for the specified variable.
	*/

	public void createPlot(NcVariable ncvar) {
		createPlot(ncvar, 0);
	}

	/**
	 * The three-way case is tested first, then the pairs, then the single kinds. A variable with
	 * all three would otherwise be caught by a narrower branch and never offered the full choice.
	 */
	public void createPlot(NcVariable ncvar, double size) {

		if (!ncvar.isPlottable()) return;

		// if lon-lat-vert-time data, ask whether to plot map, latvert or timelat
		if (ncvar.hasLonlat() && ncvar.hasLatvert() && ncvar.hasTimelat()) {
			if (lonLatVertTimePane_ == null) {
				lonLatVertTimePane_ = new JOptionPane(
					"This variable has dimensions of longitude, latitude,\n" +
					"vertical, and time. What kind of plot would you like\n" +
					"to create?", JOptionPane.QUESTION_MESSAGE,
					JOptionPane.YES_NO_CANCEL_OPTION, null,
					new String[] { LON_LAT_OPTION, LAT_VERT_OPTION, TIME_LAT_OPTION, "Cancel" },
					LON_LAT_OPTION);
			}
			plotSelectionPane_ = lonLatVertTimePane_;

		// if lon-lat-vert data, ask whether to plot map or latvert
		} else if (ncvar.hasLonlat() && ncvar.hasLatvert()) {
			if (lonLatVertPane_ == null) {
				lonLatVertPane_ = new JOptionPane(
					"This variable has dimensions of longitude, latitude, and\n" +
					"vertical. What kind of plot would you like to create?",
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null,
					new String[] { LON_LAT_OPTION, LAT_VERT_OPTION, "Cancel" },
					LON_LAT_OPTION);
			}
			plotSelectionPane_ = lonLatVertPane_;

		// if lon-lat-time data, ask whether to plot map or timelat
		} else if (ncvar.hasLonlat() && ncvar.hasTimelat()) {
			if (lonLatTimePane_ == null) {
				lonLatTimePane_ = new JOptionPane(
					"This variable has dimensions of longitude, latitude, and\n" +
					"time. What kind of plot would you like to create?",
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null,
					new String[] { LON_LAT_OPTION, TIME_LAT_OPTION, "Cancel" },
					LON_LAT_OPTION);
			}
			plotSelectionPane_ = lonLatTimePane_;

		// if lat-vert-time data, ask whether to plot sect or timelat
		} else if (ncvar.hasLatvert() && ncvar.hasTimelat()) {
			if (latVertTimePane_ == null) {
				latVertTimePane_ = new JOptionPane(
					"This variable has dimensions of latitude, vertical, and\n" +
					"time. What kind of plot would you like to create?",
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null,
					new String[] { LAT_VERT_OPTION, TIME_LAT_OPTION, "Cancel" },
					LAT_VERT_OPTION);
			}
			plotSelectionPane_ = latVertTimePane_;

		// for lon-lat data, only a map can be plotted
		} else if (ncvar.hasLonlat()) {
			createPlot(PlotType.LON_LAT, ncvar, size);
			return;

		// for lat-vert data, only a section can be plotted
		} else if (ncvar.hasLatvert()) {
			createPlot(PlotType.LAT_VERT, ncvar, size);
			return;

		// for lat-time data, only a time-lat plot can be plotted
		} else if (ncvar.hasTimelat()) {
			createPlot(PlotType.TIME_LAT, ncvar, size);
			return;

		// simple 2D data -- create XY plot
		} else if (ncvar.hasSimpleXY()) {
			createPlot(PlotType.SIMPLE_XY, ncvar, size);
			return;
		} else {
			// it must be something unknown, but we won't check it
			return;
		}

		// pop up a dialog ...
		plotSelectionPane_.createDialog(parent_, "Select Plot Type").setVisible(true);
		Object choice = plotSelectionPane_.getValue();
		// "choice" == null if the dialog was closed without a selection
		if (choice == null) return;
		String cString = choice.toString();

		// "Cancel" matches none of these options, so choosing it creates nothing.
		if (cString.equals(LON_LAT_OPTION)) {
			createPlot(PlotType.LON_LAT, ncvar, size);
		} else if (cString.equals(LAT_VERT_OPTION)) {
			createPlot(PlotType.LAT_VERT, ncvar, size);
		} else if (cString.equals(TIME_LAT_OPTION)) {
			createPlot(PlotType.TIME_LAT, ncvar, size);
		}
	}

	private void createPlot(PlotType plotType) {
		// get the current data selection
		NcNode node = parent_.getSelectedNode();
		if (node == null) return;
		if (!(node instanceof NcVariable)) return;
		createPlot(plotType, (NcVariable)node, 0);
	}

	private void createPlot(PlotType plotType, NcVariable ncvar, double size) {

		// Every caller must resolve a concrete plot type first.
		if (plotType == null) {
			throw new IllegalArgumentException("Plot type is null.");
		}

		// This replaces the previous reference, so isBusy() reflects only this latest task.
		plotCreator_ = new PlotFrameCreator(plotType, ncvar, size);
		parent_.addTask(plotCreator_);
	}

	private void addToExistingPlot(NcVariable ncvar, String target) {
		PlotFrame pframe = null;
		// The target is matched against the exact title of a visible PlotFrame, and the first
		// match wins. If none matches, the selection is not added anywhere.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof PlotFrame
				&& frame.isVisible() && frame.getTitle().equals(target))
			{
				pframe = (PlotFrame)frame;
				break;
			}
		}
		if (pframe == null) return;
		varAdder_ = new PlotVariableAdder(pframe, ncvar);
		pframe.addTask(varAdder_);
		parent_.refresh();
	}

}
