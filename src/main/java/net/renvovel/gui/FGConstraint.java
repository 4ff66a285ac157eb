package net.renvovel.gui;

import java.awt.Rectangle;

/**
 * Where a component sits in a FlexingGridLayout: its cell (x, y), the columns and rows it spans
 * (w, h), and either the fractions that align it within those cells at its preferred size
 * (0 = left/top, 1 = right/bottom) or, with fill, that it is stretched over them. The forms
 * that give no alignment fill.
 */
public class FGConstraint
{
  int x_, y_, w_, h_;
  double xAlign_, yAlign_;
  boolean fill_;


  // ============================
  // CONSTRUCTION
  // ============================

  public FGConstraint(int x, int y)
  {
    this(x, y, 1, 1, true);
  }

  public FGConstraint(int x, int y, int w, int h)
  {
    this(x, y, w, h, true);
  }

  public FGConstraint(int x, int y, double xAlign, double yAlign)
  {
    this(x, y, 1, 1, xAlign, yAlign);
  }

  public FGConstraint(int x, int y, int w, int h, boolean fill)
  {
    this(x, y, w, h, 0.5, 0.5);
    fill_ = fill;
  }

  public FGConstraint(int x, int y, int w, int h, double xAlign, double yAlign)
  {
    x_ = x;
    y_ = y;
    w_ = w;
    h_ = h;
    xAlign_ = xAlign;
    yAlign_ = yAlign;
  }

  public FGConstraint(Rectangle cell, boolean fill)
  {
    this(cell.x, cell.y, cell.width, cell.height, fill);
  }

  public FGConstraint(Rectangle cell, double xAlign, double yAlign)
  {
    this(cell.x, cell.y, cell.width, cell.height, xAlign, yAlign);
  }
}
