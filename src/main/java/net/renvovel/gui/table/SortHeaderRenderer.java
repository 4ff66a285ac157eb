/*
 * Paints a table column header as an icon plus centred text, and tracks which single column is
 * sorted and in which direction. The table passes each header value to
 * getTableCellRendererComponent, which stores the text and marks the size stale, so
 * getPreferredSize re-measures lazily. setSelectedIndex moves a column from DOWN to UP and back
 * while clearing every other column, and getState reports NONE, DOWN or UP for any column.
 */
package net.renvovel.gui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A SortHeaderRenderer is used for the column headers
 * of a sortable table.
 */
public class SortHeaderRenderer extends JComponent 
  implements SwingConstants, TableCellRenderer 
{
  /**
   * These are the sort states that getState returns; NONE means the column has no entry in the
   * state table.
   */
  public static final int NONE = 0;
  public static final int DOWN = 1;
  public static final int UP   = 2;
  private static BevelArrowIcon downIconUnpressed_;
  private static BevelArrowIcon downIconPressed_;
  private static BevelArrowIcon upIconUnpressed_;
  private static BevelArrowIcon upIconPressed_;
  private static JButton downButton_;
  private static JButton upButton_;


  private int pushedColumn_ = -1;
  /**
   * Maps a boxed column index to DOWN or UP, and setSelectedIndex keeps at most one entry.
   */
  private Hashtable state          = new Hashtable();
  private String text_;
  private Icon icon_;
  /**
   * Set to false whenever the text or font changes, and getPreferredSize recomputes prefWidth and
   * prefHeight only while it is false.
   */
  private boolean measured_;
  private int prefWidth, prefHeight;

  public SortHeaderRenderer() 
  {

    if (downIconUnpressed_ == null)
    {
      // direction 1 = down arrow
      downIconUnpressed_ = new BevelArrowIcon(1, false, false);
      downIconPressed_   = new BevelArrowIcon(1, false, true);
      downButton_        = new JButton();

      downButton_.setMargin(new Insets (0,0,0,0));
      downButton_.setHorizontalTextPosition(SwingConstants.LEFT);
      downButton_.setIcon(downIconUnpressed_);
      downButton_.setPressedIcon(downIconPressed_);
    }

    if (upIconUnpressed_ == null)
    {
      // direction 0 = up arrow
      upIconUnpressed_ = new BevelArrowIcon(0, false, false);
      upIconPressed_   = new BevelArrowIcon(0, false, true);
      upButton_        = new JButton();

      upButton_.setMargin(new Insets (0,0,0,0));
      upButton_.setHorizontalTextPosition(SwingConstants.LEFT);
      upButton_.setIcon(upIconUnpressed_);
      upButton_.setPressedIcon(upIconPressed_);
    }

    // A non-null icon makes measure and paintComponent take their icon branches, which reserve the
    // icon's width plus 4 pixels beside the text.
    icon_ = new BlankArrowIcon();
  }


  public void setFont(Font f)
  {
      super.setFont(f);
      // Text width depends on the font, so the cached size is invalidated.
      measured_ = false;
      repaint();
  }
    

  public Dimension getPreferredSize() 
  {
      // With a null font, measure returns early and the last size (initially 0 by 0) is reused;
      // measured_ stays false so a later call retries.
      if (! measured_) measure();

      Insets ins = getInsets();

      return new Dimension((prefWidth + ins.left + ins.right),
                           (prefHeight + ins.top + ins.bottom));
  }
    
    
  private synchronized void measure() 
  {
      Font f = getFont();

      if (f == null) return;

      FontMetrics fm = getFontMetrics(f);
      int lineHeight = fm.getHeight();

      if (icon_ != null) 
      {
          // Example: a 10 by 12 icon, 30 px of text and a 16 px line give 10+4+30 = 44 wide and
          // max(12,16)+4 = 20 high; the 4 matches the gap used in paintComponent.
          prefWidth  = icon_.getIconWidth() + 4 + fm.stringWidth(text_);
          prefHeight = Math.max(icon_.getIconHeight(), lineHeight) + 4;
      }
      else 
      {
          prefWidth = 20 + fm.stringWidth(text_);
          prefHeight = lineHeight + 4;
      }


      measured_ = true;
  }
    
    
  public void paintComponent(Graphics g) 
  {
      super.paintComponent(g);

      Dimension size   = getSize();
      Font f           = getFont();

      g.setFont(f);

      FontMetrics fm = g.getFontMetrics();


      if (icon_ == null)
      {
        g.drawString(text_,
                    (size.width - fm.stringWidth(text_))/2,
                    (size.height + fm.getAscent())/2);
      }
      else 
      {
          int totalWidth = icon_.getIconWidth() +
                           4 + 
                           fm.stringWidth(text_);

          // The icon and text are centred as one block; a width of 100 and a block of 44 give cx =
          // 28, so with a 10 px icon the text starts at 28+10+4 = 42.
          int cx = (size.width - totalWidth) / 2;
          icon_.paintIcon(this, g, cx, (size.height - icon_.getIconHeight())/2);

          g.drawString(text_, 
                       cx + icon_.getIconWidth() + 4,
                       (size.height + fm.getAscent())/2);
      }
  }


  public Component getTableCellRendererComponent(JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 boolean hasFocus, 
                                                 int row, 
                                                 int column) 
  {
    // value must be non-null; the header text is its toString(), measured afresh.
    text_ = value.toString();
    // Every header cell gets back this same component, so its size must be recomputed for the new
    // text.
    measured_ = false;
    return this;
  }


  public void setPressedIndex(int col) 
  {
    this.pushedColumn_  = col;
  }


  public void setSelectedIndex(int col) 
  {
    // Negative indices are ignored and leave the state unchanged.
    if (col < 0) return;

    Integer value = null;
    Object  obj   = state.get(new Integer(col));

    //------------------------------------------------------------------
    // Determine the state
    //------------------------------------------------------------------
    if (obj == null)
    {
      // A column with no entry starts at DOWN; this includes one that is reselected after another
      // column was chosen, since the clear below removed its entry.
      value = new Integer(SortHeaderRenderer.DOWN);
    }
    else 
    if (((Integer) obj).intValue() == SortHeaderRenderer.DOWN)
    {
      // Selecting the same column again moves DOWN to UP, and then UP back to DOWN.
      value = new Integer(SortHeaderRenderer.UP);
    }
    else 
    {
      value = new Integer(SortHeaderRenderer.DOWN);
    }

    //------------------------------------------------------------------
    // clear hashtable (only one column is able to sort at a time)
    //------------------------------------------------------------------
    state.clear();

    //------------------------------------------------------------------
    // Set new state
    //------------------------------------------------------------------
    state.put(new Integer(col), value);
  }


  public int  getState(int col)
  {
    // A fresh Integer finds the entry because Hashtable matches keys with equals, not identity.
    Object obj = state.get(new Integer(col));
    int retValue;

    if (obj == null)
    {
      retValue = SortHeaderRenderer.NONE;
    }
    else 
    if (((Integer) obj).intValue()==SortHeaderRenderer.DOWN)
    {
      retValue = SortHeaderRenderer.DOWN;
    }
    else 
    {
      // Any stored value other than DOWN reads as UP.
      retValue = SortHeaderRenderer.UP;
    }

    return retValue;
  }



}
