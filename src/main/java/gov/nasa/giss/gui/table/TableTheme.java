/*
 * Holds the colours a table draws with (cell background and text, their selected pairs, and grid
 * lines), all set once in the constructor.
 */
package gov.nasa.giss.gui.table;

import java.awt.Color;

/**
 * The colours of a GissTable.
 */
public class TableTheme
{
  /**
   * Final and package-private, so classes in this package read these directly and they never
   * change after construction.
   */
  final Color background_;
  final Color foreground_;
  final Color selectionBackground_;
  final Color selectionForeground_;
  final Color gridColor_;

  public TableTheme(Color background, Color foreground, Color selectionBackground,
    Color selectionForeground, Color gridColor) {
    background_ = background;
    foreground_ = foreground;
    selectionBackground_ = selectionBackground;
    selectionForeground_ = selectionForeground;
    gridColor_ = gridColor;
  }
}
