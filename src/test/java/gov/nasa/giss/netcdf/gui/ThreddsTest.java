package gov.nasa.giss.netcdf.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcTestFiles;
import gov.nasa.giss.netcdf.ThreddsCatalog;
import gov.nasa.giss.netcdf.ThreddsDataset;
import gov.nasa.giss.netcdf.ThreddsNode;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.CatalogServer;

/** THREDDS catalogs served by the loopback stand-in server. */
public class ThreddsTest {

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
    write(dir, "sub.xml", String.format(HEAD, "Sub") + "<dataset name='inner' ID='i'/></catalog>");
    write(dir, "other.xml", "<html><body>not a catalog</body></html>");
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

  private static String names(gov.nasa.giss.gui.treetable.TreeTableNode node) {
    List<String> names = new ArrayList<String>();
    for (Object o : node.getChildren()) names.add(o.toString());
    return names.toString();
  }

  @Test(timeout = 60000)
  public void addsCatalogTreeAndOpensItsDatasetOverHttp() throws Exception {
    ThreddsTTPanel panel = new ThreddsTTPanel();
    List<Integer> events = new ArrayList<Integer>();
    panel.addTreeTableListener(new ThreddsTTListener() {
      public void selectionMade(ThreddsTTEvent e) {}
      public void catalogAdded(ThreddsTTEvent e) { events.add(e.getID()); }
      public void catalogRemoved(ThreddsTTEvent e) { events.add(e.getID()); }
    });
    ThreddsNode cat = panel.addCatalog(new URL(base_ + "catalog.xml"));
    assertTrue(cat instanceof ThreddsCatalog);
    assertEquals("Test catalog", cat.getName());
    assertEquals("[sample, no access, Sub catalog]", names(cat));
    Object[] ds = cat.getChildren();
    assertEquals("Catalog Ref", ((ThreddsNode) ds[2]).getThreddsType());
    assertEquals("[inner]", names((ThreddsNode) ds[2]));
    assertNull(((ThreddsDataset) ds[1]).getURI());
    assertTrue(((ThreddsNode) ds[0]).getDetail().contains("sample"));

    URL url = ((ThreddsDataset) ds[0]).getURI().toURL();
    assertEquals(base_ + "files/sample.nc", url.toString());
    NcDataset nc = new NcDataset(url);
    assertEquals("Remote File", nc.getNcType());
    assertEquals("[lat, lon, tas]", names(nc));
    nc.getDataset().close();

    panel.removeAll();
    assertEquals(0, panel.getCatalogCount());
    assertEquals("[111, 112]", events.toString());
  }

  @Test(timeout = 60000)
  public void reportsNonCatalogMissingAndDownServer() throws Exception {
    ThreddsTTModel model = new ThreddsTTModel();
    int port = server_.getAddress().getPort();
    String[] bad = { base_ + "other.xml", base_ + "files/sample.nc", base_ + "missing.xml", null };
    for (String u : bad) {
      if (u == null) {
        server_.stop(0);
        u = "http://127.0.0.1:" + port + "/catalog.xml";
      }
      try {
        model.addCatalog(new URL(u));
        fail(u);
      } catch (NcException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(u));
      }
    }
    assertEquals(0, model.getChildCount(model.getRoot()));
  }
}
