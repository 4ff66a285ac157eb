/*
 * Renders one variable of a netCDF dataset as a longitude-latitude plot and writes it, without a
 * display, to a PNG, GIF, PDF or PostScript file. main parses the arguments into the static option
 * table and file list, and then the constructor reads them, so the parsing must run first. The
 * constructor loads color tables and overlays, builds the dataset, array, data and plot, and then
 * checks the remaining options. It writes one file, or one file per index when a slice option is
 * given. Missing input, a plot that can't be built, an unknown output type and write failures all
 * end the process with status 1.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.graphics.ps.PsWriter;
import gov.nasa.giss.img.GifWriter;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * Panoply Command Line is an application for producing image files from
 * data in a geo-referenced self-describing data file from command line
 * parameters. 
 *
 */

public class PanoplyCL
implements PropertyNames
{
  /**
   * Option names, without their leading dash, mapped to the value that follows them. A repeated
   * option keeps only its last value. The constructor removes the entries it has consumed, so they
   * don't reach the unknown-option warning.
   */
  private static Hashtable<String,String> optionHash_ = new Hashtable<String,String>(); 
  /**
   * Dataset files that passed the extension and existence checks, in command-line order. Only the
   * first one is plotted.
   */
  private static ArrayList<File> dataFiles_;
  private static boolean amQuitting_;

  public static void main( String ...args )
  {  
    // Setting headless before any AWT class loads lets the images and documents be drawn on
    // machines with no display.
    System.setProperty("java.awt.headless", "true");

    handleCommandLineOptions( args );
    
	  new PanoplyCL();
	  
	  System.exit(0);
	}

	/**
	 * create new PanoplyCL instance 
	 */
	public PanoplyCL() 
  { 
    // Forcing both lists to build here loads the color tables and overlays before the options loop
    // below looks names up in them.
    ColorTableList.getList();

    OverlayList.getList();

    AppPreferences prefs = AppPreferences.getPrefs(true);
    
    // Every dataset name may have been skipped during parsing, so an empty list is possible even
    // when names were given.
    if( dataFiles_.size() < 1 ) {
      System.err.println( 
          "ERROR: Insufficient input. I need a dataset.");
      System.exit(1);
    }
    if( optionHash_.get("variable") == null ) {
      System.err.println( 
      "ERROR: Insufficient input. I need a variable.");
      System.exit(1);
    }
    
    String outputFname = optionHash_.get("output");
    if( outputFname == null ) {
      // With no -output option, the type comes from the saved extension preference. For example, a
      // preference of "PNG" gives output.png.
      outputFname = "output." + prefs.getString("gen_saveExtension").toLowerCase();
    }
    optionHash_.remove("output");
    
    NcDataset dataset = null;
    NcArray ncarray = null;
    AbstractData data = null;
    AbstractPlot plot = null;
    PlotDescription description = null;
    
    // Create plot; apply properties
    try {
      dataset = new NcDataset( dataFiles_.get(0) );
      // The variable name is passed through exactly as typed, and the result is cast to a 2D array
      // on the next lines. Any failure here, including that cast, is caught below and exits.
      ncarray = AppNetcdfUtilities.createArray(PlotType.LON_LAT, dataset, optionHash_.get("variable"), null);
      // These two keys are consumed now so the options loop neither warns about them nor treats
      // them as plot settings.
      optionHash_.remove("dataset");
      optionHash_.remove("variable");
      
      description = new PlotDescription( 1.25, PlotType.LON_LAT );
      data = new LonlatData( (NcArray2D) ncarray, description.getDataGridSize() );
      plot = new LonlatPlot( (LonlatData) data, description );
      // Fixing the component size to its preferred size matters because the PDF and PS writers
      // scale from getSize(), and a zero size would divide by zero there.
      plot.setSize( plot.getPreferredSize() );
    } catch( Exception exc ) {
      exc.printStackTrace();
      System.exit(1);
    }
    
    // The slice is read out before the loop because it is handled separately after all other
    // options.
    String slice = optionHash_.get("slice");
    optionHash_.remove("slice");
    
    // Hashtable order is unspecified, so warnings for several keys may print in any order.
    Iterator<String> keys = optionHash_.keySet().iterator();
    while( keys.hasNext() ) {
      String key = keys.next();
      // A thrown exception affects only the current key: it prints a bad-value warning, and the
      // loop goes on to the next key.
      try {
        String value = optionHash_.get( key );
        if( key.equals("background") ) {
          continue;
        }
        else if( key.equals("colorbar") ) {
          // Only the lookup is done here. An unknown table name throws, and the catch below
          // reports "Bad value for colorbar".
          AbstractColorTable cb = (AbstractColorTable) ColorTableList.getList().findByName(value);
          if( cb == null ) {
            throw new IllegalArgumentException("Unknown color table");
          }
        }
        else if( key.equals("colorbarFlip") 
        ||       key.equals("interpolate") 
        ||       key.equals("scalefit") 
        ||       key.equals("scaleform") 
        ||       key.equals("scalediv") 
        ||       key.equals("scalesubdiv") 
        ||       key.equals("invalids") 
        ||       key.equals("titlecap")
        ||       key.equals("scalecap")
        ||       key.equals("scalemin") 
        ||       key.equals("scalemax") 
        ||       key.equals("lltype") 
        ) {
          // These keys, and the other grouped lists below, are accepted silently. Names are
          // matched case-sensitively, exactly as written after the dash.
          continue;
        }
        else if( key.equals("llmapprojection") ) {
          // Of all the options, this is the only one whose value is stored into the plot
          // description.
          description.setString( "llMapProjection", value );
        }
        else if( key.equals("llmapgridspacing") 
        ||       key.equals("llmapgridcolor") 
        ||       key.equals("llmapgridopacity") 
        ) {
          continue;
        }
        else if( key.equals("llmapoverlay") ) {
          AbstractOverlay o2 = (AbstractOverlay) OverlayList.getList().findByName(value);
          if( o2 == null ) {
            throw new IllegalArgumentException("Unknown overlay");
          }
        }
        else if( key.equals("llMapOverlayColor") 
        ||       key.equals("llmapoverlayinvert") 
        ||       key.equals("llmapoverlayopacity") 
        ||       key.equals("llmapproj") 
        ||       key.equals("llmaplon") 
        ||       key.equals("llmaplat") 
        ||       key.equals("llzondir") 
        ||       key.equals("llzongridopacity") 
        ||       key.equals("llzonstrokecolor") 
        ||       key.equals("llparam0") 
        ||       key.equals("llparam1") 
        ||       key.equals("llparam2") 
        ||       key.equals("lvgridcolor") 
        ||       key.equals("lvgridstroke") 
        ||       key.equals("lvgridopacity") 
        ||       key.equals("lvVertScheme") 
        ||       key.equals("lvvertform") 
        ||       key.equals("lvzondir") 
        ) {
          continue;
        }
        else {
          System.err.println("WARNING: Unknown option - " + key );
        }
      } catch( Exception exc ) {
        System.err.println( "WARNING: Bad value for " + key + ". Using default." );
      }
    }
    
    if( slice != null ) {
      // The format is index ranges joined by colons. For example, "0-2:5" gives sliceFrom {0,5}
      // and sliceTo {2,5}, so token 0 covers indices 0, 1 and 2, and token 1 covers only 5.
      StringTokenizer t = new StringTokenizer( slice, ":" );
      int numtokens = t.countTokens();
      int[] sliceFrom = new int[numtokens];
      int[] sliceTo = new int[numtokens];
      for( int i = 0; i < numtokens; i++ ) {
        String s = t.nextToken();
        if( s.indexOf("-") > -1 ) {
          StringTokenizer t2 = new StringTokenizer( s, "-" );
          // A token with a dash must have a number on both sides. A missing or non-numeric part
          // throws here, outside any catch.
          sliceFrom[i] = Integer.parseInt( t2.nextToken() );
          sliceTo[i] = Integer.parseInt( t2.nextToken() );
        }
        else {
          sliceFrom[i] = Integer.parseInt( s );
          sliceTo[i] = sliceFrom[i];
        }
      }
      // The first dot of the file's name, not of its folders; the end of a name with none.
      int slash = outputFname.lastIndexOf(File.separatorChar) + 1;
      // This search starts after the last separator, so a dot in a folder name such as ./ is never
      // used as the insertion point.
      int dot = outputFname.indexOf(".", slash);
      if( dot < 0 ) dot = outputFname.length();
      for( int i = 0; i < numtokens; i++ ) {
        for( int j = sliceFrom[i]; j <= sliceTo[i]; j++ ) {
          // The token's position i and the index j are both passed, so each colon-separated range
          // sets its own slice position.
          data.setSlice( 0, i, j );
          // Inserts "_j" before the first dot of the file's name: output.png with j=2 gives
          // output_2.png, my.plot.png gives my_2.plot.png, and ./out.png gives ./out_2.png.
          String sname = new StringBuilder(outputFname).replace( dot, dot, "_"+j ).toString();
          File f = new File( sname );
          // The type is checked on outputFname, not on sname. The suffix goes before the first
          // dot, so both names end the same way. A name with no dot gets the suffix at its end and
          // fails every check.
          if( outputFname.toLowerCase().endsWith(".png") ) {
            outputPng( f, plot );
          }
          else if( outputFname.toLowerCase().endsWith(".gif") ) {
            outputGif( f, plot );
          }
          else if( outputFname.toLowerCase().endsWith(".pdf") ) {
            outputPdf( f, plot );
          }
          else if( outputFname.toLowerCase().endsWith(".ps") ) {
            outputPs( f, plot );
          }
          else {
            System.err.println("ERROR: Unknown graphic type");
            System.exit(1);
          }
        }
      }
    }
    else {
      File f = new File( outputFname );
      if( outputFname.toLowerCase().endsWith(".png") ) {
        outputPng( f, plot );
      }
      else if( outputFname.toLowerCase().endsWith(".gif") ) {
        outputGif( f, plot );
      }
      else if( outputFname.toLowerCase().endsWith(".pdf") ) {
        outputPdf( f, plot );
      }
      else if( outputFname.toLowerCase().endsWith(".ps") ) {
        outputPs( f, plot );
      }
      else {
        System.err.println("ERROR: Unknown graphic type");
        System.exit(1);
      }
    }
  }

  /**
   * Parses a yes/no word without regard to case. "Yes" and "1" give true, "F" and "no" give false,
   * and anything else throws. Null input fails on toLowerCase.
   */
  private boolean booleanValue( String s )
  {
    String lc = s.toLowerCase();
    if( lc.equals("t") || lc.equals("true") || lc.equals("y")  || lc.equals("yes") || lc.equals("1") ) {
      return true;
    }
    if( lc.equals("f") || lc.equals("false") || lc.equals("n") || lc.equals("no") ||  lc.equals("0") ) {
      return false;
    }
    throw new IllegalArgumentException("Unknown value for boolean setting.");
  }
  
  /**
   * Maps a small fixed set of color words to AWT constants, ignoring case. Only black and white
   * have the one-letter forms "b" and "w". Any other word, such as "grey", throws.
   */
  private Color colorValue( String s )
  {
    String lc = s.toLowerCase();
    if( lc.equals("black") || lc.equals("b")) {
      return Color.BLACK;
    }
    if( lc.equals("white") || lc.equals("w")) {
      return Color.WHITE;
    }
    if( lc.equals("darkgray")) {
      return Color.DARK_GRAY;
    }
    if( lc.equals("gray")) {
      return Color.GRAY;
    }
    if( lc.equals("lightgray")) {
      return Color.LIGHT_GRAY;
    }
    if( lc.equals("red")) {
      return Color.RED;
    }
    if( lc.equals("orange")) {
      return Color.ORANGE;
    }
    if( lc.equals("yellow")) {
      return Color.YELLOW;
    }
    if( lc.equals("green")) {
      return Color.GREEN;
    }
    if( lc.equals("cyan")) {
      return Color.CYAN;
    }
    if( lc.equals("blue")) {
      return Color.BLUE;
    }
    if( lc.equals("magenta")) {
      return Color.MAGENTA;
    }
    throw new IllegalArgumentException("Unknown value for color setting.");
  }

  /**
	 * Quit this application.
	 */
	public static void quit()
	{
	  // The flag is set before exiting, so any later call returns at once.
	  if( amQuitting_ ) return;
	  amQuitting_ = true;
	  System.exit(0);
	}
	
	/**
	 * Do something with command line options.
	 * Place here - to allow loading files from command line or other global 
	 * setting from command line.
	 * 
	 * @param args list of strings
	 */
	private static void handleCommandLineOptions( String ...args )
	{
    // Every argument that starts with a dash is an option that takes the next argument as its
    // value, until "--" ends options. After that, even dashed words are file names.
    boolean optionsAllowed = true;
    String dataPath = null;
    ArrayList<String> fnames = new ArrayList<String>();
	  for( int i = 0; i < args.length; i++ )
	  {
      if( optionsAllowed && args[i].startsWith("-") ) 
      {
        if( args[i].equals("--") ) {
          optionsAllowed = false;
        }
        else {
          String optname = args[i].substring(1);
          // Skipping ahead consumes the value, so "-variable -x" stores "-x" as the value of
          // variable.
          i++;
          if( i >= args.length ) {
            System.err.println( "ERROR: No value provided for -"+optname);
            System.exit( 1 );
          }
          optionHash_.put( optname, args[i] );
          if( optname.equals("dataset") ) {
            // "-dataset name" both records the option and adds the name to the file list, just as
            // a bare file name would.
            fnames.add( args[i] );
          }
        }
      }
      else {
        fnames.add( args[i] );
      }
	  }
	  
	  // Store any filenames we have
	  int isize = fnames.size();
	  dataFiles_ = new ArrayList<File>();
	  if( isize > 0 ) {
	    File dataPathdir = null;  
	    try {
	      // dataPath is never assigned in this method, so dataPathdir stays null and each name is
	      // resolved by itself, relative to the working directory.
	      if( dataPath != null ) {
	        dataPathdir = new File( dataPath );
        }
      } catch( Exception exc ) {
	      System.err.println( "ERROR: Bad data path specification '" + dataPath + "'.");
	      System.exit(2);
      }
	    for( int i = 0; i < isize; i++ ) {
	      String fname = fnames.get(i);
	      if( !NcFilenameFilter.accept( fname ) ) {
          System.err.println( "WARNING: Skipping '" + fname + "'. No '.nc' name extension." );
        }
	      else try {
          File f = new File( dataPathdir, fname );
          if( f.exists() ) {
            // Names without an accepted extension, and files that don't exist, are skipped with a
            // warning rather than ending the run.
            dataFiles_.add( new File( dataPathdir, fname ) );  
          }
          else {
            System.err.println( "WARNING: Skipping '" + fname + "'. Does not exist." );
          }
        } catch( Exception exc ) {
          System.err.println( "WARNING: Skipping '" + fname + "'. " + exc.toString() );          
        }
      }
	  }
	}
	
  /**
   * Write plot to GIF File
   * 
   * @param f output File
   * @param plot plot to print
   */
  private void outputGif( File f, AbstractPlot plot )
  {
    try {
      // The image takes the plot's preferred size, which the constructor also set as the plot's
      // size. TYPE_INT_ARGB keeps unpainted areas transparent.
      BufferedImage img = new BufferedImage(
          plot.getPreferredSize().width,
          plot.getPreferredSize().height,
          BufferedImage.TYPE_INT_ARGB );
      Graphics2D g2d = (Graphics2D) img.getGraphics();
      // Antialiasing must be set before paint, because hints affect only drawing that comes after
      // them.
      GraphicUtilities.antialias( g2d );
      plot.paint( g2d );
      // The graphics are released before encoding, so the image is complete when it is written.
      g2d.dispose();

      new GifWriter( img ).write(f);
    } catch( Exception exc ) {
      // A failure to write any image type exits with status 1.
      exc.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Write plot to PNG File
   * 
   * @param f output File
   * @param plot plot to print
   */
  private void outputPng( File f, AbstractPlot plot )
  {
    try {
      BufferedImage img = new BufferedImage(
          plot.getPreferredSize().width,
          plot.getPreferredSize().height,
          BufferedImage.TYPE_INT_ARGB );
      Graphics2D g2d = (Graphics2D) img.getGraphics();
      GraphicUtilities.antialias( g2d );
      plot.paint( g2d );
      g2d.dispose();

      // ImageIO.write returns false when it finds no writer for the format, and that result is not
      // checked here.
      ImageIO.write(img, "png", f);

    } catch( Exception exc ) {
      exc.printStackTrace();
      System.exit(1);
    }
  }
  
  /**
   * Write plot to PDF file
   * 
   * @param f output File
   * @param plot plot to print
   */
  private void outputPdf( File f, AbstractPlot plot )
  {
    try {
      // A rotated letter page is 792 by 612 points. Subtracting 144 leaves 72 points, one inch, on
      // each side.
      Document document = new Document(PageSize.LETTER.rotate());
      FileOutputStream ostream = new FileOutputStream(f);
      PdfWriter writer = PdfWriter.getInstance(document, ostream);
      document.open();

      // Use ITEXT package to create graphics export to document
      PdfContentByte cb = writer.getDirectContent();
      Rectangle pageSize = document.getPageSize();
      Dimension useSize = new Dimension( 
          (int) (pageSize.width() - 144),     // one-inch margins
          (int) (pageSize.height() - 144) );  // one-inch margins
      Dimension plotLayout = plot.getSize();
      float scaleX = useSize.width  / (float) plotLayout.width;
      float scaleY = useSize.height / (float) plotLayout.height;
      // Using the smaller factor keeps the aspect ratio. For example, an 800 by 600 plot gives
      // scaleX 0.81 and scaleY 0.78, so the scale is 0.78 and the drawn size is 624 by 468.
      float scale = Math.min( scaleY, scaleX );
      // The translation is applied before the scale, so the offsets are in page points. With the
      // example above, the offset is ((792-624)/2, (612-468)/2), which is (84, 72), and the plot
      // is centered.
      cb.concatCTM( 1f, 0, 0, 1f, 
          (pageSize.width()  - (plotLayout.width*scale)) / 2f,
          (pageSize.height() - (plotLayout.height*scale)) / 2f );
      cb.concatCTM( scale, 0, 0, scale, 0, 0 );
      Graphics2D g2d = cb.createGraphicsShapes( plot.getWidth(), plot.getHeight() );

      plot.print( g2d );
      g2d.dispose();
      // The document is closed before its stream, so all of the PDF is written out before the file
      // is closed.
      document.newPage();
      document.close();
      ostream.close();
    } catch( Exception exc ) {
      System.err.println("ERROR: Unable to save image as PDF.");
      exc.printStackTrace();
      System.exit(1);
    }
  }
  
  /**
   * Write plot to PS file
   * 
   * @param f output File
   * @param plot plot to print
   */
  public static void outputPs( File f, AbstractPlot plot )
  {
    try {
      // The page handling is the same as for PDF, except that the offset and scale are applied to
      // the Graphics2D instead of to the content stream, in the same order: translate first, then
      // scale.
      PsDocument document = new PsDocument(PsDocument.LETTER_LANDSCAPE);
      new PsWriter(document, f);
      document.open();

      Graphics2D g2d = document.createGraphics( true );
      Dimension pageSize = document.getSize();
      Dimension useSize = new Dimension( 
          pageSize.width - 144,     // one-inch margins
          pageSize.height - 144 );  // one-inch margins
      Dimension plotLayout = plot.getSize();
      float scaleX = useSize.width  / (float) plotLayout.width;
      float scaleY = useSize.height / (float) plotLayout.height;
      float scale = Math.min( scaleY, scaleX );
      g2d.translate( 
          (pageSize.width  - (plotLayout.width*scale)) / 2f,
          (pageSize.height - (plotLayout.height*scale)) / 2f );
      g2d.scale( scale, scale );

      plot.print( g2d );
      g2d.dispose();
      document.close();

    } catch( Exception exc ) {
      System.err.println("ERROR: Unable to save image as PS.");
      exc.printStackTrace();
      System.exit(1);
    }
  }
}
