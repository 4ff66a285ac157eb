/*
 * Shows and edits four output preferences in a vertical panel: the default image format, and three
 * check boxes for the save dialog and for vectorized saving and printing. refresh loads them from
 * PREFS with refreshing_ set. The listeners, added after the first refresh, write each user change
 * straight to PREFS and ignore changes made while loading.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Subpanel for saving and printing plots: the default image format, whether the save dialog
 * always shows, and full vectorization of saved (PDF, PS) and printed output.
 */
public class OutputPrefsPanel extends AbstractPrefsPanel {

  // The formats that saving (and PanoplyCL) choose by file name extension.
  private JComboBox<String> formatMenu_ = new JComboBox<String>(new String[] {"PNG", "GIF", "PDF", "PS"});
  private JCheckBox dialogCB_ = new JCheckBox("Always show the save dialog");
  private JCheckBox saveVectorCB_ = new JCheckBox("Fully vectorize saved PDF and PS");
  private JCheckBox printVectorCB_ = new JCheckBox("Fully vectorize printing");

  public OutputPrefsPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(GuiUtilities.createPaddedTitleBorder("Output"));
    // Capped at its preferred size so the Y-axis box does not widen the menu.
    formatMenu_.setMaximumSize(formatMenu_.getPreferredSize());
    for (JCheckBox cb : new JCheckBox[] {dialogCB_, saveVectorCB_, printVectorCB_}) {
      cb.setOpaque(false);
      cb.setAlignmentX(LEFT_ALIGNMENT);
    }
    QuickBox formatBox = QuickBox.createLeftBox(new JLabel("Save Images As: "), formatMenu_);
    formatBox.setAlignmentX(LEFT_ALIGNMENT);
    add(formatBox);
    add(dialogCB_);
    add(saveVectorCB_);
    add(printVectorCB_);

    refresh();

    formatMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Only the SELECTED event of a combo box change is stored; the old item's DESELECTED event
        // is ignored.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        if (refreshing_) return;
        // Stores the shown string, such as "PDF".
        PREFS.set("gen_saveExtension", formatMenu_.getSelectedItem());
      }
    });
    dialogCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Check boxes fire for both states, and each event stores the current one.
        if (refreshing_) return;
        PREFS.setBoolean("gen_saveDialogAlways", dialogCB_.isSelected());
      }
    });
    saveVectorCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (refreshing_) return;
        PREFS.setBoolean("gen_saveFullVectorization", saveVectorCB_.isSelected());
      }
    });
    printVectorCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (refreshing_) return;
        PREFS.setBoolean("gen_printFullVectorization", printVectorCB_.isSelected());
      }
    });
  }

  @Override
  public void refresh() {
    refreshing_ = true;
    // A stored value that is not one of the four items leaves the non-editable combo box's
    // selection unchanged.
    formatMenu_.setSelectedItem(PREFS.getString("gen_saveExtension"));
    dialogCB_.setSelected(PREFS.getBoolean("gen_saveDialogAlways"));
    saveVectorCB_.setSelected(PREFS.getBoolean("gen_saveFullVectorization"));
    printVectorCB_.setSelected(PREFS.getBoolean("gen_printFullVectorization"));
    refreshing_ = false;
  }
}
