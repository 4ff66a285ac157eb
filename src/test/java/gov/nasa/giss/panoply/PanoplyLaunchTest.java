package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.NcTestFiles;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Panoply started as a user would, as processes of its own, with user.home in a temporary folder
 * and a free port for the single-instance exchange.
 */
public class PanoplyLaunchTest {

  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  private static String port_, home_ = System.getProperty("user.home");

  @BeforeClass
  public static void setUp() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      port_ = "" + s.getLocalPort();
    }
    System.setProperty("gov.nasa.giss.panoply.port", port_);
    System.setProperty("user.home", tmp.getRoot().getPath());
    for (String name : new String[] {"a.nc", "c.nc"}) {
      new NcTestFiles(new File(tmp.getRoot(), name)).coord("lat", "degrees_north", -45, 45)
        .coord("lon", "degrees_east", 0, 180).var("tas", "K", "lat lon", new float[] {1, 2, 3, 4})
        .close();
    }
  }

  @AfterClass
  public static void tearDown() {
    System.setProperty("user.home", home_);
  }

  /** Starts Panoply in the temporary folder, its error output going to err. */
  private static Process start(File err, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
      System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
      "-Duser.home=" + tmp.getRoot(), "-Dgov.nasa.giss.panoply.port=" + port_,
      "gov.nasa.giss.panoply.Panoply"));
    cmd.addAll(Arrays.asList(args));
    return new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectError(err)
      .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
  }

  /** The exit status of a Panoply that ends by itself, and its error output. */
  private static String run(String... args) throws Exception {
    File err = tmp.newFile();
    Process p = start(err, args);
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    return p.exitValue() + " " + read(err);
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  private static int datasetCount() throws Exception {
    int[] n = new int[1];
    SwingUtilities.invokeAndWait(() -> n[0] = DnvFrame.findFrame().getDatasetCount());
    return n[0];
  }

  @Test
  public void badOptionsExitWithTheirError() throws Exception {
    assertEquals("1 ERROR: Unknown command-line option '-x'.", run("-x", "a.nc").trim());
    assertEquals("1 ERROR: No value provided for option '-datapath'.", run("-d").trim());
    assertEquals("1 ERROR: Data path specified more than once.", run("-d", ".", "-d", ".").trim());
  }

  @Test
  public void secondStartHandsItsFilesToTheFirstUnlessMulti() throws Exception {
    // This test's JVM plays the Panoply already running.
    PanServer server = new PanServer();
    try {
      int n = datasetCount();
      assertEquals("0 WARNING: A copy of Panoply is already running.", run("c.nc").trim());
      for (int i = 0; i < 50 && datasetCount() == n; i++) Thread.sleep(200);
      assertEquals(n + 1, datasetCount());
      SwingUtilities.invokeAndWait(() -> DnvFrame.findFrame().setVisible(false));

      // With -m a second Panoply runs on its own; closing its browser, the last window, ends it
      // within seconds, and the preferences are saved.
      File err = tmp.newFile();
      File prefs = new File(tmp.getRoot(), ".gov.nasa.giss.Panoply.xml");
      Process p = start(err, "-m", "-d", tmp.getRoot().getPath(), "a.nc", "foo.txt", "missing.nc");
      Thread.sleep(6000);
      assertFalse(prefs.exists());
      // Its browser is at the default place (25, 25): a click there, then Ctrl-W (Close Window).
      Robot robot = new Robot();
      for (int i = 0; i < 3 && p.isAlive(); i++) {
        robot.mouseMove(120, 160);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(500);
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_W);
        robot.keyRelease(KeyEvent.VK_W);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        p.waitFor(12, TimeUnit.SECONDS);
      }
      if (p.isAlive()) p.destroy();
      assertEquals(0, p.waitFor());
      String warnings = read(err);
      assertTrue(warnings, warnings.contains("WARNING: Skipping 'foo.txt'. No netCDF filename extension.")
        && warnings.contains("WARNING: Skipping 'missing.nc'. Does not exist."));
      assertTrue(read(prefs).contains(new File(tmp.getRoot(), "a.nc").getPath()));
      assertEquals(n + 1, datasetCount());
    } finally {
      server.close();
    }
  }
}
