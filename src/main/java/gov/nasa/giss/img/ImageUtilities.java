package gov.nasa.giss.img;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Static image helpers. The private constructor prevents instances.
 */
public final class ImageUtilities {

  private ImageUtilities() {}

  /**
   * Reads an image file.
   *
   * @throws IOException if the file cannot be read or holds no image format ImageIO knows
   */
  public static BufferedImage toBufferedImage(File f) throws IOException {
    BufferedImage img = ImageIO.read(f);
    if (img == null) throw new IOException("Not a readable image: " + f);
    return img;
  }
}
