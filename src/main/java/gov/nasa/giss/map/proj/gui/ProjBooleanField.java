package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.BooleanParameter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ProjBooleanField <br>
 * A Panel with a boolean value-bound checkbox for the panel GUI.<br>
 * 
 */
public class ProjBooleanField
     extends ProjField
{
  private BooleanParameter parameter_;
  private JCheckBox cbox_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a ProjBooleanField with the given BooleanParameter.
   */
  public ProjBooleanField(BooleanParameter parameter)
    {
    // Starts from the parameter's default state.
    this(parameter, parameter.getDefault());
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a ProjBooleanField with the given BooleanParameter.
   */
  public ProjBooleanField(BooleanParameter parameter, boolean value)
    {
    this(parameter, value, false);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a ProjBooleanField with the given BooleanParameter and associated
   * boolean value.
   */ 
  public ProjBooleanField(BooleanParameter parameter, boolean value,
         boolean padded)
    {
    super(parameter);
    parameter_ = parameter;

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);

    // The initial state is set before the listener is attached, so building the field raises no
    // item event and leaves the parameter's own state untouched.
    cbox_ = new JCheckBox(parameter.getName(), value);
    cbox_.setOpaque(false);
    add(cbox_);
    // The glue takes up any extra width, keeping the checkbox at the left.
    if (padded) add(Box.createHorizontalGlue());

    // Every change of the checkbox state, by a click or through setSelected, copies the state to
    // the parameter and fires an action.
    cbox_.addItemListener(
      new ItemListener()
        {
        public void itemStateChanged(ItemEvent e) 
          {
          handleParam();
          }
        });
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Reset the displayed field value to be the parameter default value.
   */
  public void reset()
    {
    setSelected(parameter_.getDefault());
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the current checkbox state as a string.
   */
  public String getStringValue()
    { return Boolean.toString(isSelected()); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return whether the field is checked.
   */
  public boolean isSelected()
    { return cbox_.isSelected(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Set the field selected state.
   */
  public void setSelected(boolean bb)
    {
    // When the state actually changes, the item listener has already set the parameter and fired
    // the action.
    boolean changed = (cbox_.isSelected() != bb);
    cbox_.setSelected(bb);
    if (changed) return;
    parameter_.setSelected(bb);
    fireAction();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Copy the checkbox state to the parameter.
   */
  protected void handleParam()
    {
    parameter_.setSelected(cbox_.isSelected());
    fireAction();
    }
  }
