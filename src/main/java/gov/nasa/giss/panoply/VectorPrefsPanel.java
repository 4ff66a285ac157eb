/*
 * Edits three vector preferences with a style menu, a color menu and an opacity spinner, laid out
 * in a two-row grid. The constructor loads the stored values through refresh before it adds the
 * listeners. After that, each listener writes its control's value to the preferences as soon as it
 * changes, unless refresh is the one changing it.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
 * Subpanel for vector defaults: style, color and opacity.
 */
public class VectorPrefsPanel extends AbstractPrefsPanel {

  private JComboBox<VectorStyle> styleMenu_ = new JComboBox<VectorStyle>(VectorStyle.values());
  private ColorMenu colorMenu_ = ColorMenu.createRainbowMenu();
  private PercentSpinner opacitySpinner_ = new PercentSpinner();

  public VectorPrefsPanel() {
    GuiUtilities.setSizeSmall(opacitySpinner_);
    FlexingGridLayout fgl = new FlexingGridLayout(4, 2, 0, 2);
    fgl.setColumnWeight(3, 9999f);
    setLayout(fgl);
    setBorder(GuiUtilities.createPaddedTitleBorder("Vector Defaults"));

    add(new JLabel("Style: "), new FGConstraint(0, 0, 1.0, 0.5));
    add(QuickBox.createLeftBox(styleMenu_), new FGConstraint(1, 0, 0.0, 0.5));
    add(new JLabel("Color: "), new FGConstraint(0, 1, 1.0, 0.5));
    add(QuickBox.createLeftBox(colorMenu_, new JLabel(", Opacity: "), opacitySpinner_),
      new FGConstraint(1, 1, 0.0, 0.5));

    refresh();

    styleMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A combo box fires DESELECTED for the old item and SELECTED for the new one, and only
        // SELECTED stores, so each change writes the preference once.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        if (refreshing_) return;
        PREFS.set("vector_style", styleMenu_.getSelectedItem().toString());
      }
    });
    colorMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        if (refreshing_) return;
        PREFS.set("vector_color", colorMenu_.getSelectedColor());
      }
    });
    opacitySpinner_.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (refreshing_) return;
        PREFS.setInt("vector_WEIGHT", opacitySpinner_.getIntValue());
      }
    });
  }

  @Override
  public void refresh() {
    // This flag is set while the setters below fire their events, so the listeners skip them;
    // without it, loading the values would write them straight back.
    refreshing_ = true;
    for (VectorStyle vstyle : VectorStyle.values()) {
      // Compares the stored text with each style, ignoring case; if none matches, the menu keeps
      // its current selection.
      if (vstyle.nameMatchesIC(PREFS.getString("vector_style"))) styleMenu_.setSelectedItem(vstyle);
    }
    colorMenu_.setSelectedColor(PREFS.getColor("vector_color"));
    opacitySpinner_.setValue(PREFS.getInt("vector_WEIGHT"));
    refreshing_ = false;
  }
}
