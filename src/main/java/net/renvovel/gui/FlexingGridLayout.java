package net.renvovel.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A grid of a fixed number of columns and rows. Each component is added with an FGConstraint, a
 * Rectangle (cell and span) or a Point (cell); the last two fill their cells. A column is as wide
 * as the widest component in it and a row as tall as the tallest (empty ones are 0, only the gaps
 * separate them); spare space goes to the columns and rows in proportion to their weights, which
 * are 0 unless set.
 */
public class FlexingGridLayout
  implements LayoutManager2
{
  private int hgap_, vgap_;
  private float[] colWeights_, rowWeights_;
  private Map<Component, FGConstraint> constraints_ = new HashMap<Component, FGConstraint>();


  // ============================
  // CONSTRUCTION
  // ============================

  public FlexingGridLayout(int columns, int rows, int hgap, int vgap)
  {
    colWeights_ = new float[columns];
    rowWeights_ = new float[rows];
    hgap_ = hgap;
    vgap_ = vgap;
  }

  /**
   * The grid's width is the column count and its height the row count.
   */
  public FlexingGridLayout(Dimension grid, int hgap, int vgap)
  {
    this(grid.width, grid.height, hgap, vgap);
  }


  // ============================
  // ACCESSORS
  // ============================

  public void setColumnWeight(int column, float weight)
  {
    colWeights_[column] = weight;
  }

  public void setRowWeight(int row, float weight)
  {
    rowWeights_[row] = weight;
  }


  // ===============================
  // OVERRIDE METHODS - LayoutManager2
  // ===============================

  public void addLayoutComponent(Component comp, Object c)
  {
    if (c instanceof Point)
    {
      Point p = (Point) c;
      c = new FGConstraint(p.x, p.y);
    }
    else if (c instanceof Rectangle)
    {
      Rectangle r = (Rectangle) c;
      c = new FGConstraint(r.x, r.y, r.width, r.height);
    }
    else if (! (c instanceof FGConstraint))
    {
      throw new IllegalArgumentException("Not a FlexingGridLayout constraint: " + c);
    }
    constraints_.put(comp, (FGConstraint) c);
  }

  public void addLayoutComponent(String name, Component comp)
  {
    throw new IllegalArgumentException("FlexingGridLayout needs a cell for " + comp);
  }

  public void removeLayoutComponent(Component comp)
  {
    constraints_.remove(comp);
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    int[][] sizes = measure(parent);
    Insets ins = parent.getInsets();
    return new Dimension(total(sizes[0], hgap_) + ins.left + ins.right,
                         total(sizes[1], vgap_) + ins.top + ins.bottom);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent)
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent)
  {
    return 0.5f;
  }

  public void invalidateLayout(Container parent)
  {
  }

  public void layoutContainer(Container parent)
  {
    int[][] sizes = measure(parent);
    int[] widths = sizes[0], heights = sizes[1];
    Insets ins = parent.getInsets();
    spread(widths, colWeights_, 0, widths.length,
           parent.getWidth() - ins.left - ins.right - total(widths, hgap_), false);
    spread(heights, rowWeights_, 0, heights.length,
           parent.getHeight() - ins.top - ins.bottom - total(heights, vgap_), false);

    int[] xs = origins(widths, ins.left, hgap_), ys = origins(heights, ins.top, vgap_);
    for (Component comp : parent.getComponents())
    {
      FGConstraint k = constraints_.get(comp);
      if (k == null || ! comp.isVisible()) continue;

      int cx = xs[k.x_], cw = xs[k.x_ + k.w_ - 1] + widths[k.x_ + k.w_ - 1] - cx;
      int cy = ys[k.y_], ch = ys[k.y_ + k.h_ - 1] + heights[k.y_ + k.h_ - 1] - cy;
      if (k.fill_)
      {
        comp.setBounds(cx, cy, cw, ch);
        continue;
      }
      Dimension pref = comp.getPreferredSize();
      int w = Math.min(pref.width, cw), h = Math.min(pref.height, ch);
      comp.setBounds(cx + (int) Math.round((cw - w) * k.xAlign_),
                     cy + (int) Math.round((ch - h) * k.yAlign_), w, h);
    }
  }


  // ============================
  // PRIVATE METHODS
  // ============================

  /**
   * Preferred column widths and row heights. Components spanning one cell are measured first;
   * a spanning component that does not fit its columns or rows then widens them.
   */
  private int[][] measure(Container parent)
  {
    int[] widths = new int[colWeights_.length], heights = new int[rowWeights_.length];
    for (int pass = 0; pass < 2; pass++)
    {
      for (Component comp : parent.getComponents())
      {
        FGConstraint k = constraints_.get(comp);
        if (k == null || ! comp.isVisible()) continue;

        Dimension pref = comp.getPreferredSize();
        if (pass == 0 && k.w_ == 1) widths[k.x_] = Math.max(widths[k.x_], pref.width);
        if (pass == 0 && k.h_ == 1) heights[k.y_] = Math.max(heights[k.y_], pref.height);
        if (pass == 1 && k.w_ > 1)
        {
          int have = total(Arrays.copyOfRange(widths, k.x_, k.x_ + k.w_), hgap_);
          spread(widths, colWeights_, k.x_, k.w_, pref.width - have, true);
        }
        if (pass == 1 && k.h_ > 1)
        {
          int have = total(Arrays.copyOfRange(heights, k.y_, k.y_ + k.h_), vgap_);
          spread(heights, rowWeights_, k.y_, k.h_, pref.height - have, true);
        }
      }
    }
    return new int[][] { widths, heights };
  }

  /**
   * Adds extra (if positive) to sizes[from] .. sizes[from + n - 1] in proportion to their
   * weights, or evenly when they weigh nothing and even is true.
   */
  private static void spread(int[] sizes, float[] weights, int from, int n, int extra,
                             boolean even)
  {
    float sum = 0;
    for (int i = from; i < from + n; i++) sum += weights[i];
    if (extra <= 0 || (sum <= 0 && ! even)) return;

    // Rounding the running share keeps the added pixels summing to extra.
    float share = 0;
    int given = 0;
    for (int i = from; i < from + n; i++)
    {
      share += (sum > 0) ? weights[i] / sum : 1f / n;
      int upTo = Math.round(extra * share);
      sizes[i] += upTo - given;
      given = upTo;
    }
  }

  private static int total(int[] sizes, int gap)
  {
    int sum = gap * Math.max(0, sizes.length - 1);
    for (int s : sizes) sum += s;
    return sum;
  }

  private static int[] origins(int[] sizes, int start, int gap)
  {
    int[] o = new int[sizes.length];
    for (int i = 0; i < sizes.length; i++)
    {
      o[i] = start;
      start += sizes[i] + gap;
    }
    return o;
  }
}
