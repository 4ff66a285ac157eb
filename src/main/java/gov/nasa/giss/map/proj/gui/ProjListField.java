package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.ListParameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class ProjListField <br>
 * A Panel with a menu of the choices of a list parameter.
 */
public class ProjListField
  extends ProjField
{
  private ListParameter parameter_;
  private JComboBox<String> combo_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a ProjListField showing the parameter's current choice.
   */
  public ProjListField(ListParameter parameter)
    {
    super(parameter);
    parameter_ = parameter;

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);

    JLabel nLabel = new JLabel(parameter.getName() + ": ");
    nLabel.setOpaque(false);
    add(nLabel);

    combo_ = new JComboBox<String>(parameter.getItems());
    combo_.setSelectedIndex(parameter.getSelectedIndex());
    add(combo_);

    combo_.addActionListener(
      new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
          {
          parameter_.setSelectedIndex(combo_.getSelectedIndex());
          fireAction();
          }
        });
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Reset the choice to the parameter default.
   */
  public void reset()
    { combo_.setSelectedIndex(parameter_.getDefault()); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the name of the current choice.
   */
  public String getStringValue()
    { return (String) combo_.getSelectedItem(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Select the choice with the given name.
   * @throws IllegalArgumentException if there is none
   */
  public void setValue(String s)
    {
    parameter_.setValue(s);
    combo_.setSelectedIndex(parameter_.getSelectedIndex());
    }
  }
