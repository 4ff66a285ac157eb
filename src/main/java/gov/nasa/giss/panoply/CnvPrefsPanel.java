/*
 * Stacks the contour and vector preference panels under a heading in a vertical box and refreshes
 * them together.
 */
package gov.nasa.giss.panoply;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
   The preferences panel for contour- and vector-overlay plots. It holds
   the contour and vector preferences panels.
 */
public class CnvPrefsPanel extends AbstractPrefsPanel
{
    private ContourPrefsPanel contoursPanel_;
    private VectorPrefsPanel vectorsPanel_;
    
    
    public CnvPrefsPanel()
    {
        JLabel topText = new JLabel("When creating a new plot, set\u2026");
        topText.setAlignmentX(Component.CENTER_ALIGNMENT);
        
        contoursPanel_ = new ContourPrefsPanel();
        vectorsPanel_ = new VectorPrefsPanel();
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(Constants.QUIET_DRAG_BORDER);
        
        add(topText);
        add(Box.createVerticalStrut(4));
        add(contoursPanel_);
        add(Box.createVerticalStrut(2));
        add(vectorsPanel_);
        // The trailing glue absorbs any extra height, so the panels stay packed toward the top.
        add(Box.createVerticalGlue());
        add(Box.createVerticalGlue());
    }
    
    
    /**
     * Delegates to each subpanel's refresh, contours first.
     */
    public void refresh()
    {
        contoursPanel_.refresh();
        vectorsPanel_.refresh();
    }
    
    
}
