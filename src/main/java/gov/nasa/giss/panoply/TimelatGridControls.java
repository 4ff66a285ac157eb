/*
 * Builds a Swing panel that edits the time-latitude plot's time-axis divisions, time format, time
 * caption, latitude bounds and grid color and opacity, all held in the shared description_
 * inherited from AbstractControlsPanel. The constructor seeds each control from its description
 * key and lays the controls out in two label/control column pairs. It wires the controls through
 * attachListeners only after every value is set. Each listener writes one key back when the user
 * changes its control. The latitude fields go through handleLatExtrema, which parses both fields,
 * clamps them to ±90 and rejects a bound that would not keep min below max.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;
import gov.nasa.giss.netcdf.time.DataTime;
import gov.nasa.giss.netcdf.time.JulianTime;
import gov.nasa.giss.netcdf.time.RelativeTime;
import gov.nasa.giss.text.DoubleDocument;
import gov.nasa.giss.util.Functions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class TimelatGridControls extends AbstractControlsPanel {

	/**
	 * Sits first in the format menu and stands for an empty stored pattern, in both directions.
	 */
	private static final String NONE = "<none>";

	private JSpinner xMajorDivSpinner_, xMinorDivSpinner_;
	private JTextField maxLatTF_, minLatTF_;
	private JComboBox timeMenu_;
	private JRadioButton dfltXAxisCapButton_, userXAxisCapButton_;
	private JTextField xAxisCapTF_;
	private ColorMenu gColorMenu_;
	private PercentSpinner gOpacitySpinner_;

	public TimelatGridControls(AbstractPlot plot, TimelatData data ) {
		super(plot, data);
		this.setName("timelat-grid-controls");

		//User is allowed to specify number of tic marks to be displayed along each axis.
		//Must be at least 1 major and one minor, actually.
		JLabel divLabel = new JLabel("Time Axis Divisions: ");
		JLabel majorDivLabel = new JLabel("Major: ");
		// Each spinner allows 1 to 20 in steps of 1; a stored count outside that range makes the
		// SpinnerNumberModel constructor throw IllegalArgumentException.
		xMajorDivSpinner_ = new JSpinner(new SpinnerNumberModel(description_.getInt("xy_x_axismajor_div"), 1, 20, 1));
		JLabel minorDivLabel = new JLabel(", Minor: ");
		xMinorDivSpinner_ = new JSpinner(new SpinnerNumberModel(description_.getInt("xy_x_axisminor_div"), 1, 20, 1));
		QuickBox divisionsBox = QuickBox.createLeftBox(majorDivLabel, xMajorDivSpinner_, minorDivLabel, xMinorDivSpinner_);

		JLabel formatLabel = null;
		// Casts the x axis to NcPlotTimeAxis. The format menu is built only for formatted time
		// with a RelativeTime or JulianTime formatter; otherwise timeMenu_ and formatLabel stay
		// null, and the layout below moves the caption row up.
		if (((NcPlotTimeAxis)data.getXAxis()).isFormattedTime()) {
			DataTime formatter = ((NcPlotTimeAxis)data.getXAxis()).getFormatter();
			if (formatter instanceof RelativeTime || formatter instanceof JulianTime) {
				String[] patterns = formatter instanceof RelativeTime ? RelativeTime.PATTERNS : JulianTime.PATTERNS;
				timeMenu_ = new JComboBox(patterns);
				timeMenu_.insertItemAt(NONE, 0);
				// The selection is set before the listener is added, so showing the stored pattern
				// does not write it back. An empty stored pattern shows NONE.
				String stored = description_.getString("xy_x_axispattern");
				timeMenu_.setSelectedItem(stored.length() > 0 ? stored : NONE);
				timeMenu_.addItemListener( new ItemListener() {
					public void itemStateChanged( ItemEvent e ) {
						// A selection change fires DESELECTED for the old item and SELECTED for
						// the new one; only the latter writes, so each change stores once.
						if ( e.getStateChange() != ItemEvent.SELECTED )
							return;
						String pattern = (timeMenu_.getSelectedItem().toString());
				        // Identity comparison holds because the menu contains the NONE constant
				        // itself and String.toString returns the same object.
				        if( pattern == NONE )
				        	pattern = "";
						description_.setString("xy_x_axispattern", pattern);
					}
				});
				formatLabel = new JLabel("Time Axis Format: ");
			}
		}

		//User can select default axis caption or a custom one
		JLabel captionLabel = new JLabel("Time Axis Caption: ");
		// Both buttons are seeded from the same flag with opposite values, so exactly one starts
		// selected, and the ButtonGroup keeps it that way.
		dfltXAxisCapButton_ = new JRadioButton("Default", description_.getBoolean("xy_x_axislabel_default"));
		userXAxisCapButton_ = new JRadioButton("Other: ", !(description_.getBoolean("xy_x_axislabel_default")));
		dfltXAxisCapButton_.setOpaque(false);
		userXAxisCapButton_.setOpaque(false);
		ButtonGroup axisChoices = new ButtonGroup();
		axisChoices.add(dfltXAxisCapButton_);
		axisChoices.add(userXAxisCapButton_);
		// The custom caption is loaded even when Default is chosen, so switching to Other shows
		// the last stored text.
		xAxisCapTF_ = new JTextField(description_.getString("xy_x_axislabel_text"));
		QuickBox axisCapBox = QuickBox.createHorizontalBox(new Component[] { dfltXAxisCapButton_, userXAxisCapButton_, xAxisCapTF_ });

		QuickBox latRangeBox;

			//User can specify range of latitudes to be shown (but not individual tic marks or divisions)
			JLabel latLabel = new JLabel("Lat Axis: ");
			JLabel latLabel1 = new JLabel("Min ");
			JLabel latLabel2 = new JLabel("°N, Max ");
			JLabel latLabel3 = new JLabel("°N");
			// Bounds are shown with PFORMAT_4G, the same format handleLatExtrema uses when it
			// restores or clamps a field.
			maxLatTF_ = new JTextField(new DoubleDocument(), Constants.PFORMAT_4G.sprintf(description_.getDouble("xy_y_axis_max")), 5);
			minLatTF_ = new JTextField(new DoubleDocument(), Constants.PFORMAT_4G.sprintf(description_.getDouble("xy_y_axis_min")), 5);
			maxLatTF_.setHorizontalAlignment(JTextField.RIGHT);
			minLatTF_.setHorizontalAlignment(JTextField.RIGHT);
			latRangeBox = QuickBox.createLeftBox(latLabel1, minLatTF_, latLabel2, maxLatTF_, latLabel3);

		//User can control color and opacity of gridlines on plot
		JLabel gColorLabel = new JLabel("Grid Color: ");
		gColorMenu_ = ColorMenu.createRainbowMenu();
		gColorMenu_.setSelectedColor(description_.getColor("xy_grid_color"));
		JLabel gOpacityLabel = new JLabel( ", Opacity: ");
		gOpacitySpinner_ = new PercentSpinner(description_.getInt("xy_grid_WEIGHT"));
		JLabel gPctLabel = new JLabel("%");
		QuickBox gColorBox = QuickBox.createLeftBox(gColorMenu_, gOpacityLabel, gOpacitySpinner_, gPctLabel);

		//Lay out the controls in this panel
		FlexingGridLayout fgl = new FlexingGridLayout(6, 6, 0, 2 );
		fgl.setColumnWeight(1, 9999);
		fgl.setRowWeight(5, 9999);
		this.setLayout( fgl );
		this.setBorder(Constants.STANDARD_BORDER);

		this.add(divLabel, new FGConstraint(0, 0, 0, 0.50));
		this.add(divisionsBox, new FGConstraint(1, 0, 0, 0.50));
		
		// With a format menu the caption drops to row 2; without one it takes row 1.
		if (formatLabel != null) {
			this.add(formatLabel, new FGConstraint(0, 1, 0, 0.50));
			this.add(timeMenu_, new FGConstraint(1, 1, 0, 0.50));
			this.add(captionLabel, new FGConstraint(0, 2, 0, 0.50));
			this.add(axisCapBox, new FGConstraint(1, 2, 0, 0.50));
		}
		else {
			this.add(captionLabel, new FGConstraint(0, 1, 0, 0.50));
			this.add(axisCapBox, new FGConstraint(1, 1, 0, 0.50));
		}
		
		this.add(Box.createHorizontalStrut(6), new FGConstraint(2, 0));
		this.add(latLabel, new FGConstraint(3, 0, 0, 0.50));
		this.add(latRangeBox, new FGConstraint(4, 0, 0, 0.50));

		this.add(gColorLabel, new FGConstraint(3, 1, 0, 0.50));
		this.add(gColorBox, new FGConstraint(4, 1, 0, 0.50));
		
		GuiUtilities.setSizeSmall(this);
		
		// The height is read after setSizeSmall has run; width limits of 175, 300 and 1000 keep
		// that height fixed so the caption field only stretches horizontally.
		int tfh = xAxisCapTF_.getPreferredSize().height;
		xAxisCapTF_.setMinimumSize(new Dimension(175, tfh));
		xAxisCapTF_.setPreferredSize(new Dimension(300, tfh));
		xAxisCapTF_.setMaximumSize(new Dimension(1000, tfh));
		
		// Listeners are attached last, after every control already shows its stored value.
		attachListeners();
		
	}
	
	/**
	 * Each listener writes one description key from its own control; the caption and latitude
	 * fields commit on Enter or focus loss rather than on every keystroke.
	 */
	private void attachListeners() {
		gColorMenu_.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if ( e.getStateChange() != ItemEvent.SELECTED )
					return;
				description_.setColor("xy_grid_color", gColorMenu_.getSelectedColor());
			}
		});
		
		gOpacitySpinner_.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent e ) {
				description_.setInt("xy_grid_WEIGHT", ((PercentSpinner)e.getSource()).getIntValue());
			}
		});

		//Listeners
		xMajorDivSpinner_.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSpinner spinner = (JSpinner) e.getSource();
				description_.setInt("xy_x_axismajor_div",
						((SpinnerNumberModel) spinner.getModel()).getNumber().intValue());
				spinner.repaint();
			}
		});
		
		xMinorDivSpinner_.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSpinner spinner = (JSpinner) e.getSource();
				description_.setInt("xy_x_axisminor_div",
						((SpinnerNumberModel) spinner.getModel()).getNumber().intValue());
				spinner.repaint();
			}
		});

		// Both buttons write the same flag, each from its own selection, so whichever the user
		// clicks stores the matching value.
		dfltXAxisCapButton_.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				description_.setBoolean("xy_x_axislabel_default", (dfltXAxisCapButton_.isSelected()));
			}
		});
		userXAxisCapButton_.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				description_.setBoolean("xy_x_axislabel_default", !(userXAxisCapButton_.isSelected()));
			}
		});
		xAxisCapTF_.addFocusListener( new FocusListener() {
			public void focusLost (FocusEvent e) {
				description_.setString("xy_x_axislabel_text", xAxisCapTF_.getText());			
			}
			public void focusGained (FocusEvent e) { }
		});
		xAxisCapTF_.addActionListener( new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				description_.setString("xy_x_axislabel_text", xAxisCapTF_.getText());			
			}
		});
		// One focus listener and one action listener serve both latitude fields; handleLatExtrema
		// tells them apart by event source.
		FocusListener latFL = new FocusListener() {
			public void focusLost (FocusEvent e) {
				handleLatExtrema(e);
			}
			public void focusGained (FocusEvent e) { }
		};
		ActionListener latAL = new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				handleLatExtrema(e);
			}
		};
		maxLatTF_.addFocusListener(latFL);
		minLatTF_.addFocusListener(latFL);
		maxLatTF_.addActionListener(latAL);
		minLatTF_.addActionListener(latAL);
	}

	/**
	 * Parses both fields on each event. If either fails, that field is reset to its stored value
	 * and nothing is written. Max above 90 and min below −90 are clamped and the field text is
	 * rewritten. Only the field that raised the event is stored, and only if min stays below max;
	 * otherwise its text is reset. For example, with min showing 10, typing 5 into max restores
	 * max's old text, while typing 120 shows 90 and stores 90.
	 */
	private void handleLatExtrema (EventObject e) {
		double max = 90.0;
		double min = -90.0;
		// The stored values are read first so a rejected entry can be put back.
		double oldmax = description_.getDouble("xy_y_axis_max");
		double oldmin = description_.getDouble("xy_y_axis_min");
		try { max = Functions.parseDouble(maxLatTF_.getText()); } 
		catch (Exception exc) {
			maxLatTF_.setText(Constants.PFORMAT_4G.sprintf(oldmax));
			return;
		}
		try { min = Functions.parseDouble(minLatTF_.getText()); } 
		catch (Exception exc) {
			minLatTF_.setText(Constants.PFORMAT_4G.sprintf(oldmin));
			return;
		}
		if (max > 90.0) {
			max = 90.0;
			maxLatTF_.setText(Constants.PFORMAT_4G.sprintf(90.0));
		}
		if (min < -90.0) {
			min = -90.0;
			minLatTF_.setText(Constants.PFORMAT_4G.sprintf(-90.0));
		}
		if (e.getSource() == maxLatTF_) {
			if (max <= min)
				maxLatTF_.setText(Constants.PFORMAT_4G.sprintf(oldmax));
			else
				description_.setDouble("xy_y_axis_max", max);
		}
		else if (e.getSource() == minLatTF_) {
			if (min >= max)
				minLatTF_.setText(Constants.PFORMAT_4G.sprintf(oldmin));
			else
				description_.setDouble("xy_y_axis_min", min);
		}
	}
	

}
