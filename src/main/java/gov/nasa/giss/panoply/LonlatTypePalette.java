/*
 * Provides the plot-type control for a lon-lat plot: a small labeled combo box and the menu bar's
 * two type items share one action. Choosing either updates the other and stores the choice as
 * llPlotType in the plot description, and the initial selection is read from that description.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * A ControlsPanel for use with LonlatPlot; provides plot-type selection
 *
 */
public class LonlatTypePalette extends AbstractControlsPanel {

    private JComboBox lonlatTypeMenu_;
    private PanMenuBar mbar_;

    LonlatTypePalette(AbstractPlot plot, AbstractData data, PanMenuBar mbar) {

        super(plot, data);
        mbar_ = mbar;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setName("lltype-controls");

        // --- LonlatType components ---

        JLabel lonlatLabel = new JLabel("Type: "); 

        // The combo box and the menu items share one action
        //
        PlotTypeAction spa = new PlotTypeAction();
        lonlatTypeMenu_ = new JComboBox<String>(Constants.LL_TYPES);
        lonlatTypeMenu_.setAction(spa);
        // Both menu items are found by name and given the same action as the combo box.
        mbar_.getItemByName("lonlat_type_menu", "make-map").setAction(spa);
        mbar_.getItemByName("lonlat_type_menu", "make-zonal").setAction(spa);

        // Initial selection comes from the plot description
        String s = description_.getString("llPlotType");
        lonlatTypeMenu_.setSelectedItem(s);
        // Any exception from the text lookup is ignored, so a stored type with no matching menu
        // item only leaves the menu unchecked.
        try {
            mbar_.getItemByText("lonlat_type_menu", s).setSelected(true);
        } catch (Exception exc) {
            // Not a big deal
        }
        
        // layout
        QuickBox lonlatBox = QuickBox.createLeftBox(lonlatLabel, lonlatTypeMenu_);
        GuiUtilities.setSizeSmall(lonlatLabel);
        GuiUtilities.setSizeSmall(lonlatTypeMenu_);

        add(lonlatBox);
    }

    class PlotTypeAction extends AbstractAction {
        /**
         * True while actionPerformed runs; setting the combo box selection inside it can fire the
         * action again, and this flag makes that nested call return at once.
         */
        boolean busy = false;
        
        PlotTypeAction() {
            super("");
        }

        public void actionPerformed(ActionEvent e) {
            // Guard against re-entrant calls while updating the selection
            //
            if (busy) return;
            busy = true;
            //
            Object source = e.getSource();
            XmlResourceBundle menuProps = AppResourceBundle.MENU.get();
            if (source instanceof JMenuItem) {
        	// A menu item's text picks the combo entry: exactly Map selects the map entry, and any
        	// other text selects the zonal one.
        	String s = ((JMenuItem)source).getText();
        	if (s.equals("Map")) {
        	    lonlatTypeMenu_.setSelectedItem(menuProps.getString("make-map"));
        	}
        	else {
        	    lonlatTypeMenu_.setSelectedItem(menuProps.getString("make-zonal"));
        	}
            }

            String s = (String) lonlatTypeMenu_.getSelectedItem();
            // The combo box selection decides both menu checkmarks and the stored description
            // value, whichever control fired.
            mbar_.getItemByName("lonlat_type_menu", "make-map").setSelected(s.equals(menuProps.getString("make-map")));
            mbar_.getItemByName("lonlat_type_menu", "make-zonal").setSelected(s.equals(menuProps.getString("make-zonal")));
            description_.setString("llPlotType", lonlatTypeMenu_.getSelectedItem().toString());
            //
            busy = false;
        }
    }

}
