/*
 * Builds a preferences panel whose four controls (plot size, interpolation on/off, background
 * colour and label typeface) show and edit defaults kept in the shared PREFS store for new plots.
 * The constructor lays the controls out in a grid, fills them from PREFS through refresh() and
 * only then attaches listeners that write each change straight back to PREFS. refresh() raises the
 * refreshing_ flag while it sets the controls, so the listeners skip the events that refresh
 * itself causes.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.color.BWColorMenu;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class CommonPrefsPanel extends AbstractPrefsPanel {

  private PlotSizeMenu sizeMenu_;
  private JCheckBox interpolateCB_;
  private JComboBox fontMenu_;
  private BWColorMenu backgroundMenu_;

  public CommonPrefsPanel() {
    JLabel topText = new JLabel("When creating a new plot, set…", SwingConstants.CENTER);
    topText.setAlignmentX(CENTER_ALIGNMENT);

    sizeMenu_ = new PlotSizeMenu();
    interpolateCB_ = new JCheckBox("On");
    backgroundMenu_  = new BWColorMenu();
    fontMenu_ = new FontMenu();

    interpolateCB_.setOpaque(false);

    // Columns 0 and 3 get very large weights, so most spare width goes to them and the label and
    // control columns (1 and 2) stay grouped together. Row 8 gets the same treatment for spare
    // height.
    FlexingGridLayout fgl = new FlexingGridLayout(4, 9, 0, 2);
    fgl.setColumnWeight(0, 9999f);
    fgl.setColumnWeight(3, 9999f);
    fgl.setRowWeight(8, 9999f);
    setLayout(fgl);
    setBorder(Constants.QUIET_DRAG_BORDER);

    // Rows are numbered in the order the pairs are added, so reordering or inserting a setting
    // only means moving its add() pair. Labels sit in column 1 and their controls in column 2.
    int row = 0;
    add(topText, new FGConstraint(0, row, 4, 1));
    row++;
    add(Box.createVerticalStrut(4), new FGConstraint(0, row));
    row++;
    add(new JLabel("Plot Size: "), new FGConstraint(1, row, 1, 1, 1.0, 0.5));
    add(sizeMenu_, new FGConstraint(2, row, 1, 1, 0.0, 0.5));
    row++;
    add(new JLabel("Interpolation: "), new FGConstraint(1, row, 1, 1, 1.0, 0.5));
    add(interpolateCB_, new FGConstraint(2, row, 1, 1, 0.0, 0.5));
    row++;
    add(new JLabel("Background: "), new FGConstraint(1, row, 1, 1, 1.0, 0.5));
    add(backgroundMenu_, new FGConstraint(2, row, 1, 1, 0.0, 0.5));
    row++;
    add(new JLabel("Labels Typeface: "), new FGConstraint(1, row, 1, 1, 1.0, 0.5));
    add(fontMenu_, new FGConstraint(2, row, 1, 1, 0.0, 0.5));
    row++;
    add(Box.createVerticalGlue(), new Point(0, row));

    // Called before any listener is attached, so loading the stored values here does not write
    // them back to PREFS.
    refresh();

    interpolateCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A check box carries meaning in both states, so this listener does not filter on SELECTED
        // the way the menu listeners below do.
        if (refreshing_) {return;}
        PREFS.setBoolean("interpolate", interpolateCB_.isSelected());
      }
    });

    backgroundMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Changing a combo selection fires a DESELECTED event for the old item and a SELECTED
        // event for the new one; only the second is acted on, so each change is written once.
        if (e.getStateChange() != ItemEvent.SELECTED) {return;}
        if (refreshing_) {return;}
        PREFS.set("background", backgroundMenu_.getSelectedColor());
      }      
    });

    fontMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {return;}
        if (refreshing_) {return;}
        PREFS.set("font_master", fontMenu_.getSelectedItem().toString());
      }      
    });

    sizeMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {return;}
        if (refreshing_) {return;}
        PREFS.setDouble("plot_size", sizeMenu_.getSelectedSize());
      }            
    });
  }

  /**
   * Reloads every control from PREFS. The flag stays raised from the first setter to the last, so
   * no listener copies a half-updated state back into PREFS.
   */
  public void refresh() {
    refreshing_ = true;
    sizeMenu_.setSelectedSize(PREFS.getDouble("plot_size"));
    interpolateCB_.setSelected(PREFS.getBoolean("interpolate"));
    backgroundMenu_.setSelectedColor(PREFS.getColor("background"));
    fontMenu_.setSelectedItem(PREFS.getString("font_master"));
    refreshing_ = false;
  }
}
