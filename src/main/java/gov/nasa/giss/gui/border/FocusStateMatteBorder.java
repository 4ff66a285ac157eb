package gov.nasa.giss.gui.border;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.MatteBorder;

/**
 * A MatteBorder that uses a potentially different color depending on
 * the focus state of the containing application's parent window.
 */
public class FocusStateMatteBorder 
  extends MatteBorder 
{
  private final Color focusedColor_, unfocusedColor_;

  public FocusStateMatteBorder(int top, int left, int bottom, int right,
      Color focusedColor, Color unfocusedColor) 
  {
    // The focused color goes to MatteBorder so the border reports that color until the first
    // paint.
    super(top, left, bottom, right, focusedColor);
    focusedColor_ = focusedColor;
    unfocusedColor_ = unfocusedColor;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
    // The inherited color field is reset on every paint so the border follows the window's current
    // focus state.
    color = GuiUtilities.isParentWindowFocused(c) ?
      focusedColor_ : unfocusedColor_;
    super.paintBorder(c, g, x, y, w, h);
  }

}
