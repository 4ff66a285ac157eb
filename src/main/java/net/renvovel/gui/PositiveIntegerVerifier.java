/*
 * Accepts a JTextField whose text is an int of zero or more, and rejects other components and text
 * that fails to parse.
 */
package net.renvovel.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PositiveIntegerVerifier extends InputVerifier
{

    @Override
    public boolean verify(JComponent input)
    {

        if (input instanceof JTextField) {

            JTextField tf = (JTextField)input;
            try {
                // Empty text, non-digits and values outside int range all throw here, so each
                // returns false.
                int intval = Integer.parseInt(tf.getText());
                return (intval >= 0);
            }
            catch (Exception e) {
                return false;
            }
        }

        return false;
    }
}
