/*
 * Shows a small window owned by a frame, stacking a header, a two-pixel gap and one optional
 * content component vertically, and resizing itself to their combined preferred size whenever it
 * is invalidated.
 */
package gov.nasa.giss.gui.windoid;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;

public class Windoid extends JWindow
	{
		final static private int MINI_GAP = 2;
		private WindoidHeader header_;
		private JComponent    content_;		
			
		public Windoid(String title, JFrame frame)
			{
			super(frame);
			header_ = new WindoidHeader(title, false);
			header_.addStandardMouseAdapter();
			
			getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
			getContentPane().add(header_);
			getContentPane().add(Box.createVerticalStrut(MINI_GAP));
			setFocusableWindowState(false);
			}
		
		public void addContent(JComponent jc)
			{
			// Replaces any earlier content; passing null just removes it.
			if (content_ != null) getContentPane().remove(content_);
			content_ = jc;
			if (content_ != null) getContentPane().add(content_);
			}
		
		public JComponent getContent()
			{return content_;}
		
		@Override
		public boolean getFocusableWindowState()
			{return true;}
		
	    public void invalidate()
	    	{
	    	// Resizing to the preferred size before revalidating makes the window grow or shrink
	    	// whenever its content changes size.
	    	setSize(getPreferredSize());
	    	super.invalidate();
	    	validate();
	    	repaint();
	    	}
	    
	    public void validate()
	    	{super.validate();repaint();}
	    
	    public Dimension getPreferredSize()
    		{
    		if (content_ == null) return header_.getPreferredSize();
    		Dimension d1 = header_.getPreferredSize();
    		Dimension d2 = content_.getPreferredSize();
    		// Width is the wider part and height the sum plus the gap; a 150x20 header and 120x80
    		// content give 150x102.
    		return new Dimension (Math.max(d1.width, d2.width), d1.height + MINI_GAP + d2.height);
    		}
		
	}
