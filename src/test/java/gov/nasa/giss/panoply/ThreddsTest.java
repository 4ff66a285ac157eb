/*
 * Starts an HTTP server on a free local port that serves a temporary folder. The folder holds a
 * small netCDF file, a THREDDS catalog with a nested catalog reference, and an HTML page. The
 * tests read the catalog through the catalog panel, through the bare tree model, and through the
 * browser window. The server is started before each test and stopped after it, and base_ holds its
 * root URL. Window checks run on the Swing event thread through edt(), which drains queued events
 * before the test looks at the results.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.gui.treetable.TreeTable;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcTestFiles;
import gov.nasa.giss.netcdf.ThreddsDataset;
import gov.nasa.giss.netcdf.ThreddsNode;
import gov.nasa.giss.netcdf.gui.ThreddsTTEvent;
import gov.nasa.giss.netcdf.gui.ThreddsTTListener;
import gov.nasa.giss.netcdf.gui.ThreddsTTModel;
import gov.nasa.giss.netcdf.gui.ThreddsTTPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.CatalogServer;

/** THREDDS catalogs served by the loopback stand-in server, and the remote catalog browser. */
public class ThreddsTest {

  /**
   * This is the catalog root with the THREDDS and xlink namespaces; %s takes the catalog name, and
   * each caller closes it with </catalog>.
   */
  private static final String HEAD = "<?xml version='1.0'?><catalog name='%s' version='1.0.1'"
    + " xmlns='http://www.unidata.ucar.edu/namespaces/thredds/InvCatalog/v1.0'"
    + " xmlns:xlink='http://www.w3.org/1999/xlink'>";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private HttpServer server_;
  private String base_;

  @Before
  public void serve() throws Exception {
    File dir = tmp.getRoot();
    new File(dir, "files").mkdir();
    // A 3 x 4 grid of tas zeros, served as a plain file under /files/.
    new NcTestFiles(new File(dir, "files/sample.nc"))
      .coord("lat", "degrees_north", -45, 0, 45).coord("lon", "degrees_east", 0, 90, 180, 270)
      .var("tas", "K", "lat lon", new float[12]).close();
    // OPENDAP comes first in the compound service: no DAP server here, HTTP must be chosen.
    write(dir, "catalog.xml", String.format(HEAD, "Test catalog")
      + "<service name='both' serviceType='Compound' base=''>"
      + "<service name='dap' serviceType='OPENDAP' base='/dodsC/'/>"
      + "<service name='http' serviceType='HTTPServer' base='/files/'/></service>"
      + "<dataset name='sample' ID='s' urlPath='sample.nc' serviceName='both'>"
      + "<dataFormat>NetCDF</dataFormat></dataset>"
      + "<dataset name='no access' ID='n'/>"
      + "<catalogRef xlink:href='sub.xml' xlink:title='Sub catalog'/></catalog>");
    // The target of the catalog reference, holding one dataset.
    write(dir, "sub.xml", String.format(HEAD, "Sub") + "<dataset name='inner' ID='i'/></catalog>");
    // An XML name whose content is not a catalog, used by the error test.
    write(dir, "other.xml", "<html><body>not a catalog</body></html>");
    // Port 0 lets the system pick a free port.
    server_ = CatalogServer.start(dir, 0);
    base_ = CatalogServer.url(server_);
  }

  @After
  public void stop() {
    server_.stop(0);
  }

  private static void write(File dir, String name, String text) throws Exception {
    Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
  }

  private static String names(TreeTableNode node) {
    List<String> names = new ArrayList<String>();
    // Returns the child names in order, in List.toString form, e.g. "[inner]".
    for (Object o : node.getChildren()) names.add(o.toString());
    return names.toString();
  }

  @Test(timeout = 60000)
  public void readsCatalogTreeWithNestedRefAndHttpAccess() throws Exception {
    ThreddsTTPanel panel = new ThreddsTTPanel();
    List<Integer> events = new ArrayList<Integer>();
    panel.addTreeTableListener(new ThreddsTTListener() {
      public void selectionMade(ThreddsTTEvent e) {}
      public void catalogAdded(ThreddsTTEvent e) { events.add(e.getID()); }
      public void catalogRemoved(ThreddsTTEvent e) { events.add(e.getID()); }
    });
    // The listener is added first, so both this add and the later removal are recorded.
    ThreddsNode cat = panel.addCatalog(new URL(base_ + "catalog.xml"));
    assertEquals("Test catalog", cat.getName());
    // Children keep catalog order, and the catalogRef is listed by its title.
    assertEquals("[sample, no access, Sub catalog]", names(cat));
    Object[] ds = cat.getChildren();
    assertEquals("Catalog Ref", ((ThreddsNode) ds[2]).getThreddsType());
    // The referenced sub.xml is read into the ref node's children.
    assertEquals("[inner]", names((ThreddsNode) ds[2]));
    // A dataset with no urlPath and no service gives no URI.
    assertNull(((ThreddsDataset) ds[1]).getURI());
    // The URI is the HTTP service base /files/ joined with the urlPath and resolved against the
    // server root.
    assertEquals(base_ + "files/sample.nc", ((ThreddsDataset) ds[0]).getURI().toString());
    panel.removeAll();
    assertEquals(0, panel.getCatalogCount());
    // One ID comes from the added event, then one from the removed event.
    assertEquals("[111, 112]", events.toString());
  }

  @Test(timeout = 60000)
  public void reportsNonCatalogMissingAndDownServer() throws Exception {
    ThreddsTTModel model = new ThreddsTTModel();
    // The port is kept so that a URL to the stopped server can still be built.
    int port = server_.getAddress().getPort();
    // The cases are an HTML page, a netCDF file, a missing file, and null for a server that is
    // down.
    String[] bad = { base_ + "other.xml", base_ + "files/sample.nc", base_ + "missing.xml", null };
    for (String u : bad) {
      if (u == null) {
        // Stopping the server here makes the last URL refuse connections.
        server_.stop(0);
        u = "http://127.0.0.1:" + port + "/catalog.xml";
      }
      try {
        model.addCatalog(new URL(u));
        fail(u);
      } catch (NcException e) {
        // Each error message must name the URL that failed.
        assertTrue(e.getMessage(), e.getMessage().contains(u));
      }
    }
    // No failed read leaves a catalog behind.
    assertEquals(0, model.getChildCount(model.getRoot()));
  }

  // ==========================================================================
  // The browser window

  private interface Step { void run() throws Exception; }

  /**
   * Runs s on the event thread and keeps its exception, because invokeAndWait takes no throwing
   * step.
   */
  private static void edt(Step s) throws Exception {
    Exception[] exc = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { s.run(); } catch (Exception e) { exc[0] = e; }
    });
    // Five empty rounds let events that s queued run before the caller checks; an exception from s
    // is thrown only after them.
    for (int i = 0; i < 5; i++) SwingUtilities.invokeAndWait(() -> {});
    if (exc[0] != null) throw exc[0];
  }

  private static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      // A button yields its Action, so actions on toolbars or menus can be found by their class.
      if (child instanceof AbstractButton && type.isInstance(((AbstractButton) child).getAction()))
        return type.cast(((AbstractButton) child).getAction());
      T t = (child instanceof Container) ? find((Container) child, type) : null;
      if (t != null) return t;
    }
    // Returns null when neither a component nor a button action of the type is found.
    return null;
  }

  private static void click(TreeTable tt, int row, int clicks) {
    tt.setRowSelectionInterval(row, row);
    // Clicks at x 40, 3 pixels into the row, e.g. y = 2 * rowHeight + 3 for row 2; clicks is the
    // click count.
    tt.dispatchEvent(new MouseEvent(tt, MouseEvent.MOUSE_CLICKED, 0, 0, 40,
      tt.getRowHeight() * row + 3, clicks, false, MouseEvent.BUTTON1));
  }

  @Test(timeout = 60000)
  public void browsesCatalogsAndOpensDatasetInDatasetBrowser() throws Exception {
    URL url = new URL(base_ + "catalog.xml");
    ThreddsFrame tf = ThreddsFrame.findFrame();
    // Opening a catalog URL as a remote file shows it in the THREDDS window and puts it first in
    // the recent files.
    edt(() -> AppFileUtilities.openRemoteFile(null, url));
    TreeTable tt = find(tf, TreeTable.class);
    ThreddsRemoveAllAction removeAll = find(tf, ThreddsRemoveAllAction.class);
    DnvFrame dnv = DnvFrame.findFrame();
    // The dataset browser is shared, so its count is taken before opening.
    int datasets = dnv.getDatasetCount();
    edt(() -> {
      assertTrue(tf.isVisible());
      assertEquals(1, tf.getCatalogCount());
      assertTrue(removeAll.isEnabled());
      assertEquals(url, RecentFiles.getManager().getArray(true)[0]);
      // Expanding the catalog row puts sample at row 1, no access at row 2 and Sub catalog at row
      // 3.
      tt.expandRow(0);
    });
    edt(() -> {
      click(tt, 2, 1);
      // The no-access dataset has no URI, so the open action is disabled.
      assertFalse(find(tf, ThreddsOpenDatasetAction.class).isEnabled());
      // A double click on a dataset opens it in the dataset browser.
      click(tt, 1, 2);
    });
    assertEquals(datasets + 1, dnv.getDatasetCount());
    // The newly opened remote dataset is selected, and it has the file's one variable.
    NcDataset nc = (NcDataset) dnv.getSelectedNode();
    assertEquals("Remote File", nc.getNcType());
    assertEquals("[tas]", names(nc));
    edt(() -> {
      try {
        // The HTML page is refused and not added.
        tf.addCatalog(new URL(base_ + "other.xml"));
        fail();
      } catch (NcException expected) {}
      tf.addCatalog(url);
      click(tt, 0, 1);
      // Removes the catalog selected at row 0, leaving the other one open.
      find(tf, ThreddsRemoveOneAction.class).actionPerformed(null);
      assertEquals(1, tf.getCatalogCount());
      removeAll.actionPerformed(null);
      assertEquals(0, tf.getCatalogCount());
      // With no catalogs left, Remove All is disabled.
      assertFalse(removeAll.isEnabled());
      tf.dispose();
    });
  }
}
