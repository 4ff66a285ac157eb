package gov.nasa.giss.panoply;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Base of the mouse and key handlers of a plot window's PlotHolder. The modifier keys held are
 * told as SHIFT_LIT, SHORTCUT_LIT (the menu shortcut key: Command on the Mac, Control elsewhere)
 * and ALT_LIT bits; pressing or releasing a key lets the subclass change the cursor.
 */
public abstract class PlotMouseListener implements MouseListener, MouseMotionListener, KeyListener {

  protected static final int SHIFT_LIT = 1;
  protected static final int SHORTCUT_LIT = 2;
  protected static final int ALT_LIT = 4;

  protected PlotFrame frame_;

  public PlotMouseListener(PlotFrame frame) {
    frame_ = frame;
  }

  /**
   * The modifier keys held during the event, as LIT bits.
   */
  protected int getModifiers(InputEvent e) {
    int m = e.getModifiersEx();
    int lit = 0;
    if ((m & InputEvent.SHIFT_DOWN_MASK) != 0) lit |= SHIFT_LIT;
    if ((m & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0) lit |= SHORTCUT_LIT;
    if ((m & InputEvent.ALT_DOWN_MASK) != 0) lit |= ALT_LIT;
    return lit;
  }

  protected abstract void handleKeyEvent(KeyEvent e);

  protected abstract void updateCursor(InputEvent e);

  public void keyPressed(KeyEvent e) {
    handleKeyEvent(e);
  }

  public void keyReleased(KeyEvent e) {
    handleKeyEvent(e);
  }

  public void keyTyped(KeyEvent e) {}
}
