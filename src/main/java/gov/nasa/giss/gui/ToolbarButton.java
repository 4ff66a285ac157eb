package gov.nasa.giss.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A toolbar button with its label under the icon. The text and tip given replace the action's.
 */
public class ToolbarButton extends JButton {

  public ToolbarButton(Icon icon, String text, Action action, String toolTip) {
    super(action);
    setIcon(icon);
    setText(text);
    setToolTipText(toolTip);
    setVerticalTextPosition(BOTTOM);
    setHorizontalTextPosition(CENTER);
    GuiUtilities.setSizeSmall(this);
  }
}
