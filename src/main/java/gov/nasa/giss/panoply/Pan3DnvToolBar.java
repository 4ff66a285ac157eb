/*
 * Builds a toolbar with a create-plot button, a target-window chooser with caption, a show-info
 * button and buttons to remove one or all plots, with spacer panels between the groups. Labels,
 * tooltips and captions come from the DNV resource bundle. refresh brings the create button's icon
 * and all texts in line with the selected target and the label preference; it runs once when built
 * and again after each new selection in the chooser. The selected target decides whether the
 * create button offers a new plot or combining into an existing window.
 */
package gov.nasa.giss.panoply;

import com.explodingpixels.macwidgets.plaf.EmphasizedLabelUI;

import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.ToolbarButton;
import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/******************************************************************************

	A toolbar customized for the Panoply application

 *****************************************************************************/

public class Pan3DnvToolBar extends DnvToolBar {

	private static final ImageIcon CREATE_PLOT1_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/plot.png"));
	private static final ImageIcon CREATE_PLOT2_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/plot2.png"));
	private static final ImageIcon REMOVE_ONE_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/clear.png"));
	private static final ImageIcon REMOVE_ALL_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/clearall.png"));
	/**
	 * As with the other icons, resolved against DnvToolBar's resources.
	 */
	private static final ImageIcon SHOW_INFO_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/info.png"));
	private static final AppPreferences PREFS = AppPreferences.getPrefs();

	private ToolbarButton createButton_;
	private ToolbarButton removeOneButton_;
	private ToolbarButton removeAllButton_;
	private ToolbarButton showInfoButton_;
	private QuickBox targetBox_;
	private DnvTargetMenu targetMenu_;
	private JLabel targetLabel_;


/******************************************************************************
		CONSTRUCTOR
 *****************************************************************************/

	public Pan3DnvToolBar(Action createPlotAction, Action removeOneAction,
			Action removeAllAction, Action showInfoAction) {
		// The four actions are bound to the create, remove-one, remove-all and show-info buttons
		// in that order.
		super();
				
		XmlResourceBundle dnvProps = 
			AppResourceBundle.DNV.get();
			
		createButton_ = new ToolbarButton(
				CREATE_PLOT1_ICON, 
				dnvProps.getString("create-plot"), 
				createPlotAction, 
				dnvProps.getString("create-plot-tip"));
		removeOneButton_ = new ToolbarButton(
				REMOVE_ONE_ICON, 
				dnvProps.getString("remove-one"), 
				removeOneAction, 
				dnvProps.getString("remove-one-tip"));
		removeAllButton_ = new ToolbarButton(
				REMOVE_ALL_ICON, 
				dnvProps.getString("remove-all"), 
				removeAllAction, 
				dnvProps.getString("remove-all-tip"));
		showInfoButton_ = new ToolbarButton(
				SHOW_INFO_ICON, 
				dnvProps.getString("show-info"), 
				showInfoAction, 
				dnvProps.getString("show-info-tip"));

		targetMenu_ = new DnvTargetMenu();
		targetMenu_.setToolTipText(dnvProps.getString("target-tip"));
		// Centered to line up with the caption beneath it.
		targetMenu_.setAlignmentX(0.5f);
		
		Component gap1 = Box.createVerticalGlue();
		Component gap2 = Box.createVerticalGlue();
		targetLabel_ = new JLabel(dnvProps.getString("target-window"));
		targetLabel_.setUI(new EmphasizedLabelUI());
		// Glue on both sides of the menu keeps it vertically centered above the caption.
		targetBox_ = QuickBox.createVerticalBox(
				new Component[]{gap1, targetMenu_, gap2, targetLabel_});
		// Gives the caption the same font as the button labels.
		targetLabel_.setFont(createButton_.getFont());
		targetBox_.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		// spacer panels between button groups
		JPanel gap3 = new JPanel(); gap3.setOpaque(false);
		JPanel gap4 = new JPanel(); 

		// The add order is the on-screen order: create group, spacer, info button, spacer, remove
		// buttons.
		add(createButton_);
		add(targetBox_);
		add(gap3);
		add(showInfoButton_);
		add(gap4);
		add(removeOneButton_);
		add(removeAllButton_);
		
		// Runs before the listener exists, so the first refresh happens directly.
		refresh();

		targetMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) { 
				// Only SELECTED events refresh, so one change of target does not refresh twice.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				refresh();
			}
		});
	}
	
/******************************************************************************
		PUBLIC METHODS
 *****************************************************************************/

	public void refresh() {
		XmlResourceBundle dnvProps = 
			AppResourceBundle.DNV.get();

		// Rebuilds the menu's items, then caps its maximum at its preferred size so the box layout
		// cannot widen it.
		targetMenu_.refresh();
		targetMenu_.setMaximumSize(targetMenu_.getPreferredSize());
		
		// Needs a selected item; the plain plot icon stands for a new plot, the other for
		// combining into the chosen window.
		if (getTarget().equals(dnvProps.getString("target-new-plot"))) 
			createButton_.setIcon(CREATE_PLOT1_ICON);
		else createButton_.setIcon(CREATE_PLOT2_ICON);
				
		// With labels on, texts are set and the create text follows the target; with labels off,
		// texts are cleared and the caption leaves its box.
		if (PREFS.getBoolean("gen_labelToolbarIcons")) {
			if (getTarget().equals(dnvProps.getString("target-new-plot"))) {
				createButton_.setText(dnvProps.getString("create-plot"));
				createButton_.setToolTipText(dnvProps.getString("create-plot-tip"));
			} else {
				createButton_.setText(dnvProps.getString("combine-plot"));
				createButton_.setToolTipText(dnvProps.getString("combine-plot-tip"));
			}
			targetLabel_.setAlignmentX(0.5f);
			// Re-adding a child already in the box only moves it to the end, so the caption never
			// appears twice.
			targetBox_.add(targetLabel_);
			removeOneButton_.setText(dnvProps.getString("remove-one"));
			removeAllButton_.setText(dnvProps.getString("remove-all"));
			showInfoButton_.setText(dnvProps.getString("show-info"));

		} else {
			createButton_.setText(null);
			targetBox_.remove(targetLabel_);
			removeOneButton_.setText(null);
			removeAllButton_.setText(null);
			showInfoButton_.setText(null);
		}
	}
	
	/**
	 * A fixed 2000 width lets a box layout stretch the toolbar sideways while its height stays
	 * preferred.
	 */
	public Dimension getMaximumSize() {
		Dimension d = new Dimension(getPreferredSize());
		d.width = 2000;
		return d;
	}

	/**
	 * Yields the menu's selected display string, which refresh compares with the new-plot resource
	 * string.
	 */
	public String getTarget() {
		return (String)targetMenu_.getSelectedItem();
	}

	/**
	 * Triggers the create action just as a user click would.
	 */
	public void clickCreatePlotButton() {
		createButton_.doClick();
	}

}
