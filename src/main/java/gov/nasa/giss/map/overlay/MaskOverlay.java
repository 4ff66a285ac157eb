package gov.nasa.giss.map.overlay;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An overlay that masks part of the globe: an image of the whole Earth in plate carree (lon -180
 * to 180 left to right, lat 90 to -90 top to bottom, so twice as wide as high). Its dark opaque
 * pixels are the masked part.
 */
public class MaskOverlay extends AbstractOverlay
{
  private final BufferedImage image_;

  public MaskOverlay(File f) throws IOException
  {
    this(baseName(f), f.toURI().toURL());
  }

  public MaskOverlay(String name, URL url) throws IOException
  {
    super(name);
    image_ = ImageIO.read(url);
    if (image_ == null) throw new IOException("Not a readable image: " + url);
  }

  /**
   * The mask at the image's size: the masked part (or, inverted, the rest) in the color, all else
   * transparent.
   */
  public Image getMask(Color color, boolean inverted)
  {
    int w = image_.getWidth();
    int h = image_.getHeight();
    int[] px = image_.getRGB(0, 0, w, h, null, 0, w);
    for (int i = 0; i < px.length; i++)
    {
      int p = px[i];
      boolean masked = (p >>> 24) >= 128
          && ((p >> 16 & 0xff) + (p >> 8 & 0xff) + (p & 0xff)) < 384;
      px[i] = (masked != inverted) ? color.getRGB() : 0;
    }
    BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    mask.setRGB(0, 0, w, h, px, 0, w);
    return mask;
  }
}
