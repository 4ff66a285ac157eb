/*
 * Stacks the launch, output and remaining miscellaneous preference panels vertically with
 * two-pixel spacers and glue below them. Its refresh forwards to each panel so all three reload
 * together.
 */
package gov.nasa.giss.panoply;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Contains launch, output, and other miscellaneous preferences.
 * 
 */
public class MiscPrefsPanel extends AbstractPrefsPanel {

    private AbstractPrefsPanel launchPrefsPanel_;
    private AbstractPrefsPanel outputPrefsPanel_;
    private AbstractPrefsPanel miscMiscPrefsPanel_;

    public MiscPrefsPanel() {

	launchPrefsPanel_ = new LaunchPrefsPanel();
	outputPrefsPanel_ = new OutputPrefsPanel();
	miscMiscPrefsPanel_ = new MiscMiscPrefsPanel();

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	setBorder(Constants.QUIET_DRAG_BORDER);

	add(launchPrefsPanel_);
	add(Box.createVerticalStrut(2));
	add(outputPrefsPanel_);
	add(Box.createVerticalStrut(2));
	add(miscMiscPrefsPanel_);
	// The glue takes up spare height, keeping the panels packed at the top.
	add(Box.createVerticalGlue());
	add(Box.createVerticalGlue());
    }

    @Override
    public void refresh() {
	launchPrefsPanel_.refresh();
	outputPrefsPanel_.refresh();
	miscMiscPrefsPanel_.refresh();
    }
}
