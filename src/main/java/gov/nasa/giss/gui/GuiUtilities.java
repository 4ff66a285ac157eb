package gov.nasa.giss.gui;

import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Static helpers for building and sizing windows and controls. The private constructor prevents
 * instances.
 */
public final class GuiUtilities {

  /** Marks a component already made small, so a second pass over a panel leaves it alone. */
  private static final String SIZE_VARIANT = "JComponent.sizeVariant";

  private GuiUtilities() {}

  /**
   * Whether the window holding c (or c itself, if a window) has the focus.
   */
  public static boolean isParentWindowFocused(Component c) {
    Window w = (c instanceof Window) ? (Window)c : SwingUtilities.getWindowAncestor(c);
    return w != null && w.isFocused();
  }

  /**
   * Gives c and every component inside it the small size variant: the Aqua client property and a
   * font two points smaller (not below 9). Components already small are skipped.
   */
  public static void setSizeSmall(JComponent c) {
    if (!"small".equals(c.getClientProperty(SIZE_VARIANT))) {
      c.putClientProperty(SIZE_VARIANT, "small");
      Font f = c.getFont();
      if (f != null) c.setFont(smallFont(f));
    }
    for (Component child : c.getComponents()) {
      if (child instanceof JComponent) setSizeSmall((JComponent)child);
    }
  }

  /**
   * Gives the border's title the small font.
   */
  public static void setSizeSmall(TitledBorder b) {
    Font f = b.getTitleFont();
    if (f == null) f = UIManager.getFont("TitledBorder.font");
    if (f != null) b.setTitleFont(smallFont(f));
  }

  private static Font smallFont(Font f) {
    return f.deriveFont(Math.max(9f, f.getSize2D() - 2f));
  }

  /**
   * A titled border with a few pixels of space between the title line and the contents.
   */
  public static Border createPaddedTitleBorder(String title) {
    return BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(2, 6, 4, 6));
  }

  /**
   * The usable area of the main screen, or null where there is no screen.
   */
  public static Rectangle getMainScreenBounds() {
    if (GraphicsEnvironment.isHeadless()) return null;
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
  }

  /**
   * Makes c and every component inside it a drop target handled by listener.
   */
  public static void makeRecursiveDropTarget(Component c, DropTargetListener listener) {
    new DropTarget(c, listener);
    if (c instanceof Container) {
      for (Component child : ((Container)c).getComponents()) {
        makeRecursiveDropTarget(child, listener);
      }
    }
  }

  /**
   * Tells the user that a file could not be used, and why.
   */
  public static void showFileError(Component parent, String fileName, String message) {
    JOptionPane.showMessageDialog(parent,
      "Could not open the file \"" + fileName + "\".\n" + message,
      "File Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Gives the frame the Mac "brushed metal" look; elsewhere nothing changes.
   */
  public static void applyBrushMetalLook(JFrame f) {
    if (PlatformUtilities.isMacintosh()) {
      f.getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
    }
  }
}
