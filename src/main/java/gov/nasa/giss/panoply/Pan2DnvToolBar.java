/*
 * Builds a toolbar with a create-plot button, a target-window chooser with caption, a spacer, and
 * buttons to remove one plot, remove all plots and toggle the layout panel. Button labels,
 * tooltips and captions come from the DNV resource bundle. refresh brings icons and texts in line
 * with the chosen target and two preferences; it runs once at the end of construction and again
 * whenever the chooser selects a new item. The selected target decides whether the create button
 * offers a new plot or combining into an existing one.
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

public class Pan2DnvToolBar extends DnvToolBar {

	/**
	 * Icons load from the DnvToolBar class's resource folder, not this class's.
	 */
	private static final ImageIcon CREATE_PLOT1_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/plot.png"));
	private static final ImageIcon CREATE_PLOT2_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/plot2.png"));
	private static final ImageIcon REMOVE_ONE_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/clear.png"));
	private static final ImageIcon REMOVE_ALL_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/clearall.png"));
	private static final ImageIcon HIDE_CDL_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/hidecdl.png"));
	private static final ImageIcon SHOW_CDL_ICON = new ImageIcon(
			DnvToolBar.class.getResource("resources/toolbar/showcdl.png"));
	private static final AppPreferences PREFS = AppPreferences.getPrefs();

	private ToolbarButton createButton_;
	private ToolbarButton removeOneButton_;
	private ToolbarButton removeAllButton_;
	private ToolbarButton toggleCdlButton_;
	private QuickBox targetBox_;
	private DnvTargetMenu targetMenu_;
	private JLabel targetLabel_;


/******************************************************************************
		CONSTRUCTOR
 *****************************************************************************/

	public Pan2DnvToolBar() {}

	/**
	 * The four actions are bound to the create, remove-one, remove-all and layout-toggle buttons
	 * in that order.
	 */
	public Pan2DnvToolBar(Action createPlotAction, Action removeOneAction,
						Action removeAllAction, Action toggleLayoutAction) {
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
		toggleCdlButton_ = new ToolbarButton(
				HIDE_CDL_ICON, 
				dnvProps.getString("toggle-layout"), 
				toggleLayoutAction, 
				dnvProps.getString("toggle-layout-tip"));

		targetMenu_ = new DnvTargetMenu();
		targetMenu_.setToolTipText(dnvProps.getString("target-tip"));
		// Centered so it lines up with the caption in the vertical box.
		targetMenu_.setAlignmentX(0.5f);
		
		Component gap1 = Box.createVerticalGlue();
		Component gap2 = Box.createVerticalGlue();
		targetLabel_ = new JLabel(dnvProps.getString("target-window"));
		targetLabel_.setUI(new EmphasizedLabelUI());
		// Glue above and below the menu keeps it vertically centered, with the caption at the
		// bottom.
		targetBox_ = QuickBox.createVerticalBox(
				new Component[]{gap1, targetMenu_, gap2, targetLabel_});
		// Matches the caption's font to the buttons' label font.
		targetLabel_.setFont(createButton_.getFont());
		targetBox_.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		// invisible spacer panel
		JPanel gap3 = new JPanel(); gap3.setOpaque(false);

		// The add order is the on-screen order; the transparent panel separates the create group
		// from the remove and toggle buttons.
		add(createButton_);
		add(targetBox_);
		add(gap3);
		add(removeOneButton_);
		add(removeAllButton_);
		add(toggleCdlButton_);
		
		// Called before the listener is added, so the first refresh happens directly rather than
		// through a selection event.
		refresh();

		targetMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) { 
				// Ignores DESELECTED events so a change of selection refreshes only once.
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

		// The menu's items are rebuilt first; capping its maximum size at the preferred size stops
		// the box layout stretching it.
		targetMenu_.refresh();
		targetMenu_.setMaximumSize(targetMenu_.getPreferredSize());
		
		// Requires a selected item, since getTarget's value is dereferenced; the plain plot icon
		// means a new plot, the other one combining into the chosen window.
		if (getTarget().equals(dnvProps.getString("target-new-plot"))) 
			createButton_.setIcon(CREATE_PLOT1_ICON);
		else createButton_.setIcon(CREATE_PLOT2_ICON);
		
		// The icon shows the action the button will take, so hide is offered while the layout is
		// shown.
		if (PREFS.getBoolean("DW_showCDL"))
			toggleCdlButton_.setIcon(HIDE_CDL_ICON); 
		else
			toggleCdlButton_.setIcon(SHOW_CDL_ICON); 
		
		// With labels on, texts follow the target and toggle state; with labels off, texts are
		// cleared and the caption is taken out of its box.
		if (PREFS.getBoolean("gen_labelToolbarIcons")) {
			if (getTarget().equals(dnvProps.getString("target-new-plot"))) {
				createButton_.setText(dnvProps.getString("create-plot"));
				createButton_.setToolTipText(dnvProps.getString("create-plot-tip"));
			} else {
				createButton_.setText(dnvProps.getString("combine-plot"));
				createButton_.setToolTipText(dnvProps.getString("combine-plot-tip"));
			}
			targetLabel_.setAlignmentX(0.5f);
			// Adding a child that is already in the box moves it to the end, so repeated refreshes
			// leave a single caption.
			targetBox_.add(targetLabel_);
			removeOneButton_.setText(dnvProps.getString("remove-one"));
			removeAllButton_.setText(dnvProps.getString("remove-all"));
			if (PREFS.getBoolean("DW_showCDL"))
				toggleCdlButton_.setText(dnvProps.getString("hide-cdl"));
			else
				toggleCdlButton_.setText(dnvProps.getString("show-cdl"));

		} else {
			createButton_.setText(null);
			targetBox_.remove(targetLabel_);
			removeOneButton_.setText(null);
			removeAllButton_.setText(null);
			toggleCdlButton_.setText(null);
		}
	}
	
	/**
	 * The fixed 2000 width lets the toolbar stretch across a wide window while its height stays at
	 * the preferred height.
	 */
	public Dimension getMaximumSize() {
		Dimension d = new Dimension(getPreferredSize());
		d.width = 2000;
		return d;
	}

	/**
	 * Returns the menu's current item as a display string, compared in refresh against the
	 * resource string for a new plot.
	 */
	public String getTarget() {
		return (String)targetMenu_.getSelectedItem();
	}

	/**
	 * Fires the create action exactly as a user click would.
	 */
	public void clickCreatePlotButton() {
		createButton_.doClick();
	}

}
