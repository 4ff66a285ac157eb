package gov.nasa.giss.text;

import java.awt.Toolkit;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Holds the text of a real number; an insertion whose result is not a number or the start of one
 * (such as "-", "1." or "1e") beeps and leaves the text unchanged.
 */
public class DoubleDocument extends PlainDocument
{
  // Optional sign, then digits with at most one '.', then an exponent only after a digit.
  private static final Pattern PARTIAL =
      Pattern.compile("[+-]?(\\d*\\.?\\d*|(\\d+\\.?\\d*|\\.\\d+)[eE][+-]?\\d*)");

  /**
   * Constructor
   */
  public DoubleDocument()
  {
  }


  @Override
  public void insertString(int offset, String string, AttributeSet attributes)
      throws BadLocationException
  {
    if (string == null)
      return;

    // The check runs on the text as it would be after insertion.
    StringBuilder buffer = new StringBuilder(getText(0, getLength()));
    buffer.insert(offset, string);

    if (PARTIAL.matcher(buffer).matches())
      super.insertString(offset, string, attributes);
    else
      Toolkit.getDefaultToolkit().beep();
  }

  /**
   * Replacing a selection removes it before the insert is checked, so the whole result is first
   * tried on a scratch document: a refused replacement beeps and leaves the text unchanged.
   */
  @Override
  public void replace(int offset, int length, String text, AttributeSet attributes)
      throws BadLocationException
  {
    if (text != null && text.length() > 0)
    {
      DoubleDocument trial = new DoubleDocument();
      trial.insertString(0, new StringBuilder(getText(0, getLength()))
        .replace(offset, offset + length, text).toString(), null);
      if (trial.getLength() == 0)
        return;
    }
    super.replace(offset, length, text, attributes);
  }
}
