package gov.nasa.giss.gui.color;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Render a color item in a list.
 */
public class ColorListCellRenderer
  extends JComponent
  implements ListCellRenderer
{
  // Icon to demonstrat selection.
  private static Icon checkIcon_;

  // Item Information.
  private ColorInfo item_;
  /**
   * measured_ caches the sizes and font metrics below; every setter that can change layout clears
   * it.
   */
  private boolean isChecked_;
  private boolean isSelected_;
  private boolean isOffset_;
  private boolean hasFocus_;
  private int prefWidth_;
  private int prefHeight_;

  // Font metrics for the menu font.
  private int lineHeight_;
  private int lineAscent_;
  private boolean measured_;

  // Paint icon failed - use drawing code instead.
  private boolean paintIconError_;

  // ----------------------------
  // Construstion
  // ----------------------------

  /**
   * Constructor.
   */
  public ColorListCellRenderer() {
    // Use a narrower insets.
    setBorder(BorderFactory.createEmptyBorder(0,1,0,1));
    // Icon to demonstrate selection (use standard menu check icon)
    if (checkIcon_ == null) {
      // Static, so the look-and-feel icon is fetched once and shared by all renderers.
      checkIcon_ = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
    }
  }

  // ----------------------------
  // Public methods
  // ----------------------------

  /**
   * Set the check flag.
   * If true, a check mark is displayed in front of the color swatch.
   *
   * @param b  check this item
   */
  public void setChecked(boolean b) {
    isChecked_ = b;
    measured_ = false;
    repaint();
  }

  /**
   * set the selected state.
   * Selected items are drawn with the foreground/background colors used
   * for selections in lists.
   *
   * @param b  selected state
   */
  public void setSelected(boolean b) {
    isSelected_ = b;
    measured_ = false;
    repaint();
  }

  /**
   * Set the focused state.
   *
   * @param b  focused
   */
  public void setFocused(boolean b) {
    hasFocus_ = b;
    measured_ = false;
    repaint();
  }

  /**
   * Offset the color swatch.
   * Unchecked items have a colored swatch that is offset to be in line with
   * the check marks in checked items.
   *
   * @param b  true to offset the swatch
   */
  public void setOffset(boolean b) {
    isOffset_ = b;
    measured_ = false;
    repaint();
  }

  // ----------------------------
  // Overrides - Component
  // ----------------------------

  public void setFont(Font f) {
    super.setFont(f);
    measured_ = false;
    repaint();
  }

  public Dimension getPreferredSize() {
    // Before any item is supplied, only the swatch is measured.
    if (!measured_) measure();
    Insets ins = getInsets();
    return new Dimension(prefWidth_ + ins.left + ins.right,
                         prefHeight_ + ins.top + ins.bottom);
  }

  /**
   * Draw the color item.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    // A combo box with no selection and no earlier item shows nothing.
    if (item_ == null) return;
    if (!measured_) measure();
    Graphics2D g2d = (Graphics2D)g.create();

    Color fgcolor = getForeground();
    Color bgcolor = getBackground();
    Dimension size = getSize();

    // Default is transparent.
    // If selected, need to draw highlight background.
    if (isSelected_) {
      g2d.setColor(bgcolor);
      g2d.fillRect(0, 0, size.width, size.height);
    }

    Insets ins = getInsets();
    int x = ins.left;

    // Draw the check mark only if checked.
    if (isChecked_ && checkIcon_ != null) {
      if (!paintIconError_) {
        // Change the compositing rule when drawing over a selection background.
        if (isSelected_) g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OUT));
        try {
          checkIcon_.paintIcon(this, g2d, x, (size.height - checkIcon_.getIconHeight())/2);
        }
        catch(Exception exc) {
          // Once set, the flag stays set for this renderer, so later paints go straight to the
          // drawn tick.
          paintIconError_ = true;
        }
      }
      if (paintIconError_) {
        // Use drawing code modeled after the actual icon.
        g2d.setColor(fgcolor);
        int xx = x;
        int yy = (size.height - checkIcon_.getIconHeight())/2;
        // A seven-column tick, centered vertically using the real icon's height.
        g2d.drawLine(xx+7, yy+1, xx+7, yy+3);
        g2d.drawLine(xx+6, yy+2, xx+6, yy+4);
        g2d.drawLine(xx+5, yy+3, xx+5, yy+5);
        g2d.drawLine(xx+4, yy+4, xx+4, yy+6);
        g2d.drawLine(xx+3, yy+5, xx+3, yy+7);
        g2d.drawLine(xx+2, yy+4, xx+2, yy+6);
        g2d.drawLine(xx+1, yy+3, xx+1, yy+5);
      }
    }
    // If offset, skip the space taken by the check icon.
    if (isOffset_) x += checkIcon_.getIconWidth() + 2;

    // A 13-point font gives a 12-pixel box, which drawRect outlines 13 pixels wide.
    int boxSize = getFont().getSize() - 1;
    int boxTop = (size.height-boxSize)/2;
    if (isEnabled()) {
      // Color Swatch
      g2d.setColor(item_.getColor());
      g2d.fillRect(x, boxTop, boxSize, boxSize);
      g2d.setColor(fgcolor);
      g2d.drawRect(x, boxTop, boxSize, boxSize);
    }
    else {
      // Swatch (Disabled)
      Color c1 = item_.getColor();
      // Alpha 51 of 255 draws the disabled swatch and outline at a fifth of full opacity.
      g2d.setColor(new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), 51));
      g2d.fillRect(x, boxTop, boxSize, boxSize);
      g2d.setColor(new Color(fgcolor.getRed(), fgcolor.getGreen(), fgcolor.getBlue(), 51));
      g2d.drawRect(x, boxTop, boxSize, boxSize);
    }
    // This 4-pixel gap matches the boxSize + 4 in measure.
    x += boxSize + 4;
    g2d.setColor(fgcolor);
    // Places the baseline so the text line's height is centered in the cell.
    g2d.drawString(item_.getName(), x, (size.height - lineHeight_)/2 + lineAscent_);

    g2d.dispose();
  }

  private synchronized void measure() {
    // Font used to draw item.
    FontMetrics fm = getFontMetrics(getFont());
    int boxSize = getFont().getSize() - 1;

    lineHeight_ = fm.getHeight();
    lineAscent_ = fm.getAscent();
    String text = (item_ == null) ? "" : item_.getName();

   // Compute preferred size.
    prefWidth_ = boxSize + 4 + fm.stringWidth(text);
    // Adds four pixels of height around the text line.
    prefHeight_ = lineHeight_ + 4;

    // If offset, add in the check icon space.
    if (isOffset_) prefWidth_ += checkIcon_.getIconWidth() + 2;
    measured_ = true;
  }

  // ----------------------------
  // Overrides - ListCellRenderer
  // ----------------------------

  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus)
  {

    // Interpret the information.
    setSelected(isSelected);
    setFocused(cellHasFocus);
    // JComboBox renders its closed display with index -1, so only popup rows get the offset and a
    // possible check mark.
    setOffset(index > -1);
    // The check mark goes on the row equal to the list's selected index.
    setChecked(index == list.getSelectedIndex() && index > -1);
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    // A null value keeps the previous item and font.
    if (value != null) {
      item_ = (ColorInfo)value;
      setFont(list.getFont());
    }

    return this;
  }

}
