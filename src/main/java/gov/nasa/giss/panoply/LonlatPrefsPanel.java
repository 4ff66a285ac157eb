/*
 * Builds the preferences page for new lon-lat plots, with a centered heading, a plot-type menu,
 * and the map and zonal preference subpanels. Each sits in its own FlexingGridLayout row, with
 * spacer rows between them. Choosing a type stores it under llPlotType, and refresh reloads the
 * menu and both subpanels from the preferences.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class LonlatPrefsPanel extends AbstractPrefsPanel {

    private JComboBox lonlatTypeMenu_;
    private LonlatMapPrefsPanel mapPanel_;
    private LonlatZonalPrefsPanel zonalPanel_;

    public LonlatPrefsPanel() {

    	JLabel topText = new JLabel("When creating a new lon-lat plot, set…", SwingConstants.CENTER);
    	topText.setAlignmentX(CENTER_ALIGNMENT);

        // --- LonlatType menu ---
        //
        lonlatTypeMenu_ = new JComboBox<String>(Constants.LL_TYPES);

        QuickBox typeBox = QuickBox.createCenterBox(new JLabel("Plot Type: "), lonlatTypeMenu_);

        mapPanel_ = new LonlatMapPrefsPanel();
        zonalPanel_ = new LonlatZonalPrefsPanel();

        FlexingGridLayout fgl = new FlexingGridLayout(1, 8, 0, 2);
        setLayout(fgl);
        setBorder(Constants.QUIET_DRAG_BORDER);

        int row = 0;
        add(topText, new Point(0, row));
        row++;
        add(Box.createVerticalStrut(2), new Point(0, row));
        row++;

        add(typeBox, new Point(0, row));
        row++;
        add(Box.createVerticalStrut(2), new Point(0, row));
        row++;

        add(mapPanel_, new FGConstraint(new Rectangle(0, row, 1, 1), true));
        row++;
        add(Box.createVerticalStrut(2), new Point(0, row));
        row++;

        add(zonalPanel_, new FGConstraint(new Rectangle(0, row, 1, 1), true));

        // Runs before the item listener is attached, so loading the saved type does not write it
        // back.
        refresh();

        lonlatTypeMenu_.setMaximumSize(lonlatTypeMenu_.getPreferredSize());

        // Add listeners
        //

        lonlatTypeMenu_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A change fires DESELECTED for the old item and SELECTED for the new one; only
                // the latter is saved, so each change writes once.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                if (refreshing_) {
                    return;
                }
                PREFS.set("llPlotType", lonlatTypeMenu_.getSelectedItem());
            }
        });
    }

    @Override
    public void refresh() {

        // While this flag is set the menu listener ignores selection changes, so reloading the
        // stored value never writes to the preferences.
        refreshing_ = true;
        lonlatTypeMenu_.setSelectedItem(PREFS.getString("llPlotType"));

        mapPanel_.refresh();
        zonalPanel_.refresh();

        refreshing_ = false;
    }
}
