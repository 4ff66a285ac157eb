/*
 * A Swing preferences panel for default longitude/latitude map settings: projection, center point,
 * projection parameters, grid spacing, color and opacity, and overlay, invert, color and opacity.
 * The constructor builds and lays out the controls, calls refresh() to load them from PREFS, and
 * only then attaches listeners that write each change back to PREFS. While refresh() runs,
 * refreshing_ is set, and most listeners return early so loading values does not write them back.
 * Choosing a projection runs projectionChanged, which decides which center fields are usable and
 * rebuilds the parameter rows. Center text is normalized by validateCOP on Enter or focus loss
 * before it is stored.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.EquirectRegional;
import gov.nasa.giss.map.proj.ProjectionFactory;
import gov.nasa.giss.map.proj.gui.ProjBooleanField;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.map.proj.gui.ProjField;
import gov.nasa.giss.map.proj.gui.ProjListField;
import gov.nasa.giss.util.Functions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class LonlatMapPrefsPanel
	extends AbstractPrefsPanel
{

private ProjectionMenu projectionMenu_;
private JLabel centerLabel_;
private JTextField copLonTF_;
private JTextField copLatTF_;
/**
 * Label-and-field groups are kept as fields so projectionChanged can show or hide the whole
 * latitude group at once.
 */
private QuickBox copLonBox_;
private QuickBox copLatBox_;
private GridSpacingMenu gSpacingMenu_;
private ColorMenu gColorMenu_;
private OverlayMenu overlayMenu_;
private ColorMenu overlayColorMenu_;
private JCheckBox oInvertCB_;
private PercentSpinner overlayOpacitySpinner_;
private PercentSpinner gOpacitySpinner_;
/**
 * Two horizontal rows that projectionChanged refills with parameter fields; a list field ends its
 * row, and other fields are packed two per row.
 */
private QuickBox[] paramBoxes_;

private final JLabel regLabel1_ = new JLabel("Width: ");
private final JLabel regLabel2_ = new JLabel("°, Height: ");
private final JLabel regLabel3_ = new JLabel("°");

public LonlatMapPrefsPanel() {
	super();

	projectionMenu_ = new ProjectionMenu(true, true);

	centerLabel_ = new JLabel("Centered on: ");

	JLabel lonLabel = new JLabel("Lon. ");
	JLabel degELabel = new JLabel("°E");
	JLabel latLabel = new JLabel(", Lat. ");
	JLabel degNLabel = new JLabel("°N");
	// The initial 0.0 text is replaced by refresh() with the stored center.
	copLonTF_ = new JTextField(Constants.PFORMAT_4G.sprintf(0.0), 5);
	copLatTF_ = new JTextField(Constants.PFORMAT_4G.sprintf(0.0), 5);
	// Capping the maximum size at the preferred size stops the surrounding boxes from stretching
	// the fields.
	copLonTF_.setMaximumSize(copLonTF_.getPreferredSize());
	copLatTF_.setMaximumSize(copLatTF_.getPreferredSize());
	copLonTF_.setHorizontalAlignment(JTextField.RIGHT);
	copLatTF_.setHorizontalAlignment(JTextField.RIGHT);
	copLonBox_ = QuickBox.createHorizontalBox(lonLabel, copLonTF_, degELabel);
	copLatBox_ = QuickBox.createLeftBox(latLabel, copLatTF_, degNLabel);

	paramBoxes_ = new QuickBox[] {
		QuickBox.createHorizontalBox(),
		QuickBox.createHorizontalBox()
	};
	
	gSpacingMenu_ = new GridSpacingMenu();
	gColorMenu_ = ColorMenu.createRainbowMenu();
	gOpacitySpinner_ = new PercentSpinner(PREFS.getInt("llMapGridOpacity"));

	overlayMenu_ = new OverlayMenu(true);
	overlayMenu_.setToolTipText("Select continents overlay to apply to new plots");
	oInvertCB_ = new JCheckBox("Invert");
	oInvertCB_.setOpaque(false);
	overlayColorMenu_ = ColorMenu.createRainbowMenu();
	overlayColorMenu_.setSelectedColor(PREFS.getColor("llMapOverlayColor"));
	overlayOpacitySpinner_ = new PercentSpinner(PREFS.getInt("llMapOverlayOpacity"));
	
		
	FlexingGridLayout fgl = new FlexingGridLayout(
		3,
		10,
		0,
		2);
	// Components are placed only in columns 0 and 1, and column 2 gets a very large weight so it
	// takes nearly all spare width.
	fgl.setColumnWeight(2, 9999.0f);
	
	setLayout(fgl);
		
	setBorder(GuiUtilities.createPaddedTitleBorder("Map Defaults"));

	int row = 0;
	add(new JLabel("Projection: "), new FGConstraint(0, row, 1.0, 0.5));
	add(projectionMenu_, new FGConstraint(1, row, 0, 0.5));
	row++;

	add(centerLabel_, new FGConstraint(0, row, 1.0, 0.5));
	add(QuickBox.createLeftBox(copLonBox_, copLatBox_), new FGConstraint(1, row, 0, 0.5));
	row++;

	// The parameter rows have nothing in column 0 and sit under the center row's control column.
	add(paramBoxes_[0], new FGConstraint(1, row, 0, 0.5));
	row++;
	add(paramBoxes_[1], new FGConstraint(1, row, 0, 0.5));
	row++;

	add(Box.createVerticalStrut(2), new FGConstraint(1, row, 0, 0.5));
	row++;

	add(new JLabel("LL Grid: "), new FGConstraint(0, row, 1.0, 0.5));
	add(QuickBox.createLeftBox(
		new JLabel("Spacing: "),
		gSpacingMenu_,
		new JLabel("°")
	), new FGConstraint(1, row, 0, 0.5));
	row++;
	
	add(QuickBox.createLeftBox(
		new JLabel("Color: "),
		gColorMenu_,
		new JLabel(" Opacity: "),
		gOpacitySpinner_,
		new JLabel("%")
	), new FGConstraint(1, row, 0, 0.5));
	row++;

	add(Box.createVerticalStrut(2), new FGConstraint(1, row, 0, 0.5));
	row++;

	add(new JLabel("Overlay: "), new FGConstraint(0, row, 1.0, 0.5));
	add(QuickBox.createLeftBox(
		overlayMenu_,
		oInvertCB_
	), new FGConstraint(1, row, 0, 0.5));
	row++;
	
	add(QuickBox.createLeftBox(
		new JLabel("Color: "),
		overlayColorMenu_,
		new JLabel(" Opacity: "),
		overlayOpacitySpinner_,
		new JLabel("%")
	), new FGConstraint(1, row, 0, 0.5));

	// Controls are filled before any listener is attached, so loading stored values triggers no
	// writes; maximum sizes are taken afterwards so they reflect the loaded contents.
	refresh();

	projectionMenu_.setMaximumSize(projectionMenu_.getPreferredSize());
	gSpacingMenu_.setMaximumSize(gSpacingMenu_.getPreferredSize());
	gOpacitySpinner_.setMaximumSize(gOpacitySpinner_.getPreferredSize());
	overlayOpacitySpinner_.setMaximumSize(overlayOpacitySpinner_.getPreferredSize());

	ActionListener tfAL = new TFActionListener();
	FocusListener tfFL = new TFFocusListener();
	
	copLonTF_.addFocusListener(tfFL);
	copLonTF_.addActionListener(tfAL);
	copLatTF_.addFocusListener(tfFL);
	copLatTF_.addActionListener(tfAL);


	// This listener does not check refreshing_, so projectionChanged also runs and stores the
	// projection name when refresh() changes the selection.
	projectionMenu_.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			projectionChanged();
		}
	});

	gSpacingMenu_.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			if (refreshing_) return;

			Object o = gSpacingMenu_.getSelectedItem();

			// The selected item may be an Integer or something whose text is parsed: "15" stores
			// 15, and text that fails to parse stores 0.
			if (o instanceof Integer) {
				PREFS.setInt("llMapGridSpacing", ((Integer)o).intValue());
			} else {
				try {
					int spacing = Integer.parseInt(o.toString());
					PREFS.setInt("llMapGridSpacing", spacing);
				} catch (Exception exc) {
					PREFS.setInt("llMapGridSpacing", 0);
				}
			}
		}
	});
	
	gColorMenu_.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			if (refreshing_) return;
			PREFS.set("llMapGridColor", gColorMenu_.getSelectedColor());
		}
	});
		
	gOpacitySpinner_.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if (refreshing_) return;
			PREFS.setInt("llMapGridOpacity", gOpacitySpinner_.getIntValue());
		}
	});

	overlayMenu_.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			if (refreshing_) return;
			PREFS.set("llMapOverlay", overlayMenu_.getOverlay());
			// Invert is offered only for a MaskOverlay; a null overlay leaves it disabled.
			oInvertCB_.setEnabled((overlayMenu_.getOverlay() != null) &&
				(overlayMenu_.getOverlay() instanceof MaskOverlay));

		}
	});
		
	overlayOpacitySpinner_.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if (refreshing_) return;
			PREFS.setInt("llMapOverlayOpacity", overlayOpacitySpinner_.getIntValue());
		}
	});
	
	oInvertCB_.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (refreshing_) return;
			// Both selection and deselection events arrive here, storing true or false.
			PREFS.setBoolean("llMapOverlayInvert", (e.getStateChange() == ItemEvent.SELECTED));
		}
	});
			
	overlayColorMenu_.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			if (refreshing_) return;
			PREFS.set("llMapOverlayColor", overlayColorMenu_.getSelectedColor());
		}
	});
	
}



/**
 * Longitude is wrapped by steps of 360, so 370 becomes 10 and -200 becomes 160, while latitude is
 * clamped, so 95 becomes 90. Text is rewritten only when out of range, so in-range input keeps its
 * own formatting, and unparsable text becomes 0.
 */
private void validateCOP() {
	try {
		double lon = Functions.parseDouble(copLonTF_.getText());
		if ((lon < -180) || (lon > 180)) {
			while (lon > 180) lon -= 360;
			while (lon < -180) lon += 360;
			copLonTF_.setText(Constants.PFORMAT_2.sprintf(lon));
		}
	} catch (Exception exc) {
		copLonTF_.setText(Constants.PFORMAT_2.sprintf(0.0));
	}

	try {
		double lat = Functions.parseDouble(copLatTF_.getText());
		if ((lat < -90) || (lat > 90)) {
			lat = Math.min(lat, 90);
			lat = Math.max(lat, -90);
			copLatTF_.setText(Constants.PFORMAT_2.sprintf(lat));
		}
	} catch (Exception exc) {
		copLatTF_.setText(Constants.PFORMAT_2.sprintf(0.0));
	}
}



private void projectionChanged() {
	final String projname = projectionMenu_.getSelectedItem().toString();
	PREFS.set("llMapProjection", projname);
	// The projection is built at size 1 by 1 only to query its properties and parameter fields;
	// the regional equirectangular case is built directly rather than through the factory.
	AbstractProjection proj = (
		projname.equals("Equirectangular (Regional)")) ? new EquirectRegional(1,1) :
		ProjectionFactory.create(projname, 1, 1);
	// Centering on the stored point lets an interrupted projection report the center it actually
	// accepts.
	proj.setCenter(PREFS.getDouble("llMapLongitude"),
		PREFS.getDouble("llMapLatitude"));
	
	if (projname.equals("Equirectangular (Regional)") ||
		proj.isOblique()) {
		copLonTF_.setEnabled(true);
		copLatTF_.setEnabled(true);

	} else if (proj.isInterrupted()) {
		copLonTF_.setEnabled(proj.isRecenterableLon());
			
		copLatTF_.setEnabled(false);
		double clon = proj.getCenter().getLon();
		PREFS.setDouble("llMapLongitude", clon);
		copLonTF_.setText(Constants.PFORMAT_2.sprintf(clon));
	} else {
		copLonTF_.setEnabled(true);
		copLatTF_.setEnabled(false);
	}
	// The longitude group is always shown; the latitude group is shown only while its field is
	// enabled.
	centerLabel_.setVisible(true);
	copLonBox_.setVisible(true);
	copLatBox_.setVisible(copLatTF_.isEnabled());

	// Rows are cleared because each call creates fresh parameter fields.
	paramBoxes_[0].removeAll();
	paramBoxes_[1].removeAll();
	
	final int pcount = proj.getParameterCount();
	int pRow = 0;
	int pRowItem = 0;
	// Placement example with three non-list fields: field 0 starts row 0, field 1 follows a ", "
	// and fills it, and field 2 starts row 1.
	for (int i = 0; i < pcount; i++) {
		if (pRowItem > 0) paramBoxes_[pRow].add(new JLabel(", "));
		final ProjField pf = proj.getParameterField(i);
		pf.setMaximumSize(pf.getPreferredSize());
		paramBoxes_[pRow].add(pf);
		final int pid = i;
		pf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each value is stored under the projection name and parameter index; for
				// interrupted projections the center is read back from proj, because a parameter
				// change may move it.
				ProjectionPrefs.setParam(projname, pid, pf.getStringValue());
				if (proj.isInterrupted()) {
					copLonTF_.setEnabled(proj.isRecenterableLon());
					double clon = proj.getCenter().getLon();
					PREFS.setDouble("llMapLongitude", clon);
					copLonTF_.setText(Constants.PFORMAT_2.sprintf(clon));
				}
			}
		});

		if (pf instanceof ProjListField) {
			pRow++;
			pRowItem = 0;
		} else {
			pRowItem++;
			if (pRowItem > 1) {
				pRow++;
				pRowItem = 0;
			}
		}

		// A stored value is pushed into the field by field type; null or empty values are skipped,
		// and parse errors leave the field's own default.
		String value = ProjectionPrefs.getParam(projname, i);
		if ((value != null) && (value.length() != 0)) {
			try {
				if (pf instanceof ProjDoubleField) {
					((ProjDoubleField)pf).setValue(Functions.parseDouble(value));
				} else if (pf instanceof ProjBooleanField) {
					((ProjBooleanField)pf).setSelected(Boolean.valueOf(value));
				} else if (pf instanceof ProjListField) {
					((ProjListField)pf).setValue(value);
				}
			} catch (Exception ignore) {}
		}
	}
	// Trailing glue keeps the fields packed to the left.
	paramBoxes_[0].add(Box.createHorizontalGlue());
	paramBoxes_[1].add(Box.createHorizontalGlue());
	paramBoxes_[0].invalidate();
	paramBoxes_[1].invalidate();
	invalidate();
	
	// During construction there is no top-level ancestor yet, so only invalidate runs; once shown,
	// the frame is repacked to fit the changed rows.
	javax.swing.JFrame f = (JFrame)getTopLevelAncestor();
	if (f != null) {
		invalidate();
		f.validate();
		f.pack();
	}
	repaint();

}

public void refreshProjList() {
	// It does nothing during refresh; refresh() calls it before setting the flag.
	if (refreshing_) return;

	String oldName = projectionMenu_.getSelectedItem().toString();

	projectionMenu_.refresh();

	// store the selection if refreshing the menu changed it
	String newName = projectionMenu_.getSelectedItem().toString();
	// If rebuilding the menu dropped the old selection, the name now selected is stored as the
	// preference.
	if (!newName.equals(oldName)) {
		PREFS.set("llMapProjection", newName);
	}
}

@Override
public void refresh() {
	// The projection list is rebuilt first, since refreshProjList does nothing while refreshing_ is
	// set.
	refreshProjList();
	// From here until the flag is cleared, listeners that check refreshing_ skip their writes
	// while controls are set from PREFS.
	refreshing_ = true;

	projectionMenu_.setSelectionByName(PREFS.getString("llMapProjection"));
	projectionChanged();
	// This runs after projectionChanged, which may already have stored an adjusted longitude, so
	// the text shows that adjusted value.
	copLonTF_.setText(Constants.PFORMAT_2.sprintf(PREFS.getDouble("llMapLongitude")));
	copLatTF_.setText(Constants.PFORMAT_2.sprintf(PREFS.getDouble("llMapLatitude")));
	gSpacingMenu_.setSelectedItem(PREFS.get("llMapGridSpacing"));
	gColorMenu_.setSelectedColor(PREFS.getColor("llMapGridColor"));
	gOpacitySpinner_.setValue(PREFS.getInt("llMapGridOpacity"));
	overlayMenu_.setSelectedItem(PREFS.get("llMapOverlay"));
	oInvertCB_.setSelected(PREFS.getBoolean("llMapOverlayInvert"));
	overlayColorMenu_.setSelectedColor(PREFS.getColor("llMapOverlayColor"));
	overlayOpacitySpinner_.setValue(PREFS.getInt("llMapOverlayOpacity"));
	// Recomputed here because the overlay listener returned early during refresh.
	oInvertCB_.setEnabled((overlayMenu_.getOverlay() != null) &&
		(overlayMenu_.getOverlay() instanceof MaskOverlay));

	refreshing_ = false;
}



	/**
	 * Pressing Enter in a center field commits it.
	 */
	class TFActionListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e) {
			handleTF();
		}
	}

	class TFFocusListener
		implements FocusListener
	{
		public void focusGained(FocusEvent e) {
		}

		/**
		 * Leaving a center field also commits it, so typing and tabbing away saves the value.
		 */
		public void focusLost(FocusEvent e) {
			handleTF();
		}
	}
	
	private void handleTF() {
		// Validation runs first so the stored text is already wrapped or clamped; both fields are
		// stored on each commit, whichever field fired.
		validateCOP();
		PREFS.setDouble("llMapLongitude", copLonTF_.getText());
		PREFS.setDouble("llMapLatitude", copLatTF_.getText());
	}

}
