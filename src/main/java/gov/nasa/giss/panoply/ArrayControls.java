/*
 * Builds the control strip shown beneath a plot. Its top row chooses the lon-lat plot type, how
 * the arrays are combined and whether to interpolate. Below it sits one titled slice panel per
 * array, whose choosers pick an index along each extra dimension. Each user change is stored in
 * description_ or turned into a Task from data_ and queued on the parent frame. The plot type and
 * interpolation actions are shared with menu bar items, so either control keeps the other in step.
 * Layout is manual: getPreferredSize and doLayout use one centered slice panel or two side-by-side
 * panels, depending on whether slicePanels_[1] exists.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.menu.GissCheckBoxMenuItem;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;
import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
   The Controls Panel is a subpanel of the <code>PlotFrame</code> interior. It contains GUI controls
   for the active (selected) data, which are organized into slice panels, one for 
   each array.
   <p>
   The GUI controls include pull-down menu and button elements.
 */
public class ArrayControls extends AbstractControlsPanel
{
    /**
     * One slot per array. Slot 1 stays null until updateSlicePanel(1) is called, and sizing and
     * layout test that null to choose one-panel or two-panel mode.
     */
    private JPanel[]              slicePanels_ = new JPanel[2];
    private Box                   combinationBox_;
    /**
     * Created only for LonlatData and null otherwise; the later null checks use this to decide
     * whether to add it and its " of " label.
     */
    private JComboBox             lonlatTypeMenu_;
    private JComboBox             combinationMenu_;
    private JCheckBox             interpolateCB_;
    private JCheckBox             linkCB_;

    
    /**
     * Only array 0 gets a slice panel here; a second array's panel is added later through
     * updateSlicePanel.
     */
    ArrayControls(AbstractPlot plot, AbstractData data, PanMenuBar mbar)
    {
        super(plot, data);

        // A null layout is used because doLayout sets every child's bounds by hand.
        setLayout(null);
        setBorder(Constants.STANDARD_BORDER);
        setName("array-controls");
        
        addCombinationPanel(mbar);
        addSlicePanel(0);
    }

    /**
     * Builds combinationBox_ and wires its controls to the menu bar, so mbar must already contain
     * the lonlat_type_menu and plot-menu items that are looked up by name.
     */
    private void addCombinationPanel(PanMenuBar mbar)
    {      
        JLabel plotLabel = new JLabel("Plot ");
        JLabel ofLabel   = null;
                                      
        if(data_ instanceof LonlatData) {
            // One PlotTypeAction instance serves the combo box and both menu items, so its busy_
            // flag has to absorb the echo that each programmatic selection causes.
            PlotTypeAction spa = new PlotTypeAction();
            lonlatTypeMenu_ = new JComboBox(Constants.LL_TYPES);
            lonlatTypeMenu_.setAction(spa);
            
            mbar.getItemByName("lonlat_type_menu", "make-map").setAction(spa);
            mbar.getItemByName("lonlat_type_menu", "make-zonal").setAction(spa);
            
            // The stored plot type string is used both as the combo selection and as the text for
            // finding the matching menu item.
            String s = description_.getString("llPlotType");
            lonlatTypeMenu_.setSelectedItem(s);                            
            ofLabel = new JLabel(" of ");
            // A failed lookup, for example when no menu item carries exactly that text, is ignored
            // and leaves the menu item states unchanged.
            try {    
                mbar.getItemByText("lonlat_type_menu", s).setSelected(true);       
            } catch(Exception exc) {}
        } else {
            // Data that is not lon-lat cannot switch plot type, so the whole submenu is disabled.
            mbar.getItemByName("lonlat_type_menu", "make-map").setEnabled(false);
            mbar.getItemByName("lonlat_type_menu", "make-zonal").setEnabled(false);
            mbar.getMenuByName("lonlat_type_menu").setEnabled(false);
        }

        // With both arrays, every CombinationType is offered. With only array 0, the menu holds
        // just ONE_ARRAY_DEFAULT until updateSlicePanel widens it.
        if(data_.getArray(0) != null && data_.getArray(1) != null) {
            combinationMenu_ = new JComboBox(CombinationType.values());                  
        }
        else if(data_.getArray(0) != null) {
            combinationMenu_ = new JComboBox((new CombinationType[] {CombinationType.ONE_ARRAY_DEFAULT}));
        }
        else if(data_.getArray(1) != null) {}
                  
        // One InterpolateAction is shared by the check box and the menu item, so toggling either
        // control updates both.
        InterpolateAction interpolateAction = new InterpolateAction();
        interpolateCB_ = new JCheckBox("Interpolate");
        interpolateCB_.setAction(interpolateAction);
        // The initial state comes from the description; the menu item is then copied from the
        // check box so both start in agreement.
        interpolateCB_.setSelected(description_.getBoolean("interpolate"));
        interpolateCB_.setToolTipText("Enable/disable interpolation");
        interpolateCB_.setOpaque(false);
        
        GissCheckBoxMenuItem cbmi = (GissCheckBoxMenuItem)mbar.getItemByName("plot-menu", "interpolate");
        cbmi.setAction(interpolateAction);
        cbmi.setSelected(interpolateCB_.isSelected());
        
        
        GuiUtilities.setSizeSmall(plotLabel);
        if(lonlatTypeMenu_ != null) {
            GuiUtilities.setSizeSmall(lonlatTypeMenu_);
            GuiUtilities.setSizeSmall(ofLabel);
        }
        GuiUtilities.setSizeSmall(combinationMenu_);
        GuiUtilities.setSizeSmall(interpolateCB_);
          
          // Build box to hold combination controls.
        combinationBox_ = Box.createHorizontalBox();
        combinationBox_.add(plotLabel);
        if(lonlatTypeMenu_ != null) {
            combinationBox_.add(lonlatTypeMenu_);
            combinationBox_.add(ofLabel);
        }
        combinationBox_.add(combinationMenu_);
        combinationBox_.add(Box.createHorizontalStrut(2));
        combinationBox_.add(interpolateCB_);
        add(combinationBox_);
        

          // Menu listening
        combinationMenu_.addItemListener(
            new ItemListener() {
                // A JComboBox reports both the deselected old item and the selected new one. Only
                // the SELECTED event is acted on, so each change queues exactly one task.
                public void itemStateChanged(ItemEvent e) {
                    if(e.getStateChange() != ItemEvent.SELECTED) return;
                    
                    CombinationType ctype = (CombinationType)combinationMenu_.getSelectedItem();
                    // The choice is recorded in the description before the task is created and
                    // queued.
                    description_.set("combination_type", ctype);
                    
                    Task task = data_.createCombinationTypeTask(ctype);
                    getParentFrame().addTask(task);
                }  
            }
        );
    }


    /**
          Add a slice panel for the indicated array.
     */
    private void addSlicePanel(final int vnum)
    {      
        // ncarray may be null, which yields a panel titled only with its number and a "None
        // selected" label instead of choosers.
        final NcArray ncarray = data_.getArray(vnum);
        // A rebuild first detaches the old panel and strips its slicer listeners, because the same
        // slicer objects are added again below.
        if(slicePanels_[vnum] != null)
            removeSlicePanel(vnum);
            
          // Set up panel for structure slicer menus and create a titled border with array name.
        slicePanels_[vnum] = new JPanel();
        slicePanels_[vnum].setOpaque(false);
        slicePanels_[vnum].setLayout(new BoxLayout(slicePanels_[vnum], BoxLayout.Y_AXIS));
        slicePanels_[vnum].setName("[slice panel " + (vnum) + "]");

        TitledBorder b = null;
        if(ncarray == null) {
             // Titles number arrays from 1 while vnum counts from 0, so vnum 1 gives "Array 2".
             b = new TitledBorder("Array " + (vnum + 1));
        }
        else
            b = new TitledBorder("Array " + (vnum + 1) + ": " + ncarray.getName());

        GuiUtilities.setSizeSmall(b);
        slicePanels_[vnum].setBorder(b);

          
          // Create and add either a "No Slicers" label or the slice panels.
        
        JLabel sliceLabel = null;
        if(ncarray == null) {
            sliceLabel = new JLabel("None selected");
        }     
        else if(ncarray.getSlicers().length == 2) {
            // When getSlicers returns exactly two entries, this label replaces the choosers. Any
            // other length adds every non-null slicer instead.
            sliceLabel = new JLabel("No additional dimensions");
        }
        if(sliceLabel != null) {
            sliceLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            GuiUtilities.setSizeSmall(sliceLabel);
            slicePanels_[vnum].add(sliceLabel);
        }
        else {
            NcSliceChooser[] slicers = ncarray.getSlicers();          
            for(int i = 0; i < slicers.length; i++) {
                NcSliceChooser slicer = slicers[i];              
                if(slicer != null) {
                    // The loop index and slicer are copied into finals so the listener below can
                    // capture them.
                    final int ii = i;
                    final NcSliceChooser fslicer = slicer;
                    fslicer.setAlignmentX(Component.LEFT_ALIGNMENT);
                    fslicer.setOpaque(false);

                    slicePanels_[vnum].add(fslicer);
                    
                      // Update data selection on change of dimension indice.
                    fslicer.addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {                  
                                // The chooser's current index, together with the array number and
                                // slicer position, tells data_ which slice to load. For example,
                                // picking index 5 on slicer 3 of array 0 queues createSliceTask(0,
                                // 3, 5).
                                int index = fslicer.getSelectedIndex();
                                                            
                                Task task = data_.createSliceTask(vnum, ii, index);
                                getParentFrame().addTask(task);
                            }
                        }
                    );
                    
                }
            }
        }
        add(slicePanels_[vnum]);
        
    }



    /**
     * Rebuilds the slice panel for array vnum. The first time the combination menu holds a single
     * entry, it also widens that menu to all the other choices.
     */
    public void updateSlicePanel(int vnum)
    {
        addSlicePanel(vnum);
        
        // More than one item means the two-array choices are already present, so the menu is left
        // unchanged.
        if(combinationMenu_.getItemCount() > 1) return;
        

        CombinationType cts[] = CombinationType.values();
        for(CombinationType ct: cts) {
            if(ct != CombinationType.ONE_ARRAY_DEFAULT) {
                combinationMenu_.addItem(ct);
            }
        }
        
        combinationMenu_.setMaximumSize(combinationMenu_.getPreferredSize());
        // Selecting TWO_ARRAYS_DEFAULT fires the item listener above, which stores the choice and
        // queues the combination task. The size cap set just before limits how far the refilled
        // menu can stretch in the box.
        combinationMenu_.setSelectedItem(CombinationType.TWO_ARRAYS_DEFAULT);

        validate();
    }
    
    

    /**
          Remove the slice panel for an indicated array.
     */
    private void removeSlicePanel(int vnum)
    {
        // Detaches the panel from this container, then removes every action listener on its
        // slicers, including any not added by this class. Without this, a rebuild would leave
        // duplicate listeners that queue duplicate slice tasks.
        remove(slicePanels_[vnum]);  
        
        for(Component child: slicePanels_[vnum].getComponents()) {
            if(child == null) continue;
            if(!(child instanceof NcSliceChooser)) continue;
            
            NcSliceChooser slicer = (NcSliceChooser)child;
            
            ActionListener[] listeners = slicer.getActionListeners();
            for(ActionListener al: listeners) {
                slicer.removeActionListener(al);
            }
        }
    }
  
    

    /**
     * Width is always twice the wider slice panel, plus a 6-pixel gap and the insets, even with
     * one array. For example, insets of 4 and a 200-wide panel give 4 + 400 + 6 + 4 = 414. Height
     * stacks the combination row, a 2-pixel gap and the taller panel.
     */
    public Dimension getPreferredSize()
    {
        Dimension d = null;
        Insets    ins = getInsets();

        Dimension d0 = slicePanels_[0].getPreferredSize();
        
        if(slicePanels_[1] == null) {       

              // When only one array is present, the slice gets a width equal to the total.
            int w = ins.left + 2*d0.width + 6 + ins.right;
            int h = ins.top + combinationBox_.getPreferredSize().height + 2
                    + d0.height + ins.bottom;
            d = new Dimension(w, h);
        }
        else {
            Dimension d1 = slicePanels_[1].getPreferredSize();
            
              // When two arrays, each slicer gets half the total width.
            int w = ins.left + 2*Math.max(d0.width,d1.width) + 6 + ins.right;
            int h = ins.top + combinationBox_.getPreferredSize().height + 2 
                    + Math.max(d0.height,d1.height) + ins.bottom;
            d = new Dimension(w, h);
        }
        return d;
    }
    
    
    
    /**
          Layout the boxes and slicers, in one of two modes.
          <ul>
          <li> If there is only one array, then center the slicer horizontally 
               in the full width.
          <li> If there are two arrays, give each slicer half the total width.
          </ul>
     */
    public void doLayout()
    {
          // Attributes of the entire panel.
        Insets ins = getInsets();
        int    w   = getWidth();

          // Attributes of the top box (slicer traffic-cop).
        int tw = combinationBox_.getPreferredSize().width;
        int th = combinationBox_.getPreferredSize().height; 
        int btop  = ins.top + th + 2;
        // bw is half the inner width left after the 6-pixel gap. With w = 414 and insets of 4, bw
        // = (414 - 8 - 6) / 2 = 200.
        int bw = (w - ins.left - ins.right - 6) / 2;
        // The combination row keeps its preferred size and is centered horizontally at the top
        // inset.
        combinationBox_.setBounds((w - tw)/2, ins.top, tw, th);

        if(slicePanels_[1] == null) {
            
              // If only one slicer, then make it centered, but constrained to the available width.
            int ww = Math.max(bw, Math.min(w - ins.left - ins.right, slicePanels_[0].getPreferredSize().width));
            slicePanels_[0].setBounds((w-ww)/2, btop, ww, slicePanels_[0].getPreferredSize().height);
        }
        else {
            
              // If two slicers, then place them side by side.
            slicePanels_[0].setBounds(ins.left, btop, bw, slicePanels_[0].getPreferredSize().height);
            // The second panel starts 2 pixels past the first. Both get width bw and share the top
            // edge btop.
            slicePanels_[1].setBounds(ins.left + bw + 2, btop, bw, slicePanels_[1].getPreferredSize().height);
        }

    }
    
    
    
    class PlotTypeAction extends AbstractAction
    {
        private boolean busy_;
        
        PlotTypeAction()
        {
            super("");
        }
        
        
        public void actionPerformed(ActionEvent e)
        {
            // Setting the combo selection or menu item states below can invoke this action again;
            // the flag makes those nested calls return at once.
            if(busy_) return;
            busy_ = true;
            
            Object source = e.getSource();
            XmlResourceBundle menuProps = AppResourceBundle.MENU.get();
            
            // A menu item source is mapped onto the combo box first: the text "Map" selects the
            // make-map entry, and any other text selects make-zonal. When the combo box itself
            // fires, its own selection is used as is.
            if(source instanceof JMenuItem) {
                String s = ((JMenuItem)source).getText();
                if(s.equals("Map")) {
                    lonlatTypeMenu_.setSelectedItem(menuProps.getString("make-map"));
                }
                else {
                    lonlatTypeMenu_.setSelectedItem(menuProps.getString("make-zonal"));
                }
            }
              
            String s = (String)lonlatTypeMenu_.getSelectedItem();
            
            PlotFrame pf = getParentFrame();
            // With no parent frame the menu items are not synchronized, but the description is
            // still updated.
            if(pf != null) {
                PanMenuBar mbar = (PanMenuBar)pf.getJMenuBar();
                mbar.getItemByName("lonlat_type_menu", "make-map").setSelected(s.equals(menuProps.getString("make-map")));
                mbar.getItemByName("lonlat_type_menu", "make-zonal").setSelected(s.equals(menuProps.getString("make-zonal")));
            }
            // The description keeps the displayed string, which addCombinationPanel reads back to
            // restore the selection.
            description_.setString("llPlotType", lonlatTypeMenu_.getSelectedItem().toString());
              
            busy_ = false;
        }  
        
    } // PlotTypeAction
    
    

    class InterpolateAction extends AbstractAction
    {
        private boolean busy_;
        
        InterpolateAction()
        {
            super("Interpolate");
        }
        
        
        public void actionPerformed(ActionEvent e)
        {
            if(busy_) return;
            busy_ = true;
            
            Object source = e.getSource();
            // The new state is read from whichever button fired, and the other control is set to
            // match before the task is queued.
            boolean setOn = ((AbstractButton)source).isSelected();
            
            if(source instanceof JCheckBox) {
                PlotFrame pf = getParentFrame();
                if(pf != null) {
                    PanMenuBar mbar = (PanMenuBar)pf.getJMenuBar();
                    mbar.getItemByName("plot-menu", "interpolate").
                        setSelected(setOn);
                }
            }
            else if(source instanceof JCheckBoxMenuItem || source instanceof GissCheckBoxMenuItem) {
                interpolateCB_.setSelected(setOn);
            }
              
            // The interpolation change is applied through a Task from data_ that runs on the
            // parent frame.
            Task task = data_.createInterpolatedTask(setOn);
            getParentFrame().addTask(task);

            busy_ = false;
        }  
        
    } // InterpolateAction
    
    
    
} // end, ArrayControls class
