/*
 * Shows and edits six application preferences in a vertical panel: the recent file count, two
 * browser options, toolbar labels, and the default color table and its outlier shape. refresh
 * loads every widget from PREFS with refreshing_ set, so the listeners stay quiet while loading;
 * otherwise they write each change straight to PREFS. Some changes also pass the new value on: the
 * recent count resizes RecentFiles and refreshes the front menu bar, and three settings make
 * refreshFrames update the other open windows.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.ColorTableOutlier;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Subpanel for the other settings: the recent files count, the dataset browser's options, the
 * toolbar labels, and the default color table and its outlier shape.
 */
public class MiscMiscPrefsPanel extends AbstractPrefsPanel {

  /**
   * Starts at 10 and allows 0 to 50 in steps of 1; refresh replaces the start value with the one
   * from PREFS.
   */
  private JSpinner recentSpinner_ = new JSpinner(new SpinnerNumberModel(10, 0, 50, 1));
  private JCheckBox expandCB_ = new JCheckBox("Expand new datasets in the browser");
  private JCheckBox listAllCB_ = new JCheckBox("List all variables in the browser");
  private JCheckBox labelIconsCB_ = new JCheckBox("Label toolbar icons");
  private ColorTableMenu colortableMenu_ = new ColorTableMenu(true);
  private JComboBox<ColorTableOutlier> outlierMenu_ = new JComboBox<ColorTableOutlier>(ColorTableOutlier.values());

  public MiscMiscPrefsPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(GuiUtilities.createPaddedTitleBorder("Other"));
    // Capped at their preferred size so the Y-axis box does not widen them across the panel.
    recentSpinner_.setMaximumSize(recentSpinner_.getPreferredSize());
    outlierMenu_.setMaximumSize(outlierMenu_.getPreferredSize());
    for (JComponent c : new JComponent[] {
        QuickBox.createLeftBox(new JLabel("Recent Files: "), recentSpinner_),
        expandCB_, listAllCB_, labelIconsCB_,
        QuickBox.createLeftBox(new JLabel("Color Table: "), colortableMenu_),
        QuickBox.createLeftBox(new JLabel("Outlier Shape: "), outlierMenu_)}) {
      // Made non-opaque so the panel's background shows; left alignment keeps the rows flush in
      // the BoxLayout.
      c.setOpaque(false);
      c.setAlignmentX(LEFT_ALIGNMENT);
      add(c);
    }

    // Loaded before the listeners exist; later refresh calls rely on refreshing_ instead.
    refresh();

    recentSpinner_.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (refreshing_) return;
        int n = ((Number)recentSpinner_.getValue()).intValue();
        PREFS.setInt("gen_recentFileCount", n);
        RecentFiles.getManager().setMaxItems(n);
        // Refreshes the front window's menu bar so it takes up the new count.
        Globals.refreshFrontFrameMenuBar();
      }
    });
    expandCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (refreshing_) return;
        // No window is refreshed for this setting.
        PREFS.setBoolean("gen_expandNewDnvNodes", expandCB_.isSelected());
      }
    });
    listAllCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (refreshing_) return;
        PREFS.setBoolean("DW_listAllVariables", listAllCB_.isSelected());
        refreshFrames();
      }
    });
    labelIconsCB_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (refreshing_) return;
        PREFS.setBoolean("gen_labelToolbarIcons", labelIconsCB_.isSelected());
        refreshFrames();
      }
    });
    colortableMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Combo boxes also fire DESELECTED for the old item; only the new selection is stored.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        if (refreshing_) return;
        PREFS.set("colorbar", colortableMenu_.getSelectedItem());
      }
    });
    outlierMenu_.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        if (refreshing_) return;
        // Stored as the enum's text; refresh matches it back without regard to case.
        PREFS.set("scale_outlier_shape", outlierMenu_.getSelectedItem().toString());
        refreshFrames();
      }
    });
  }

  /**
   * Brings the other open windows (toolbar labels, color bar outliers, the browser's variables)
   * in line with a changed setting; closed windows are passed over.
   */
  private static void refreshFrames() {
    for (Frame f : Frame.getFrames()) {
      // Frame.getFrames also returns disposed frames, which isDisplayable filters out; the
      // preferences window itself is skipped.
      if ((f instanceof AppFrame) && !(f instanceof PrefsFrame) && f.isDisplayable()) ((AppFrame)f).refresh();
    }
  }

  @Override
  public void refresh() {
    // Stays set for the whole load, so each set call below, which fires its listener, writes
    // nothing back.
    refreshing_ = true;
    recentSpinner_.setValue(PREFS.getInt("gen_recentFileCount"));
    expandCB_.setSelected(PREFS.getBoolean("gen_expandNewDnvNodes"));
    listAllCB_.setSelected(PREFS.getBoolean("DW_listAllVariables"));
    labelIconsCB_.setSelected(PREFS.getBoolean("gen_labelToolbarIcons"));
    colortableMenu_.setSelectedItem(PREFS.get("colorbar"));
    // Each shape is compared without regard to case; if none matches, the menu keeps its current
    // shape.
    for (ColorTableOutlier shape : ColorTableOutlier.values()) {
      if (shape.nameMatchesIC(PREFS.getString("scale_outlier_shape"))) outlierMenu_.setSelectedItem(shape);
    }
    refreshing_ = false;
  }
}
