package gov.nasa.giss.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A class representing a compound border consisting of an inner existing
 * border and a check box border that surrounds that inner border, 
 * (optionally) indicating its (truth) value, and (optionally) permitting 
 * the user to set its (truth) value.  It is up to the class of 
 * the contained border to implement the concept of a (truth) value, and
 * to react to a (truth) value being imposed on it.
 * <p>
 * A CheckBoxBorder can be turned off or on by the user (if the user is
 * enabled to set it) to indicate a truth value (if a value is available
 * to indicate).
 * <p>
 * The component referred to in the parent constructor is the component
 * being decorated by this CheckBoxBorder (usually a JPanel).  If that
 * component is re-rendered and not completely repainted, this border will 
 * remain drawn in the erased part of the decorated component.
 */
public class CheckBoxBorder 
  extends TitledBorder 
{
  protected JCheckBox checkbox_;


  public CheckBoxBorder(JCheckBox jcb) {
    this(null, jcb, TitledBorder.LEFT, 
      TitledBorder.TOP);
  }

  public CheckBoxBorder(Border border) {
    this(border, null, TitledBorder.LEFT, 
      TitledBorder.TOP);
  }

  public CheckBoxBorder(Border border, JCheckBox jcb) {
    this(border, jcb, TitledBorder.LEFT, 
      TitledBorder.TOP);
  }

  /**
   * An empty title and null font and color are passed up because the checkbox takes the title's
   * place; the shorter constructors default to LEFT and TOP.
   */
  public CheckBoxBorder(Border border, JCheckBox jcb, 
      int justification, int position) {
    super(border, "", justification, position, null, null);
    checkbox_ = jcb;
    // With no inner border passed, store the one TitledBorder reports so paintBorder still has a
    // border to draw.
    if (border == null) this.border = super.getBorder();
  }


  /**
   * Paints the titled border.
   *
   * @param c  the component which this border is being painted on
   * @param g  the graphic object to paint with
   * @param x  the x position of the painted border
   * @param y  the y position of the painted border
   * @param w  the width of the painted border
   * @param h  the height of the painted border
   */
  public void paintBorder(Component c, Graphics g, int x, int y, 
      int w, int h) 
  {
    // the rectangle enclosing the inner border
    Rectangle borderRect = new Rectangle(x + 2, y + 2, w - 4, h - 4);

    // surrogate the insets of the inner border if it is null
    Insets borderInsets;
    if (border == null) {
      borderInsets = new Insets(0, 0, 0, 0);
    }
    else {
      borderInsets = border.getBorderInsets(c);
    }

    // the rectangle enclosing this border and its checkbox
    Rectangle rect = new Rectangle(x, y, w, h);

    // the insets of this border as resulting from its checkbox position
    Insets insets = getBorderInsets(c);

    // more set-up; with no checkbox set yet, its rectangle is empty
    Rectangle crect = (checkbox_ == null) ? new Rectangle() : getCheckBoxRect(rect, insets);
    // diff is how far the inner border moves or shrinks; BELOW_TOP and ABOVE_BOTTOM have no case,
    // so the inner border keeps the full rectangle there.
    int diff;

    // adjust the size and position of the inner border as dictated by 
    // the size of the checkbox
    switch (titlePosition) {
      case DEFAULT_POSITION:
      case TOP:
        // set the borderRect y location to the center of the checkbox to 
        // the inner border
        diff = insets.top / 2 - borderInsets.top - 2;
        // Example with EDGE_SPACING and TEXT_SPACING of 2, an inner top inset of 2 and a 20-pixel
        // checkbox: insets.top is 24, so diff is 12 - 2 - 2 = 8. The inner border's top edge then
        // sits 10 pixels down, near the checkbox middle at 12.
        borderRect.y += diff;
        borderRect.height -= diff;
        break;
      case ABOVE_TOP:
        // set the borderRect y location to the bottom of the checkbox 
        // but within the bounds of this border
        diff = crect.height + 2;
        // Moving y down and cutting the height by the same amount keeps the bottom edge in place.
        borderRect.y += diff;
        borderRect.height -= diff;
        break;
      case BOTTOM:
        // shrink border rectangle to be above the middle of the checkbox
        diff = insets.bottom / 2 - borderInsets.bottom - 2;
        // Only the height shrinks, so the top edge stays where it was.
        borderRect.height -= diff;
        break;
      case BELOW_BOTTOM:
        // shrink border rectangle to be above the checkbox, but within the
        // bounds of the inner border
        diff = crect.height + 2;
        borderRect.height -= diff;
        break;
    }

    // paint the inner border
    border.paintBorder(c, g, borderRect.x, borderRect.y, 
      borderRect.width, borderRect.height);

    // paint over the part of the inner border that crosses 
    // the title rectangle
    Color col = g.getColor();
    // crect holds coordinates relative to the border rectangle and is not offset by x and y.
    g.setColor(c.getBackground());
    g.fillRect(crect.x, crect.y, crect.width, crect.height);
    // Restore the caller's color so later painting with g is unaffected.
    g.setColor(col);

    // repaint the checkbox
    if (checkbox_ != null) checkbox_.repaint();
  }

  /**
   * Reinitialize the insets parameter with this Border's current Insets.
   *
   * @param c  the component for which this border insets value applies
   * @param insets  the <code>Insets</code> object to be reinitialized
   */
  public Insets getBorderInsets(Component c, Insets insets) {
    // surrogate the insets of the inner border if it is null
    Insets borderInsets;
    if (border == null) {
      borderInsets = new Insets(0, 0, 0, 0);
    }
    else {
      borderInsets = border.getBorderInsets(c);
    }

    // initialize the insets to that of the inner border plus 
    // horizontal and vertical (top-bottom) gaps
    insets.top = borderInsets.top + EDGE_SPACING + TEXT_SPACING;
    insets.right = borderInsets.right + EDGE_SPACING + TEXT_SPACING;
    insets.bottom = borderInsets.bottom + EDGE_SPACING + TEXT_SPACING;
    insets.left = borderInsets.left + EDGE_SPACING + TEXT_SPACING;

    // exceptional return
    if (c == null || checkbox_ == null) {
      // Component is null or checkbox is null, can only return default insets
      return insets;
    }

    // obtain the height of the checkbox
    int cheight = 0;
    if (checkbox_ != null) {
      cheight = checkbox_.getPreferredSize().height;
    }

    // adjust the insets as dictated by the checkbox
    switch (titlePosition) {
    case DEFAULT_POSITION:
    case TOP:
      // surrogate this border thickness in the direction of concern 
      // with the checkbox thickness (plus inner spacing), if it is 
      // larger, remove that of this border
      insets.top += Math.max(cheight, borderInsets.top) - borderInsets.top;
      break;
    case ABOVE_TOP:
      // increase this top border thickness with checkbox thickness 
      // and spacing
      insets.top += cheight + EDGE_SPACING;
      break;
    case BELOW_TOP:
      // increase this top border thickness with checkbox thickness 
      // (plus inner spacing)
      insets.top += cheight + EDGE_SPACING;
      break;
    case ABOVE_BOTTOM:
      // increase this bottom border thickness with checkbox 
      // thickness and spacing
      insets.bottom += cheight + EDGE_SPACING;
      break;
    case BOTTOM:
      // surrogate this border thickness in the direction of concern 
      // with the checkbox thickness (plus inner spacing), if it is 
      // larger, remove that of this border
      insets.bottom += 
        Math.max(cheight, borderInsets.bottom) - borderInsets.bottom;
      break;
    case BELOW_BOTTOM:
      // increase this bottom border thickness with checkbox 
      // thickness and spacing
      insets.bottom += cheight + EDGE_SPACING;
      break;
    }

    // The caller's Insets object is filled in and returned; no new one is made here.
    return insets;
  }


  /**
   * Gets the checkbox reference for this border.
   *
   * @return the checkbox used in this border
   */
  public JCheckBox getCheckBox() {
    return checkbox_;
  }

  /**
   * Sets the checkbox for this border. 
   *
   * @param jcb  the checkbox to be set for this border
   */
  public void setCheckBox(JCheckBox jcb) {
    checkbox_ = jcb;
  }


  /**
   * Gets the checkbox box, with the top-left corner relative 
   * to the border's rectangle.
   */
  public Rectangle getCheckBoxRect(Rectangle rect, Insets borderInsets) {
    // Position x, y in rect according to the title position 
    // and justification
    Dimension csize = checkbox_.getPreferredSize();
    // Requires a non-null checkbox. Only rect's size is read, so positions are relative to its
    // corner and rect.x and rect.y are ignored.
    Rectangle crect = new Rectangle(0, 0, csize.width, csize.height);

    switch (titlePosition) {
    case DEFAULT_POSITION:
    case TOP:
      // center the checkbox with respect to the text bounds
      crect.y = EDGE_SPACING + 
        (borderInsets.top - EDGE_SPACING - TEXT_SPACING - csize.height) / 2;
      break;
    case ABOVE_TOP:
      // put the checkbox just below the top edge of the rectangle
      crect.y = EDGE_SPACING;
      break;
    case BELOW_TOP:
      // put the checkbox just above the top inset edge
      crect.y = borderInsets.top - csize.height - EDGE_SPACING;
      break;
    case ABOVE_BOTTOM:
      // put the checkbox just below the bottom inset edge
      crect.y = rect.height - borderInsets.bottom + EDGE_SPACING;
      break;
    case BOTTOM:
      // center the checkbox with respect to the text bounds
      crect.y = rect.height - borderInsets.bottom + EDGE_SPACING + 
        (borderInsets.bottom - EDGE_SPACING - TEXT_SPACING - csize.height) / 2;
      break;
    case BELOW_BOTTOM:
      // put the checkbox just above the bottom edge of the rectangle
      crect.y = rect.height - csize.height - EDGE_SPACING;
      break;
    }

    switch (titleJustification) {
    case LEFT:
    case DEFAULT_JUSTIFICATION:
      // put the checkbox just to the right of the left edge of the 
      // border rectangle plus 5
      crect.x = TEXT_INSET_H + borderInsets.left;
      break;
    case RIGHT:
      // put the checkbox just to the left of the right edge of the 
      // border rectangle minus 5
      crect.x = rect.width - borderInsets.right - TEXT_INSET_H - crect.width;
      break;
    case CENTER:
      // center the checkbox in the border rectangle
      crect.x = (rect.width - crect.width) / 2;
      break;
    }

    // This moves the checkbox component itself on every call, including each paint, using these
    // relative values as its bounds in its parent.
    checkbox_.setBounds(crect.x, crect.y, csize.width, csize.height);
    return crect;
  }
}
