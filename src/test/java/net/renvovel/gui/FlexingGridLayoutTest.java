/*
 * Builds a four-by-four FlexingGridLayout with weighted outer columns and bottom row, as a
 * preferences panel would. It then checks the preferred size and each child's bounds once the
 * panel is enlarged.
 */
package net.renvovel.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class FlexingGridLayoutTest {

  private static JComponent box(int w, int h) {
    JPanel p = new JPanel();
    p.setPreferredSize(new Dimension(w, h));
    return p;
  }

  /** Laid out as CommonPrefsPanel does: labels right of centre-weighted columns 0 and 3. */
  @Test
  public void centresLabelsAndControlsAndGivesSpareSpaceByWeight() {
    // The bounds below bear out no gap between columns and 2 px between rows.
    FlexingGridLayout fgl = new FlexingGridLayout(4, 4, 0, 2);
    fgl.setColumnWeight(0, 9999f);
    fgl.setColumnWeight(3, 9999f);
    fgl.setRowWeight(3, 9999f);
    JPanel panel = new JPanel(fgl);
    JComponent top = box(100, 10), label1 = box(40, 10), control1 = box(30, 20);
    JComponent label2 = box(20, 10), control2 = box(50, 16);
    panel.add(top, new FGConstraint(0, 0, 4, 1));
    panel.add(label1, new FGConstraint(1, 1, 1, 1, 1.0, 0.5));
    panel.add(control1, new FGConstraint(2, 1, 1, 1, 0.0, 0.5));
    panel.add(label2, new FGConstraint(1, 2, 1, 1, 1.0, 0.5));
    panel.add(control2, new FGConstraint(2, 2, 0, 0.5));
    // A Point constraint puts the zero-height glue at column 0, row 3, so that row exists to take
    // spare height.
    panel.add(Box.createVerticalGlue(), new Point(0, 3));

    // Columns 40 + 50, widened to the spanning 100; rows 10 + 20 + 16 + 0 and three 2-px gaps.
    assertEquals(new Dimension(100, 52), panel.getPreferredSize());

    panel.setSize(300, 100);
    panel.doLayout();
    // Columns 0 and 3 take the 200 spare pixels (105 each), row 3 the 48 spare rows.
    assertEquals(new Rectangle(0, 0, 300, 10), top.getBounds());
    // Rows 1 and 2 start at 12 and 34, and a 0.5 alignment centres label1 in its 20-px row: 12 +
    // (20 - 10) / 2 = 17.
    assertEquals(new Rectangle(105, 17, 40, 10), label1.getBounds());
    assertEquals(new Rectangle(145, 12, 30, 20), control1.getBounds());
    // Alignment 1.0 right-aligns label2 in the 40-px column 1: 105 + 40 - 20 = 125.
    assertEquals(new Rectangle(125, 37, 20, 10), label2.getBounds());
    assertEquals(new Rectangle(145, 34, 50, 16), control2.getBounds());
  }
}
