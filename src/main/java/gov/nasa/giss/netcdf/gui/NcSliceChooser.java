/*
 * Builds a one-row panel for picking one index along a netCDF dimension, or for averaging over the
 * whole dimension. A spinner holds a 1-based index and a combo box holds the dimension's bounds,
 * or its values when there are no bounds, and listeners keep the two in step. Spinner changes and
 * toggles of the optional "Avg" box notify registered ActionListeners through fireAction. A
 * dimension of length 1 gets only a static label and no controls, which is why the getters check
 * for a null menu_.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.netcdf.NcDimension;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A GUI component to choose a dimensional coordinate in a variable
 * 
 */
public class NcSliceChooser
extends JPanel
{
   /**
    * The listeners on this object
    */
   private EventListenerList listenerList_ = new EventListenerList(); 
   
   private NcDimension ncdim_;
   /**
    * menu_, spinner_ and smodel_ stay null for a length-1 dimension, and averageCB_ stays null
    * unless appendAvg was true.
    */
   private JComboBox        menu_;
   private JSpinner        spinner_;
   private JCheckBox     averageCB_;
   private SpinnerNumberModel smodel_;

// Simple Constructors =========================================================
   /**
    * Standard constructor
    * @param ncdim
    */
   public NcSliceChooser(NcDimension ncdim)
   {
      this(ncdim, false);
   }
   
   /**
    * Standard constructor
    * @param ncdim
    * @param appendAvg
    */
   public NcSliceChooser(NcDimension ncdim, boolean appendAvg)
   {
      // Fail early, since every later step reads the dimension.
      if (ncdim == null)
      {
         throw new IllegalArgumentException("Dimension is null");
      }
      ncdim_ = ncdim;
      
      setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
      setOpaque(false);
      
      String lname = getLongName();
      // Drops any parenthesised suffix from the long name, so "Time (days)" becomes "Time".
      if (lname.indexOf(" (") > -1)
         lname = lname.substring(0, lname.indexOf(" ("));
      
      int isize = ncdim.getLength();
      // A single-element dimension shows "name: 1 of 1 = value" as plain text and returns before
      // any control or listener is built.
      if (isize == 1)
      {
         String stext = lname + ": 1 of 1 = "; 
         if (ncdim.hasBounds())
            stext += ncdim.getBounds2()[0];
         else  // value if no bounds
            stext += ncdim.getValues2()[0];
            
         JLabel slabel = new JLabel(stext);
         slabel.setAlignmentY(0.5f);
         add(slabel);
         add(Box.createHorizontalGlue());
         GuiUtilities.setSizeSmall(this);
         return;
      }
      JLabel slabel = new JLabel(lname + ": ");
      // The spinner runs from 1 to the dimension length in steps of 1, so a length of 12 gives
      // 1..12, one more than the menu's 0-based index; the listeners undo that shift.
      smodel_ = new SpinnerNumberModel(1, 1, isize, 1);
      spinner_ = new JSpinner(smodel_);
      
      JLabel clabel = new JLabel(" of " + isize + " = ");
      
      // Menu entries use the same bounds-or-values choice as the single-element label.
      menu_ = new JComboBox(ncdim.hasBounds() ? 
                                     ncdim.getBounds2() : ncdim.getValues2());
      menu_.setMaximumRowCount(20);
      
      // Units label, if the dimension has units
      JLabel ulabel = getUnits() != null
                                        ? new JLabel(" " + getUnits())
                                        : null;
      
      if (appendAvg)
      {
         averageCB_ = new JCheckBox("Avg");
         averageCB_.setOpaque(false);
      }

      // Set size of label, spinner and menu
      if (slabel.getPreferredSize().width > 50)
         slabel.setMinimumSize(new Dimension(50, 
                                       slabel.getPreferredSize().height));
      spinner_.setMinimumSize(spinner_.getPreferredSize());
      clabel.setMinimumSize(clabel.getPreferredSize());
      if (menu_.getPreferredSize().width > 50)
         menu_.setMinimumSize(new Dimension(50, 
                                          menu_.getPreferredSize().height));
      
      if (ulabel != null)
         if (ulabel.getPreferredSize().width > 20)
            ulabel.setMinimumSize(new Dimension(20,
                  slabel.getPreferredSize().height));

      add(slabel);
      add(spinner_);
      add(clabel);
      add(menu_);

      if (ulabel != null)
         add(ulabel);
      
      if (averageCB_ != null)
      {
         add(new JLabel("  \u2014  "));
         add(averageCB_);
      }
      
      add(Box.createHorizontalGlue());
      GuiUtilities.setSizeSmall(this);
      
      // Listeners are attached last because they reference spinner_, menu_ and averageCB_, which
      // must already exist.
      addListeners();
   }

   /**
    * Add listeners to the spinner and menu.
    */
   private void addListeners()
   {
      // A spinner change selects the menu entry at value minus 1 (spinner 3 selects index 2) and
      // then notifies listeners.
      spinner_.addChangeListener(new ChangeListener()
      { 
         public void stateChanged(ChangeEvent e)
         {
            // Get the spinner index value
            int ival =
                  ((SpinnerNumberModel)spinner_.getModel())
                  .getNumber().intValue();

            // Set it to the corresponding menu value
            menu_.setSelectedIndex(ival - 1);
            
            fireAction();
            spinner_.repaint();
         }
      });

      // The combo box reports a deselect and a select for each change, so only SELECTED is acted
      // on. Setting the spinner here goes through the spinner's ChangeListener, which is how menu
      // picks reach fireAction.
      menu_.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() != ItemEvent.SELECTED)
               return;
            
            // Set the spinner value to the same index as the menu
            spinner_.setValue(new Integer(menu_.getSelectedIndex() + 1));
         }
      });

      if (averageCB_ != null)
      {
         // Averaging starts on, with the index controls disabled. It is set before the item
         // listener is added, so construction fires no action.
         averageCB_.setSelected(true);
         spinner_.setEnabled(false);
         menu_.setEnabled(false);
         
         averageCB_.addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               // Each toggle flips the enabled state of both index controls and fires an action,
               // whether averaging was turned on or off.
               boolean b = (e.getStateChange() == ItemEvent.SELECTED);
               spinner_.setEnabled(! b);
               menu_.setEnabled(! b);
               fireAction();
            }
         });
      }
   }
   
   public String getLongName()
   {
      return ncdim_.getLongName();
   }
   
   public String getUnits()
   {
      return ncdim_.getUnits();
   }
   
   public int getItemCount()
   {
      return ncdim_.getLength();
   }
   
   /**
    * Retrieves current selected index in the chooser
    * @return
    */
   public int getSelectedIndex()
   {
      // Returns 0 when there are no controls (length-1 dimension), -1 while averaging, and
      // otherwise the menu's 0-based index.
      if (menu_ == null)
         return 0;
      
      if (averageCB_ != null && averageCB_.isSelected())
         return -1;
      return menu_.getSelectedIndex();
   }

   /**
    * Get the selected item
    * @return
    */
   public Object getSelectedItem()
   {
      // With no controls, returns the first element of getValues(). While averaging, returns a
      // description string instead of a coordinate.
      if (menu_ == null)
         return ncdim_.getValues()[0];
      
      if (averageCB_ != null && averageCB_.isSelected())
         return "Average of all indices in dimension";
      return menu_.getSelectedItem();
   }
   
   public synchronized ActionListener[] getActionListeners()
   {
      return listenerList_.getListeners(ActionListener.class);
   }
   public synchronized void addActionListener(ActionListener l)  
   {
      listenerList_.add(ActionListener.class, l);
   }

   public synchronized void removeActionListener(ActionListener l)  
   {
      listenerList_.remove(ActionListener.class, l);
   }

   /**
    * This gets called when the spinner or the average checkbox is changed.
    * Fire all currently active listeners.
    */
   public void fireAction()
   {
      // The event carries id 0 and no command string, so listeners must read the state back
      // through the getters. The loop walks the array returned by getListeners.
      ActionEvent e = new ActionEvent(this, 0, null);
      ActionListener[] listeners = listenerList_.getListeners(
                  ActionListener.class);
      
      for (int i = 0; i < listeners.length; i++)
         listeners[i].actionPerformed(e);
   }

}
