/*
 * Builds a Windoid holding two WindoidSections in a vertical box and clicks their headers with
 * synthetic mouse events to collapse and expand them. It checks the content's visibility, the
 * window's preferred size and the "expanded" property events. Everything runs on the event thread,
 * and the finally block disposes both windows even when an assertion fails.
 */
package gov.nasa.giss.gui.windoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindoidTest {

  /**
   * Component 0 of a section is taken as its header; the click is sent straight to it at (5, 5).
   */
  private static void clickHeader(WindoidSection s) {
    Component header = s.getComponent(0);
    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false,
      MouseEvent.BUTTON1));
  }

  @Test
  public void sectionsOpenAndCollapse() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame();
      Windoid w = new Windoid("Controls", frame);
      JPanel content = new JPanel();
      content.setPreferredSize(new Dimension(200, 100));
      WindoidSection one = new WindoidSection("One", content);
      // The false argument makes this section start collapsed, as the assertion below checks.
      WindoidSection two = new WindoidSection("Two", new JLabel("two"), false);
      Box box = Box.createVerticalBox();
      box.add(one);
      box.add(two);
      w.addContent(box);
      w.pack();
      w.setVisible(true);
      try {
        List<Object> changes = new ArrayList<>();
        one.addPropertyChangeListener("expanded", e -> changes.add(e.getNewValue()));
        int open = w.getPreferredSize().height;
        assertFalse(two.isExpanded());

        clickHeader(one);
        assertFalse(one.isExpanded());
        assertFalse(content.isVisible());
        // Hiding the 100 px content lowers the preferred height by 98.
        assertEquals(open - 98, w.getPreferredSize().height);
        // The section headers are drawn from their images, so they are more than a line tall.
        assertTrue(two.getPreferredSize().height > 10);

        clickHeader(one);
        clickHeader(two);
        assertTrue(one.isExpanded() && two.isExpanded() && content.isVisible());
        // No pack is called here, so the window must have resized itself to its preferred size
        // after the sections changed.
        assertEquals(w.getPreferredSize(), w.getSize());
        // Only section one is listened to: it went to false, then back to true.
        assertEquals(List.of(false, true), changes);
      } finally {
        w.dispose();
        frame.dispose();
      }
    });
  }
}
