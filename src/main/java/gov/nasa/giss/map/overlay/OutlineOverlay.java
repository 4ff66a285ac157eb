package gov.nasa.giss.map.overlay;

import gov.nasa.giss.geom.PointLL;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * An overlay of lon/lat polylines, such as coastlines, which a projection draws as its path. The
 * text file holds one "lon lat" pair in degrees per line; a line starting with "&gt;" begins a
 * new polyline.
 */
public class OutlineOverlay extends AbstractOverlay
{
  private final PointLL[][] points_;

  public OutlineOverlay(File f) throws IOException
  {
    this(baseName(f), f.toURI().toURL());
  }

  /**
   * @throws IOException if the file cannot be read or a line is not a lon/lat pair
   */
  public OutlineOverlay(String name, URL url) throws IOException
  {
    super(name);
    ArrayList<PointLL[]> lines = new ArrayList<PointLL[]>();
    ArrayList<PointLL> line = new ArrayList<PointLL>();
    try (BufferedReader in = new BufferedReader(
        new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)))
    {
      for (String s = in.readLine(); s != null; s = in.readLine())
      {
        s = s.trim();
        if (s.startsWith(">"))
        {
          if (line.size() > 1) lines.add(line.toArray(new PointLL[0]));
          line.clear();
        }
        else if (s.length() > 0)
        {
          String[] lonlat = s.split("\\s+");
          try
          {
            line.add(new PointLL(Double.parseDouble(lonlat[0]), Double.parseDouble(lonlat[1])));
          }
          catch (RuntimeException exc)
          {
            throw new IOException("Not a lon/lat pair: " + s);
          }
        }
      }
    }
    if (line.size() > 1) lines.add(line.toArray(new PointLL[0]));
    points_ = lines.toArray(new PointLL[0][]);
  }

  /**
   * The polylines, for AbstractProjection.setPathPoints.
   */
  public PointLL[][] getPoints()
  {
    return points_;
  }
}
