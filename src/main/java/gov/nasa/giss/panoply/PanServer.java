package gov.nasa.giss.panoply;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Listens on a loopback port for later starts of Panoply on this machine and opens the files they
 * hand over in this one's dataset browser. The exchange, one line each: the client says HELLO, the
 * server answers READY, the client sends the files' absolute paths and an empty line.
 */
public class PanServer {

  /** The port; the system property gov.nasa.giss.panoply.port may choose another. */
  static final int PORT = Integer.getInteger("gov.nasa.giss.panoply.port", 51717);
  static final String HELLO = "PANOPLY HELLO";
  static final String READY = "PANOPLY READY";

  private final ServerSocket socket_;

  public PanServer() throws Exception {
    socket_ = new ServerSocket(PORT, 10, InetAddress.getLoopbackAddress());
    Thread t = new Thread(this::listen, "PanServer");
    t.setDaemon(true);
    t.start();
  }

  public void close() throws Exception {
    socket_.close();
  }

  private void listen() {
    while (!socket_.isClosed()) {
      try (Socket s = socket_.accept()) {
        s.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(
            new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        if (!HELLO.equals(in.readLine())) continue;
        Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        out.write(READY + "\n");
        out.flush();
        ArrayList<File> files = new ArrayList<File>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
          files.add(new File(line));
        }
        SwingUtilities.invokeLater(() -> open(files));
      } catch (Exception exc) {
        if (!socket_.isClosed()) System.err.println("WARNING: Panoply server: " + exc);
      }
    }
  }

  private static void open(ArrayList<File> files) {
    DnvFrame dframe = DnvFrame.findFrame();
    for (File f : files) {
      try {
        dframe.addDataset(f);
      } catch (Exception exc) {
        System.err.println("WARNING: Skipping " + f.getName() + " due to " + exc.toString());
      }
    }
    dframe.setVisible(true);
    dframe.toFront();
  }
}
