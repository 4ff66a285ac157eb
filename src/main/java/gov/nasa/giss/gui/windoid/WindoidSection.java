/*
 * Collapsible panel with a title header on top and a content component below, positioned by hand
 * instead of by a layout manager. Clicking the header toggles the expanded state, which shows or
 * hides the content, updates the header's open or closed image, relayouts and fires an "expanded"
 * property change for containers to react to.
 */
package gov.nasa.giss.gui.windoid;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WindoidSection extends JPanel
	{
		private WindoidSectionHeader header_;
		private JComponent 			 content_;
		private boolean expanded_ = true;
		
		public WindoidSection(String title, JComponent content)
			{this(title, content, true);}
		

		public WindoidSection(String title, JComponent content, boolean expanded)
			{
			content_ = content;
			header_ = new WindoidSectionHeader(title);
		
			setBorder(null);
			setLayout(null);
			add(header_);
			add(content_);
			
			// Because expanded_ starts true, this call changes nothing when expanded is true; only
			// collapsing takes effect here.
			setExpanded(expanded);
			
			header_.addMouseListener(new MouseAdapter()
				{
				public void mouseClicked(MouseEvent e)
					{
					setExpanded(!expanded_);
					}
				});
			}
		
		public boolean isExpanded ()
			{return expanded_;}
		
		public void setExpanded(boolean expanded)
			{
			if (expanded == expanded_) return;
			expanded_  = expanded;
			header_.setExpanded(expanded_);
			content_.setVisible(expanded_);
			validate();
			invalidate();
			repaint();
	        // Fires after the state has changed, so listeners reading isExpanded already see the
	        // new value.
	        firePropertyChange("expanded", new Boolean(!expanded), new Boolean(expanded));		
			}

		public Dimension getPreferredSize()
			{
			Dimension hsize = header_.getPreferredSize();
			// Expanded, width is the wider part and height the sum: a 104x20 header and 200x80
			// content give 200x100; collapsed gives the header width and its height plus 2, so
			// 104x22.
			if (expanded_)
				{
				Dimension cpref = content_.getPreferredSize();
				int minw = Math.max(cpref.width, hsize.width);
				return new Dimension(minw, hsize.height + cpref.height);
				}
			else return new Dimension(hsize.width, hsize.height + 2);
			}
		
		public Dimension getMinimumSize()
			{
			// ignore the specification of the content
			return getPreferredSize();
			}

		public Dimension getMaximumSize()
			{
			// ignore the specification of the content
			Dimension d = new Dimension(getPreferredSize());
			// A large fixed width lets a box layout stretch the section sideways while the height
			// stays at the preferred value.
			d.width = 4000;
			return d;
			}


		public void doLayout()
			{
			// overall is vertical -- header on top  
			header_.setBounds(0,0,getSize().width,header_.getPreferredSize().height);
			// The content is placed below the header even while hidden; its visibility alone keeps
			// it from showing.
			content_.setBounds(0,header_.getPreferredSize().height,getSize().width,content_.getPreferredSize().height);
			super.doLayout();
			}
	}
