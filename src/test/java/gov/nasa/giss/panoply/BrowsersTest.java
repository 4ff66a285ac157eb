/*
 * Drives the colour table and overlay browsers as a user would. Each browser is opened through the
 * Window menu of the frame returned by DnvFrame.findFrame(), and its controls are found by walking
 * its component tree. Files are handed to the browser's drop method wrapped in a Drop event that
 * serves a file list. Every change to Swing state goes through edt, which runs the step on the
 * event dispatch thread, waits for it, and rethrows its exception on the test thread. The
 * assertions read the shared ColorTableList and OverlayList, so files dropped here stay in those
 * lists afterwards.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.graphics.colortable.gui.ColorTableBinPanel;
import gov.nasa.giss.map.overlay.MaskOverlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The color table and overlay browsers, opened from the Window menu and driven through their
 * controls; files reach them as a file-list drop would.
 */
public class BrowsersTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A Runnable-like step that may throw a checked exception.
   */
  private interface Step { void run() throws Exception; }

  /**
   * The lambda cannot assign a local variable, so the one-slot array carries any exception out of
   * invokeAndWait. It is rethrown here so the test fails on its own thread.
   */
  private static void edt(Step s) throws Exception {
    Exception[] exc = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { s.run(); } catch (Exception e) { exc[0] = e; }
    });
    if (exc[0] != null) throw exc[0];
  }

  /**
   * Depth-first search in component order, so get(0) is the first match in tree order, nested
   * containers included.
   */
  @SuppressWarnings("unchecked")
  private static <T> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) found.add((T)k);
      if (k instanceof Container) found.addAll(all((Container)k, type));
    }
    return found;
  }

  /** Opens the browser through the dataset browser's Window menu item. */
  private static <T extends Window> T open(String item, Class<T> type) throws Exception {
    // After the click, the first visible window of the requested type is returned, or null if none
    // is visible.
    edt(() -> ((PanMenuBar)DnvFrame.findFrame().getJMenuBar())
        .getItemByName("window-menu", item).doClick());
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isVisible()) return type.cast(w);
    return null;
  }

  /** A drop of the files, as the drop target would hand it to the listener. */
  private static class Drop extends DropTargetDropEvent {
    /**
     * Set by dropComplete; the tests read it to see whether the browser finished the drop
     * successfully.
     */
    boolean done_;
    private final List<File> files_;

    Drop(File... files) {
      // The event uses a new DropTarget's context, the origin point, and copy as both the drop and
      // source action.
      super(new DropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
          DnDConstants.ACTION_COPY);
      files_ = Arrays.asList(files);
    }

    public Transferable getTransferable() {
      return new Transferable() {
        public DataFlavor[] getTransferDataFlavors() {
          return new DataFlavor[] {DataFlavor.javaFileListFlavor};
        }
        public boolean isDataFlavorSupported(DataFlavor f) {
          return DataFlavor.javaFileListFlavor.equals(f);
        }
        // The requested flavour is ignored and the file list is always returned.
        public Object getTransferData(DataFlavor f) { return files_; }
      };
    }

    /**
     * acceptDrop does nothing because there is no real drag source behind the event.
     */
    public void acceptDrop(int action) {}
    public void dropComplete(boolean b) { done_ = b; }
  }

  private File file(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes("US-ASCII"));
    return f;
  }

  /**
   * Counts pixels whose full ARGB value equals the colour's, alpha included.
   */
  private static int count(BufferedImage img, Color c) {
    int k = 0;
    for (int p : img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()))
      if (p == c.getRGB()) k++;
    return k;
  }

  @Test
  public void colorTablesShowJoinFromDropsAndPrint() throws Exception {
    ColorTableBrowser b = open("colortables-window", ColorTableBrowser.class);
    assertNotNull(b);
    ColorTableMenu menu = all(b, ColorTableMenu.class).get(0);
    ColorTableBinPanel bins = all(b, ColorTableBinPanel.class).get(0);
    int n = ColorTableList.getList().getSize();
    // Selecting the last table must also update the bin panel, which is checked by identity.
    edt(() -> menu.setSelectedIndex(n - 1));
    assertSame(menu.getSelectedItem(), bins.getColorTable());

    // A .cpt joins the list and is selected; a file of no color table kind is passed over.
    File cpt = file("mine.cpt", "0 255 0 0 1 255 0 0\n");
    // A non-table x.nc comes first in the drop; the drop still completes and only the .cpt joins.
    Drop drop = new Drop(file("x.nc", "x"), cpt);
    edt(() -> b.drop(drop));
    assertTrue(drop.done_);
    assertEquals(n + 1, ColorTableList.getList().getSize());
    assertEquals("mine CPT", menu.getSelectedItem().toString());
    assertSame(menu.getSelectedItem(), bins.getColorTable());

    // A .cpt that is no color table is refused with a message, and nothing joins.
    Drop bad = new Drop(file("bad.cpt", "not a table\n"));
    // invokeLater leaves the test thread free while the error message is shown. The test polls
    // every 50 ms, up to 100 times (5 s), for a visible JDialog.
    SwingUtilities.invokeLater(() -> b.drop(bad));
    JDialog d = null;
    for (int i = 0; i < 100 && d == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isVisible()) d = (JDialog)w;
    }
    assertNotNull(d);
    String msg = all(d, JOptionPane.class).get(0).getMessage().toString();
    assertTrue(msg, msg.startsWith("Could not open the file \"bad.cpt\"."));
    // The dialog is copied into an effectively final variable so the lambda can use it.
    JDialog dialog = d;
    edt(() -> dialog.setVisible(false));
    assertEquals(n + 1, ColorTableList.getList().getSize());

    // File > Print prints the sample bar, bins and name on one page.
    assertTrue(((PanMenuBar)b.getJMenuBar()).getItemByName("file-menu", "print").getAction()
        instanceof GissPrintAction);
    // The page starts all white, so only what print draws can count as red.
    BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 612, 792);
    PageFormat pf = new PageFormat();
    // Page 0 exists and page 1 does not, so the output is one page.
    assertEquals(Printable.PAGE_EXISTS, b.print(g, pf, 0));
    assertEquals(Printable.NO_SUCH_PAGE, b.print(g, pf, 1));
    // The selected table is still mine CPT, whose two entries are pure red, so the sample bar
    // prints red pixels.
    assertTrue(count(page, Color.RED) > 468 * 200);
    edt(() -> b.setVisible(false));
  }

  @Test
  public void overlaysReprojectTakeMasksAndSave() throws Exception {
    OverlayBrowser b = open("overlays-window", OverlayBrowser.class);
    assertNotNull(b);
    OverlayMenu menu = all(b, OverlayMenu.class).get(0);
    ProjectionMenu proj = all(b, ProjectionMenu.class).get(0);
    JCheckBox invert = all(b, JCheckBox.class).get(0);
    OverlayPanel panel = all(b, OverlayPanel.class).get(0);

    // The outline and the Orthographic projection are selected in one event-thread step.
    edt(() -> {
      menu.setSelectedItem(OverlayList.getList().findByName("Earth outline"));
      proj.setSelectedItem("Orthographic");
    });
    assertEquals("Orthographic", panel.getProjection().getName());
    // The invert box is disabled for an outline, because only masks can be inverted.
    assertFalse(invert.isEnabled());
    BufferedImage before = b.getImage();
    List<JTextField> cop = all(b, JTextField.class);
    edt(() -> {
      // The entered centre is normalised: 190 wraps to 190 − 360 = −170, and 95 is clamped to 90.
      cop.get(0).setText("190");
      cop.get(0).postActionEvent();
      cop.get(1).setText("95");
      cop.get(1).postActionEvent();
    });
    assertEquals("-170.00", cop.get(0).getText());
    assertEquals("90.00", cop.get(1).getText());
    assertEquals(-170, panel.getProjection().getCenter().getLon(), 1e-9);
    assertEquals(90, panel.getProjection().getCenter().getLat(), 1e-9);
    BufferedImage after = b.getImage();
    int w = after.getWidth(), h = after.getHeight();
    // Moving the centre must change at least one pixel of the rendered picture.
    assertFalse(Arrays.equals(before.getRGB(0, 0, w, h, null, 0, w),
        after.getRGB(0, 0, w, h, null, 0, w)));

    // A 2:1 mask image dropped is opened, selected and drawn; only a mask can be inverted.
    BufferedImage img = new BufferedImage(36, 18, BufferedImage.TYPE_INT_RGB);
    // The 36 × 18 image is all black and has the 2:1 shape the comment above asks for.
    File png = new File(tmp.getRoot(), "mask.png");
    ImageIO.write(img, "png", png);
    BufferedImage outline = b.getImage();
    // The dropped PNG becomes a MaskOverlay named after its base name and is selected, which
    // enables invert.
    edt(() -> b.drop(new Drop(png)));
    assertTrue(menu.getSelectedItem() instanceof MaskOverlay);
    assertEquals("mask", menu.getSelectedItem().toString());
    assertTrue(invert.isEnabled());
    assertFalse(Arrays.equals(outline.getRGB(0, 0, w, h, null, 0, w),
        b.getImage().getRGB(0, 0, w, h, null, 0, w)));
    edt(() -> menu.setSelectedItem(OverlayList.getList().findByName("Earth outline")));
    assertFalse(invert.isEnabled());

    // File > Save Image As writes the picture.
    SaveImageAsAction save = (SaveImageAsAction)((PanMenuBar)b.getJMenuBar())
        .getItemByName("file-menu", "save-image-as").getAction();
    // The image is written directly through the action's write method, and its size must equal the
    // overlay panel's size.
    File out = new File(tmp.getRoot(), "map.png");
    save.write(out);
    BufferedImage saved = ImageIO.read(out);
    assertEquals(panel.getSize(), new java.awt.Dimension(saved.getWidth(), saved.getHeight()));
    edt(() -> b.setVisible(false));
  }
}
