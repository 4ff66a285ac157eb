package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * Subpanel for what happens at launch: the splash screen and the open-file dialog.
 */
public class LaunchPrefsPanel extends AbstractPrefsPanel {

  private JCheckBox splashCB_ = new JCheckBox("Show splash screen");
  private JCheckBox fileDialogCB_ = new JCheckBox("Show open-file dialog when no file is given");

  public LaunchPrefsPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(GuiUtilities.createPaddedTitleBorder("At Launch"));
    splashCB_.setOpaque(false);
    fileDialogCB_.setOpaque(false);
    add(splashCB_);
    add(fileDialogCB_);
    // Lets the section widen to the others' width in MiscPrefsPanel.
    add(Box.createHorizontalGlue());

    refresh();

    // No SELECTED filter, since unchecking must be stored too.
    splashCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (refreshing_) return;
        PREFS.setBoolean("gen_splashAtLaunch", splashCB_.isSelected());
      }
    });
    fileDialogCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (refreshing_) return;
        PREFS.setBoolean("gen_fileDialogAtLaunch", fileDialogCB_.isSelected());
      }
    });
  }

  @Override
  public void refresh() {
    refreshing_ = true;
    splashCB_.setSelected(PREFS.getBoolean("gen_splashAtLaunch"));
    fileDialogCB_.setSelected(PREFS.getBoolean("gen_fileDialogAtLaunch"));
    refreshing_ = false;
  }
}
