package gov.nasa.giss.panoply;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Hands files to a Panoply already running on this machine (see PanServer). Making one succeeds
 * only if that Panoply answers; otherwise it throws.
 */
public class PanClient {

  public PanClient(ArrayList<File> files) throws Exception {
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), PanServer.PORT), 2000);
      s.setSoTimeout(5000);
      Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
      out.write(PanServer.HELLO + "\n");
      out.flush();
      BufferedReader in = new BufferedReader(
          new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
      if (!PanServer.READY.equals(in.readLine())) throw new IOException("Not a Panoply server");
      // The paths are absolute: the running Panoply has its own working directory.
      for (File f : files) out.write(f.getAbsolutePath() + "\n");
      out.write("\n");
      out.flush();
    }
  }
}
