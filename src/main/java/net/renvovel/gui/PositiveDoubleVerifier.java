/*
 * Accepts a JTextField whose text parses to a number of zero or more, and rejects other components
 * and text that fails to parse.
 */
package net.renvovel.gui;

import gov.nasa.giss.util.Functions;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PositiveDoubleVerifier extends InputVerifier
{

    @Override
    public boolean verify(JComponent input)
    {

        if (input instanceof JTextField) {

            JTextField tf = (JTextField)input;
            // Blank text passes, so the field may be left empty.
            if (tf.getText().length() == 0) return true;

            try {
                double dval = Functions.parseDouble(tf.getText());
                return (dval >= 0);
            }
            catch (Exception e) {
                return false;
            }
        }

        return false;
    }
}
