package gov.nasa.giss.text;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * C printf rules for one double: rounding of %f and %e, and %g's choice of form and zero stripping.
 */
public class PrintfFormatTest
{
  private static String f(String format, double value)
  {
    return new PrintfFormat(format).sprintf(value);
  }

  @Test
  public void fixedAndExponent()
  {
    assertEquals("3.1", f("%.1f", 3.14159));
    assertEquals("46", f("%.0f", 45.6));
    assertEquals("-0.12", f("%.2f", -0.125));          // exact tie rounds to even
    assertEquals("1.23E-05", f("%.2E", 1.2345e-5));
    assertEquals("lat   +9.0e+100 N", f("lat %+11.1e N", 9e100));
  }

  @Test
  public void generalFormPicksFormAndStripsZeros()
  {
    assertEquals("3.142", f("%.4g", 3.14159));
    assertEquals("1.23457E+06", f("%G", 1234567.0));
    assertEquals("100000", f("%g", 100000.0));
    assertEquals("1e+06", f("%g", 999999.5));
    assertEquals("0.0001", f("%g", 0.0001));
    assertEquals("1.5e-05", f("%g", 0.000015));
    assertEquals("0", f("%.4g", 0.0));
    assertEquals("2.000", f("%#.4g", 2.0));
  }

  /** Types each character into a field as a keystroke does. */
  private static JTextField type(int min, int max, String keys)
  {
    JTextField field = new JTextField(new ConstrainedIntegerDocument(min, max), "", 4);
    for (char c : keys.toCharArray()) field.replaceSelection(String.valueOf(c));
    return field;
  }

  @Test
  public void integerFieldTakesTypedValuesAndKeepsRefusedReplacements() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("50", type(10, 100, "50").getText());
      assertEquals("-45", type(-90, 90, "-45").getText());
      assertEquals("12", type(0, 20, "129").getText());
      // Typing 9 over the selected 4 would give -95, so the text stays as it was.
      JTextField field = type(-90, 90, "-45");
      field.select(1, 2);
      field.replaceSelection("9");
      assertEquals("-45", field.getText());
      // So does a letter typed over a whole real number.
      field = new JTextField(new DoubleDocument(), "2.5", 4);
      field.selectAll();
      field.replaceSelection("x");
      assertEquals("2.5", field.getText());
    });
  }
}
