package gov.nasa.giss.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Holds integer text limited to an inclusive range; an edit whose result could not be typed on
 * into the range, or fails to parse, beeps and leaves the text unchanged.
 */
public class ConstrainedIntegerDocument extends PlainDocument
{
	private int minimum_ = 0;
	private int maximum_ = 100;

	/**
	 * Constructor
	 */
	public ConstrainedIntegerDocument(int min, int max)
	{
		minimum_ = min;
		maximum_ = max;
	}


    @Override
   	public void insertString(int offset, String string, AttributeSet attributes)
   					throws BadLocationException
   	{
		if (string == null)
			return;

		// Get the string...
		String currentContent = getText(0, getLength());

		// ...and construct the new string
		StringBuilder currentBuffer = new StringBuilder(currentContent);
		// The check runs on the text as it would be after insertion, so typing "3" after "12"
		// tests 123.
		currentBuffer.insert(offset, string);
		String newContent = currentBuffer.toString();

		try
		{
			// Typing builds a value one digit at a time, and more digits only move it away from
			// zero: a lone minus sign, or a value short of the range on its side of zero, is kept
			// as the start of one in range, and only a value past the far end is refused.
			int newvalue = (minimum_ < 0 && newContent.equals("-"))
				? minimum_ : Integer.parseInt(newContent);
			if ((newvalue < 0) ? (newvalue < minimum_) : (newvalue > maximum_))
				Toolkit.getDefaultToolkit().beep();
			else
				super.insertString(offset, string, attributes);
		}
		catch (NumberFormatException exc)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		catch (Exception exc)
		{
			Toolkit.getDefaultToolkit().beep();
		}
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
			ConstrainedIntegerDocument trial = new ConstrainedIntegerDocument(minimum_, maximum_);
			trial.insertString(0, new StringBuilder(getText(0, getLength()))
				.replace(offset, offset + length, text).toString(), null);
			if (trial.getLength() == 0)
				return;
		}
		super.replace(offset, length, text, attributes);
	}


    /**
     * Returns the current value
     */
    public int getValue()
    {
		// Empty or unparseable text reads as 0, even when 0 lies outside the range.
		try { return Integer.parseInt(getText(0, getLength())); }
		catch (Exception exc) { return 0; }
    }

}
