/*
 * Keeps the zonal-average preferences and these controls in step both ways. refresh copies every
 * stored value into the controls, with refreshing_ set so that the listeners' writes back to PREFS
 * are skipped. Each listener stores one preference as soon as the user changes its control. The
 * two latitude fields are the exception: they are checked and stored together only on Enter or
 * focus loss, then reloaded.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.util.Functions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
 * Subpanel for zonal average defaults: which way the latitude axis runs, its range, the line
 * color and the grid opacity.
 */
public class LonlatZonalPrefsPanel extends AbstractPrefsPanel {

  // The index is the llZonalDirection value: 0 puts latitude up the plot, 1 across it.
  private JComboBox<String> directionMenu_ = new JComboBox<String>(new String[] {"Vertical", "Horizontal"});
  private JTextField latMinTF_ = new JTextField(5);
  private JTextField latMaxTF_ = new JTextField(5);
  private ColorMenu strokeMenu_ = ColorMenu.createRainbowMenu();
  private PercentSpinner gOpacitySpinner_ = new PercentSpinner();

  public LonlatZonalPrefsPanel() {
    latMinTF_.setHorizontalAlignment(JTextField.RIGHT);
    latMaxTF_.setHorizontalAlignment(JTextField.RIGHT);
    // Capping each field, menu and spinner at its preferred size stops a stretching layout from
    // widening it.
    latMinTF_.setMaximumSize(latMinTF_.getPreferredSize());
    latMaxTF_.setMaximumSize(latMaxTF_.getPreferredSize());
    directionMenu_.setMaximumSize(directionMenu_.getPreferredSize());
    gOpacitySpinner_.setMaximumSize(gOpacitySpinner_.getPreferredSize());

    FlexingGridLayout fgl = new FlexingGridLayout(3, 3, 0, 2);
    fgl.setColumnWeight(2, 9999f);
    setLayout(fgl);
    setBorder(GuiUtilities.createPaddedTitleBorder("Zonal Average Defaults"));

    add(new JLabel("Latitude Axis: "), new FGConstraint(0, 0, 1.0, 0.5));
    add(QuickBox.createLeftBox(directionMenu_), new FGConstraint(1, 0, 0.0, 0.5));
    add(QuickBox.createLeftBox(new JLabel("From "), latMinTF_, new JLabel("°N to "), latMaxTF_,
      new JLabel("°N")), new FGConstraint(1, 1, 0.0, 0.5));
    add(new JLabel("Colors: "), new FGConstraint(0, 2, 1.0, 0.5));
    add(QuickBox.createLeftBox(new JLabel("Line: "), strokeMenu_, new JLabel(", Grid Opacity: "),
      gOpacitySpinner_, new JLabel("%")), new FGConstraint(1, 2, 0.0, 0.5));

    // refresh runs before any listener is attached, so filling the controls here stores nothing.
    refresh();

    directionMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A combo box also fires DESELECTED for the item it leaves; only the new choice is stored.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        if (refreshing_) return;
        PREFS.setInt("llZonalDirection", directionMenu_.getSelectedIndex());
      }
    });
    strokeMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        if (refreshing_) return;
        PREFS.set("llZonalStrokeColor", strokeMenu_.getSelectedColor());
      }
    });
    // The spinner's change events carry no state, so the refreshing_ check alone keeps refresh's
    // setValue from writing back.
    gOpacitySpinner_.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (refreshing_) return;
        PREFS.setInt("llZonalGridOpacity", gOpacitySpinner_.getIntValue());
      }
    });

    // Enter and focus loss store the range.
    ActionListener tfAL = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleTF();
      }
    };
    FocusAdapter tfFL = new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        handleTF();
      }
    };
    latMinTF_.addActionListener(tfAL);
    latMinTF_.addFocusListener(tfFL);
    latMaxTF_.addActionListener(tfAL);
    latMaxTF_.addFocusListener(tfFL);
  }

  /**
   * Stores the latitude range if both fields hold latitudes, -90 to 90, with the minimum below
   * the maximum; else the fields go back to the stored range.
   */
  private void handleTF() {
    try {
      double min = Functions.parseDouble(latMinTF_.getText());
      double max = Functions.parseDouble(latMaxTF_.getText());
      // The pair is stored only together, so a minimum and maximum from different edits never mix.
      // For example, 30 to -30 fails min < max and nothing is stored.
      if ((min >= -90) && (max <= 90) && (min < max)) {
        PREFS.setDouble("llZonal_lat_axis_min", min);
        PREFS.setDouble("llZonal_lat_axis_max", max);
      }
    } catch (Exception exc) {}
    // This runs whether the values were stored, rejected or failed to parse. A rejected entry goes
    // back to the stored range, and an accepted one is rewritten in the PFORMAT_2 format.
    refresh();
  }

  @Override
  public void refresh() {
    refreshing_ = true;
    // Any stored nonzero direction shows as Horizontal, so a stored 2 selects index 1.
    directionMenu_.setSelectedIndex(PREFS.getInt("llZonalDirection") == 0 ? 0 : 1);
    latMinTF_.setText(Constants.PFORMAT_2.sprintf(PREFS.getDouble("llZonal_lat_axis_min")));
    latMaxTF_.setText(Constants.PFORMAT_2.sprintf(PREFS.getDouble("llZonal_lat_axis_max")));
    strokeMenu_.setSelectedColor(PREFS.getColor("llZonalStrokeColor"));
    gOpacitySpinner_.setValue(PREFS.getInt("llZonalGridOpacity"));
    refreshing_ = false;
  }
}
