package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.DoubleParameter;
import gov.nasa.giss.text.PrintfFormat;
import gov.nasa.giss.util.Functions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ProjDoubleField <br>
 * A Panel with a double value-bound text entry field for the panel
 * GUI.
 * <br>
 * 
 */
public class ProjDoubleField
  extends ProjField
{
  // Formatted to show 4 significant digits.
  private static final PrintfFormat NFORMAT = new PrintfFormat("%.4g");

  private DoubleParameter parameter_;
  private JTextField      tf_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a ProjDoubleField with the given parameter and default value.
   */
  public ProjDoubleField(DoubleParameter parameter)
    {
    this(parameter, parameter.getDefault());
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a ProjDoubleField with the given parameter and associated
   * double value.
   */ 
  public ProjDoubleField(DoubleParameter parameter, double value)
    {
    this(parameter, value, false);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a ProjDoubleField with the given parameter and associated
   * double value.
   */ 
  public ProjDoubleField(DoubleParameter parameter, double value,
        boolean padded)
    {
    super(parameter);
    parameter_ = parameter;

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);

    JLabel nLabel = new JLabel(parameter_.getName() + ": ");
    nLabel.setOpaque(false);
    add(nLabel);

    // Four columns wide; longer text still fits but scrolls.
    tf_ = new JTextField(4);
    tf_.setHorizontalAlignment(JTextField.RIGHT);
    // Runs before the field is added, so constructing the field writes the value to the parameter
    // and already fires an action.
    setValue(value);
    add(tf_);

    // A unit label is added only for non-empty units.
    String punits = parameter_.getUnits();
    if (punits != null && punits.length() > 0)
      {
      JLabel uLabel = new JLabel(punits);
      uLabel.setOpaque(false);
      add(uLabel);
      }
    if (padded) add(Box.createHorizontalGlue());
 
    tf_.addFocusListener(
      new FocusListener()
        {
        @Override // Note no guard against "no change"
        public void focusLost(FocusEvent e)
          { handleParam(); }
        public void focusGained(FocusEvent e)
          { }
        });
 
    // Enter commits the text the same way losing focus does.
    tf_.addActionListener(
      new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
          { handleParam(); }
        });
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Reset the displayed field value to be the parameter default value.
   */
  public void reset()
    {
    // The default goes through the four-digit text form and is parsed back, so the parameter
    // receives the rounded value. For example, 3.14159 is shown and stored as 3.142.
    tf_.setText(NFORMAT.sprintf(parameter_.getDefault()));
    handleParam();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the current textfield value.
   */
  public String getStringValue()
    { return NFORMAT.sprintf(getValue()); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return the current text field parameter value.
   */
  public double getValue()
    {
    try
      {
      // Text that does not parse reports the parameter's current value and leaves the text as
      // typed.
      return Functions.parseDouble(tf_.getText());
      }
    catch (Exception exc)
      {
      return parameter_.getValue();
      }
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Set the field value.
   */
  public void setValue(double dd)
    {
    try
      {
      // The text is set first, so if the parameter rejects the value, the text is put back to the
      // value the parameter still holds.
      tf_.setText(NFORMAT.sprintf(dd));
      parameter_.setValue(dd);
      }
    catch (Exception exc)
      {
      System.out.println("WARNING: setValue : " + exc.toString());
      tf_.setText(NFORMAT.sprintf(parameter_.getValue()));
      }
    // Fires even when the value was rejected.
    fireAction();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Copy the text field value to the parameter, restoring the text on error.
   */
  protected void handleParam()
    {
    try
      {
      // Bad text or a rejected value restores the text from the parameter, so the field never
      // keeps a value the parameter does not hold.
      double dd = Functions.parseDouble(tf_.getText());
      parameter_.setValue(dd);
      }
    catch (Exception exc)
      {
      System.out.println("WARNING: " + exc.toString());
      tf_.setText(NFORMAT.sprintf(parameter_.getValue()));
      }
    fireAction();
    }
  }
