package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.ExtraParameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ProjField <br>
 * Base of the panels that edit one projection parameter. Each edit notifies the action
 * listeners.
 */
public abstract class ProjField
  extends JPanel
{
  private ExtraParameter parameter_;
  private EventListenerList actionListeners_ = new EventListenerList();

  public ProjField(ExtraParameter parameter)
    {
    parameter_ = parameter;
    }

  /**
   * Reset the field and its parameter to the parameter default value.
   */
  public abstract void reset();

  /**
   * Get the current field value as a string, as stored in the preferences.
   */
  public abstract String getStringValue();

  public void addActionListener(ActionListener l)
    { actionListeners_.add(ActionListener.class, l); }

  /**
   * Tell the action listeners that the field was edited.
   */
  protected void fireAction()
    {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, parameter_.getName());
    for (ActionListener l : actionListeners_.getListeners(ActionListener.class))
      l.actionPerformed(e);
    }
  }
