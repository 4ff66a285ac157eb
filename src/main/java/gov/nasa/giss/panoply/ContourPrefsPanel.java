/*
 * Builds a titled panel of controls for contour defaults and keeps it in step with the shared
 * PREFS store in both directions. refresh reads each preference into its widget and raises
 * refreshing_ while it runs. Each widget's listener writes changes back to PREFS but returns early
 * while refreshing_ is set, so loading values does not echo writes back. The constructor lays out
 * the widgets and calls refresh before it registers any listener, so the first load never triggers
 * a write.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.data.ContourStyle;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
Subpanel for contour defaults.
*/

public class ContourPrefsPanel extends AbstractPrefsPanel {


	private JComboBox styleMenu_ = new JComboBox(ContourStyle.values());
	private JComboBox locationMenu_ = new JComboBox(ContourLocation.values());
	private JCheckBox labelsCB_ = new JCheckBox("Show Labels");
	private ColorMenu colorMenu_ = ColorMenu.createRainbowMenu();
	private PercentSpinner opacitySpinner_ = new PercentSpinner();


	public ContourPrefsPanel() {
		super();
		labelsCB_.setOpaque(false);
		GuiUtilities.setSizeSmall(opacitySpinner_);
		FlexingGridLayout fgl = new FlexingGridLayout(4, 3, 0, 2);
		fgl.setColumnWeight(3, 9999f);
		setLayout(fgl);
		setBorder(GuiUtilities.createPaddedTitleBorder("Contour Defaults"));

		add(new JLabel("Style: "), new FGConstraint(0, 0, 1.0, 0.5));
		add(QuickBox.createLeftBox(styleMenu_, new JLabel(", "), labelsCB_),
			new FGConstraint(1, 0, 0.0, 0.5));
		add(new JLabel("Location: "), new FGConstraint(0, 1, 1.0, 0.5));
		add(QuickBox.createLeftBox(locationMenu_),
			new FGConstraint(1, 1, 0.0, 0.5));
		add(new JLabel("Color: "), new FGConstraint(0, 2, 1.0, 0.5));
		add(QuickBox.createLeftBox(
			colorMenu_, new JLabel(", Opacity: "), opacitySpinner_),
			new FGConstraint(1, 2, 0.0, 0.5));

		// Runs before the listeners below are attached, so setting the initial selections here
		// causes no PREFS writes.
		refresh();

		styleMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A combo box reports a DESELECTED event for the old item and a SELECTED event for
				// the new one, so only SELECTED is handled and each change is written once.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				if (refreshing_) return;
				PREFS.set("contour_style", styleMenu_.getSelectedItem().toString());
			}
		});
		labelsCB_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (refreshing_) return;
				PREFS.setBoolean("contour_labels", labelsCB_.isSelected());
			}
		});
		locationMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				// Only two stored values are used: MAJOR_MINOR is saved as "minor" and any other
				// choice as "major". refresh maps these back the same way.
				if (locationMenu_.getSelectedItem() == ContourLocation.MAJOR_MINOR) {
					PREFS.set("contour_location", "minor");
				} else {
					PREFS.set("contour_location", "major");
				}
			}
		});
		colorMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				if (refreshing_) return;
				PREFS.set("contour_color", colorMenu_.getSelectedColor());
			}
		});
		opacitySpinner_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (refreshing_) return;
				PREFS.setInt("contour_WEIGHT", opacitySpinner_.getIntValue());
			}
		});
	}

	/**
	 * Copies PREFS values into the widgets. It sets refreshing_ for the whole pass so the
	 * listeners skip their writes.
	 */
	public void refresh() {
		refreshing_ = true;
		String csname = PREFS.getString("contour_style");
		// The stored style name is compared with each ContourStyle using nameMatchesIC. If no
		// constant matches, the style menu keeps whatever it showed before.
		for (ContourStyle cstyle : ContourStyle.values()) {
			if (cstyle.nameMatchesIC(csname)) {
				styleMenu_.setSelectedItem(cstyle);
				break;
			}
		}
		labelsCB_.setSelected(PREFS.getBoolean("contour_labels"));
		// The comparison ignores case, so "Minor" or "MINOR" selects MAJOR_MINOR. Any other stored
		// text selects MAJOR_ONLY.
		if (PREFS.getString("contour_location").toLowerCase().equals("minor")) {
			locationMenu_.setSelectedItem(ContourLocation.MAJOR_MINOR);
		} else {
			locationMenu_.setSelectedItem(ContourLocation.MAJOR_ONLY);
		}
		colorMenu_.setSelectedColor(PREFS.getColor("contour_color"));
		opacitySpinner_.setValue(PREFS.getInt("contour_WEIGHT"));
		refreshing_ = false;
	}

}
