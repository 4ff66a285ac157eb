/*
 * Paints a section title bar from four images shared by all instances: a stretched center strip, a
 * right cap, and a left cap that shows an open or closed image for the expanded state, with the
 * title drawn over them. The images load once per class; if loading fails, fixed one-pixel-high
 * sizes are set on that instance and only the title is painted. Text is measured lazily on the
 * first size query or paint, because measuring needs the font set in the constructor.
 */
package gov.nasa.giss.gui.windoid;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class WindoidSectionHeader extends JComponent
	{
		private static ImageIcon leftOpenIcon_;
		private static ImageIcon leftClosedIcon_;
		private static ImageIcon centerIcon_;
		private static ImageIcon rightIcon_;
		
		private static Image    leftOpenImage_;
		private static Image    leftClosedImage_;
		private static Image 	centerImage_;
		private static Image 	rightImage_;
		
		private static int hedHeight_;
		private static int hedWidthLeft_;
		private static int hedWidthRight_;
		private String  	title_;
		private int 		titleWidth_;
		private int 		lineHeight_;
		private int 		lineAscent_;
	
		private boolean 	measured_;
		private boolean 	expanded_ = true;
						
		public WindoidSectionHeader(String title)
			{this(title, true);}
		
		public WindoidSectionHeader(String title, boolean expanded)
			{
			title_ = title;
			// The static images load only while leftOpenImage_ is still null, so after a failed
			// load each new header tries again and sets its own fallback sizes.
			if (leftOpenImage_ == null)
				{
				// assumes all the images have the same height
				try {
					leftOpenIcon_ = new ImageIcon(getClass().getResource("sec_leftopen.png"));
					leftClosedIcon_ = new ImageIcon(getClass().getResource("sec_leftclosed.png"));
					centerIcon_ = new ImageIcon(getClass().getResource("sec_center.png"));
					rightIcon_  = new ImageIcon( getClass().getResource("sec_right.png"));
					
					hedHeight_ =     leftOpenIcon_.getIconHeight();
					hedWidthLeft_ =  leftOpenIcon_.getIconWidth();
					hedWidthRight_ = rightIcon_.getIconWidth();
							
					leftOpenImage_  = leftOpenIcon_.getImage();
					leftClosedImage_ = leftClosedIcon_.getImage();
					centerImage_ = centerIcon_.getImage();
					rightImage_  = rightIcon_.getImage();
					}
				catch(Exception exc)
					{
					leftOpenImage_  = null;
					leftClosedImage_ = null;
					centerImage_ = null;
					rightImage_  = null;
					setMinimumSize(new Dimension(12, 1));
					setPreferredSize(new java.awt.Dimension(200, 1));
					setMaximumSize(new Dimension(4000, 1));
					}
				
				}	
			Font f = UIManager.getDefaults().getFont("Label.font");
			
			if (f != null)
				{
				// The font size is two thirds of the image height, so an 18-pixel header gives a
				// 12-point title.
				f = f.deriveFont((float) (hedHeight_*2.0/3.0));
				setFont(f);
				}
			
			setOpaque(false);
			// expanded_ starts true, so only a false argument changes the state here.
			setExpanded(expanded);
			}
		
		public boolean isExpanded ()
			{return expanded_;}
		
		public void setExpanded(boolean expanded)
			{
			if (expanded == expanded_) return;
			expanded_  = expanded;
			repaint();
			}

		public Dimension getPreferredSize()
			{
			// The fallback size set when the images fail to load is used as it is.
			if (isPreferredSizeSet()) return super.getPreferredSize();
			// Width leaves the left cap plus two pixels on each side of the wider of the title and
			// right cap: left 10, title 80 and right 12 give 2*(10+2)+80 = 104, and height is the
			// image height plus 2.
			if (!measured_) measure();
			int lwidth = Math.max(titleWidth_,hedWidthRight_);
			int hwidth  = 2*(hedWidthLeft_+2)+lwidth;
			
			return new Dimension(hwidth, hedHeight_ + 2);
			}

	/**
		* A "minimum" size for the object.. uses the fallback set when the images fail to load, else
		* the method {@link #getPreferredSize()}.
		* @return A dimension object
		*/

		public Dimension getMinimumSize()
			{return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();}

		public Dimension getMaximumSize()
			{
			Dimension d = new Dimension(getPreferredSize());
			d.width = 4000;
			return d;
			}

		public void paintComponent(Graphics g)
			{
			if (!measured_) measure();
			super.paintComponent(g);
			
			if (leftOpenImage_ != null)
				{
				int w = getWidth();
				// The center strip is stretched over the whole width first, so the caps drawn
				// after it cover its ends.
				g.drawImage(centerImage_, 0,0,w,hedHeight_, this);
				g.drawImage(rightImage_,  w - hedWidthRight_,0,hedWidthRight_, hedHeight_, this);
				if (expanded_) g.drawImage(leftOpenImage_, 0,0,this);
				else 					 g.drawImage(leftClosedImage_, 0,0, this);
				}
			
			if (titleWidth_ > 0)
				{
				int x = hedWidthLeft_ + 2;
				// Centers the text line in the header: with height 18, line height 15 and ascent
				// 12, the baseline lands at 1+12 = 13.
				int y = (hedHeight_ - lineHeight_)/2 + lineAscent_;				
				g.drawString(title_,x,y);
				}
			}
		
		private void measure()
			{
			// A null or empty title leaves a width of zero, which makes paintComponent skip
			// drawing text.
			if (title_ == null || title_.length() == 0) 
				{
				titleWidth_ = 0;
				}
			else
				{
				FontMetrics fm = getFontMetrics(getFont());
				
				lineHeight_ = fm.getHeight();
				lineAscent_ = fm.getAscent();
				
				titleWidth_ = fm.stringWidth(title_);
				}
			
			// The flag is set once and never cleared, so measuring happens at most once per
			// header.
			measured_ = true;
			}
	}
