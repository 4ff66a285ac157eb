package gov.nasa.giss.img;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as a GIF.
 */
public class GifWriter
{
  private BufferedImage image_;

  /**
   * @param img image to write, usually TYPE_INT_ARGB
   */
  public GifWriter( BufferedImage img )
  {
    image_ = img;
  }

  /**
   * Writes the image with the JDK's GIF writer, which reduces its colours to a palette of at
   * most 256 with a transparent index. That writer makes every pixel that is not quite opaque
   * transparent, which would eat antialiased edges over a transparent background, so pixels are
   * first made opaque from half alpha up and transparent below. FreeHEP, on the class path for
   * PostScript, registers a GIF writer of its own that fails on small images, so the JDK's is
   * picked by name.
   */
  public void write( File f ) throws IOException
  {
    int w = image_.getWidth(), h = image_.getHeight();
    int[] argb = image_.getRGB( 0, 0, w, h, null, 0, w );
    for ( int i = 0; i < argb.length; i++ )
      argb[i] = ( argb[i] >>> 24 ) < 128 ? 0 : argb[i] | 0xff000000;
    BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
    img.setRGB( 0, 0, w, h, argb, 0, w );

    ImageWriter writer = null;
    for ( Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName( "gif" ); it.hasNext(); ) {
      ImageWriter next = it.next();
      if ( writer == null || next.getClass().getName().startsWith( "com.sun.imageio." ) )
        writer = next;
    }
    if ( writer == null )
      throw new IOException( "No GIF writer" );
    try ( OutputStream os = new FileOutputStream( f );
          ImageOutputStream out = ImageIO.createImageOutputStream( os ) ) {
      writer.setOutput( out );
      writer.write( img );
    } finally {
      writer.dispose();
    }
  }
}
