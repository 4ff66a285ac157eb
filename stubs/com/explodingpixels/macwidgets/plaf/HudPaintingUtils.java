/*
 * STAND-IN: a replacement for the one member of mac_widgets' HudPaintingUtils that
 * gov.nasa.giss.gui.color.ColorIcon calls and that the served mac_widgets 0.9.5 jar lacks.
 * It holds only that member; this project uses none of the jar's Hud* look-and-feel classes.
 */
package com.explodingpixels.macwidgets.plaf;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;

public class HudPaintingUtils {

  private HudPaintingUtils() {
  }

  /**
   * Makes the following painting translucent when the component is disabled.
   */
  public static void updateGraphicsToPaintDisabledControlIfNecessary(Graphics2D g, Component c) {
    if (c != null && !c.isEnabled()) {
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
    }
  }
}
