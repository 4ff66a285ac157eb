package gov.nasa.giss.graphics.ps;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.PageConstants;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * A one-page PostScript document, used like iText's Document: a PsWriter binds it to a file,
 * open() starts the page, the graphics from createGraphics() draw on it in points from the top
 * left corner, and close() ends the page and the file. FreeHEP's PSGraphics2D writes the
 * PostScript.
 */
public class PsDocument
{
  /** US letter turned on its side, in points. */
  public static final Dimension LETTER_LANDSCAPE = new Dimension( 792, 612 );

  private Dimension size_;
  private OutputStream stream_;
  private PSGraphics2D graphics_;

  /**
   * @param size page size in points
   */
  public PsDocument( Dimension size )
  {
    size_ = size;
  }

  /** Called by PsWriter. */
  void setStream( OutputStream stream )
  {
    stream_ = stream;
  }

  /**
   * Starts the page. It is laid unscaled on paper of its own size, turned when it is wider than
   * high.
   */
  public void open()
  {
    // Not subclassed to add showpage (see close): FreeHEP reads its prolog from beside its class.
    graphics_ = new PSGraphics2D( stream_, size_ );
    UserProperties p = new UserProperties();
    p.setProperty( PSGraphics2D.PAGE_SIZE, PSGraphics2D.CUSTOM_PAGE_SIZE );
    p.setProperty( PSGraphics2D.CUSTOM_PAGE_SIZE, new Dimension(
        Math.min( size_.width, size_.height ), Math.max( size_.width, size_.height ) ) );
    p.setProperty( PSGraphics2D.ORIENTATION,
        size_.width > size_.height ? PageConstants.LANDSCAPE : PageConstants.PORTRAIT );
    p.setProperty( PSGraphics2D.PAGE_MARGINS, new Insets( 0, 0, 0, 0 ) );
    p.setProperty( PSGraphics2D.FIT_TO_PAGE, false );
    graphics_.setProperties( p );
    graphics_.startExport();
  }

  /**
   * @param textAsShapes true to write text as outlines (full vectorization), false to write it
   *   in PostScript fonts
   * @return a graphics that draws on the page
   */
  public Graphics2D createGraphics( boolean textAsShapes )
  {
    UserProperties p = new UserProperties();
    p.setProperty( PSGraphics2D.TEXT_AS_SHAPES, textAsShapes );
    graphics_.setProperties( p );
    return (Graphics2D) graphics_.create();
  }

  /**
   * @return page size in points
   */
  public Dimension getSize()
  {
    return size_;
  }

  /**
   * Ends the page and closes the output.
   */
  public void close()
  {
    // FreeHEP ends a single page without printing it. A comment is its only public way to write
    // a line, so a line break ends the comment before showpage.
    graphics_.printComment( "\nshowpage" );
    graphics_.endExport();
  }
}
