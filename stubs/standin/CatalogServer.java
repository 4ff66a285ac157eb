/*
 * STAND-IN: a stand-in for a remote THREDDS catalog server, which cannot be reached from here.
 * A small HTTP server on the loopback address (the JDK's com.sun.net.httpserver) that serves the
 * files of one folder (a catalog XML and the netCDF files its datasets name) and answers byte-range
 * requests (206 with Content-Range, HEAD with Content-Length, Accept-Ranges), as netcdf-java's
 * HTTP access needs. Start it with
 *     java -cp target/classes standin.CatalogServer <folder> [port]
 * (port 0 or none = any free port); it prints the URL it serves.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class CatalogServer {

  /**
   * Serves the folder on the loopback address at the port (0 = any free port); returns the
   * started server.
   */
  public static HttpServer start(File folder, int port) throws IOException {
    File root = folder.getCanonicalFile();
    HttpServer server = HttpServer.create(
      new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", ex -> {
      try {
        serve(root, ex);
      } finally {
        ex.close();
      }
    });
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    return server;
  }

  /** The server's base URL, e.g. http://127.0.0.1:8080/ */
  public static String url(HttpServer server) {
    InetSocketAddress a = server.getAddress();
    return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
  }

  private static void serve(File root, HttpExchange ex) throws IOException {
    File f = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
    boolean head = ex.getRequestMethod().equals("HEAD");
    if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) {
      ex.sendResponseHeaders(404, -1);
      return;
    }
    long length = f.length();
    long from = 0, to = length - 1;
    int code = 200;
    String range = ex.getRequestHeaders().getFirst("Range");
    if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
      String[] r = range.substring(6).trim().split("-", -1);
      if (r[0].isEmpty()) {
        from = Math.max(0, length - Long.parseLong(r[1]));
      } else {
        from = Long.parseLong(r[0]);
        if (!r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1]));
      }
      if (from > to) {
        ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
        ex.sendResponseHeaders(416, -1);
        return;
      }
      code = 206;
      ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
    }
    long count = to - from + 1;
    ex.getResponseHeaders().set("Accept-Ranges", "bytes");
    ex.getResponseHeaders().set("Content-Type",
      f.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream");
    if (head) {
      ex.getResponseHeaders().set("Content-Length", "" + count);
      ex.sendResponseHeaders(code, -1);
      return;
    }
    ex.sendResponseHeaders(code, count == 0 ? -1 : count);
    try (RandomAccessFile raf = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
      raf.seek(from);
      byte[] buf = new byte[8192];
      while (count > 0) {
        int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
        if (n < 0) break;
        out.write(buf, 0, n);
        count -= n;
      }
    }
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 1 || !new File(args[0]).isDirectory()) {
      System.err.println("usage: java -cp target/classes standin.CatalogServer <folder> [port]");
      System.exit(2);
    }
    HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
    System.out.println("Serving " + args[0] + " at " + url(server) + " (catalog: " + url(server)
      + "catalog.xml)");
  }
}
