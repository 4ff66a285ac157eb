package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcFilenameFilter;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Panoply is an application for exploring geo-referenced self-describing data.
 * This main launcher class handles command-line arguments, opens the first
 * main top-level GUI window, starts the process of loading the default color
 * tables and map overlays. 
 * 
 */

public class Panoply 
implements ActionListener
{
  /**
   * Minimum time in milliseconds the splash stays up, counted from when it is requested.
   */
  private static long SPLASH_MILLIS = 2000;
  
  private static AboutFrame aboutFrame_;
  private static ArrayList<File> dataFiles_;

  private static boolean allowMulti_;   // Allow multiple instances of Panoply
  private static PanServer server_;
  private static boolean starting_;
  private static boolean quitting_;

  // Number of autowrite timer ticks since prefs were last written
  private int prefCounter_ = 0;

  /**
   * Options are parsed before the single-instance check so that any named files can be handed to
   * an instance already running.
   */
  public static void main( String ...args )
  {  
    // starting_ stays true until the constructor returns, and isStarting reports it.
    starting_ = true;
    handleCommandLineOptions( args );
    
    if( !allowMulti_ ) {
      if( Panoply.isAlreadyRunning() ) {
        System.exit(0);
      }
    }
    
	  new Panoply();
	  starting_ = false;
	}

	/**
	 * create new Panoply instance 
	 */
	public Panoply() 
  { 
    try {
      System.setProperty("swing.aatext", "true");
    } catch( Exception exc ) {
      exc.printStackTrace();
    }
    
    // By default, use native-dependent Look and Feel, except on Linux
    try {
      // Any platform whose name starts with Linux or linux keeps the default look and feel. A
      // failure here only costs the native look.
      String os = System.getProperty("os.name").toString();
      if( !os.startsWith("Linux") && !os.startsWith("linux") ) {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
	  }  
    catch (Exception exc) {
      System.err.println( "WARNING: Unable to load native look and feel" );
    }
    
    if( PlatformUtilities.isMacintosh() ) {
      new MacApplication();
    }
    
    // Zero means no splash was shown, which skips the wait below.
    long splashStop = 0;
    if( AppPreferences.getPrefs().getBoolean("gen_splashAtLaunch") ) {
      aboutFrame_ = AboutFrame.find();
      SwingUtilities.invokeLater( new Runnable() {
        public void run() { 
          aboutFrame_.setVisible( true ); 
        }
      });
      splashStop = System.currentTimeMillis() + SPLASH_MILLIS;
    }
    
    DnvFrame dframe = DnvFrame.findFrame();
    
    // Instantiating the lists now will force loading of maps and colortables
    ColorTableList.getList();
    OverlayList.getList();
    
    if( dataFiles_ != null ) {
      for( File f : dataFiles_ ) {
        // A file that fails to load is reported and skipped, and the rest still load.
        try {
          dframe.addDataset( f );
        } catch( Exception exc ) {
          System.err.println( "WARNING: Skipping " + f.getName() + " due to " + exc.toString() );
        }
      }
    }
    
    // Keep splash up a little longer, until splashStop or about a second of waiting
    if( splashStop > 0 ) {
      // The body runs at most 11 times (counter 0 to 10), so the extra wait is at most about 1.1
      // s. There is no wait if loading already passed splashStop.
      int counter = 0;
      do {
        if( System.currentTimeMillis() >= splashStop ) {
          break;
        }
        try { Thread.sleep( 100 ); } catch( Exception ignore) {}
      } while( ++counter <= 10 );
    }
    
    // Get rid of splash
    if( aboutFrame_ != null ) {
      aboutFrame_.setVisible( false );
      aboutFrame_.setLaunched( true );
    }  
    
    // Pop up file chooser, if desired
    if( (dframe.getDatasetCount() == 0)  
    &&  AppPreferences.getPrefs().getBoolean("gen_fileDialogAtLaunch") )
    {
      AppFileUtilities.showOpenFileChooser( dframe, true );
    }
    
    // Release main GUI window
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        dframe.setVisible( true );
      }
    });
	  
	  // Init autowrite timer, firing about every 5 seconds
	  Timer t = new Timer( 5001, this );
	  // The first tick also waits 5001 ms rather than firing at once.
	  t.setInitialDelay( 5001 );
	  t.start();
	}
	
	public static boolean isStarting()
	{
	  return starting_;
	}
	
	/**
	 * Quit this application. Saves the preferences and closes the server, if any.
	 */
	public static void quit()
	{
	  // Repeat calls return at once. Prefs are saved before the server is closed, and a failure in
	  // either still ends in exit.
	  if( quitting_ ) return;
	  quitting_ = true;
	  try {
      AppPreferences.getPrefs().savePrefs();
	    if( server_ != null ) {
	      server_.close();
      }
	  } catch( Exception exc ) {
	    exc.printStackTrace();
	  }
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
    boolean optionsAllowed = true;
    String dataPath = null;
    ArrayList<String> dataFnames = new ArrayList<String>();
	  for( int i = 0; i < args.length; i++ )
	  {
      // After "--" every argument is taken as a file name, even one starting with "-".
      if( optionsAllowed && args[i].startsWith("-") ) 
      {
        if( args[i].equals("-m") || args[i].equals("-multi") ) {
          allowMulti_ = true;
        }
        else if( args[i].equals("-d") || args[i].equals("-datapath") ) {
          // Giving the data path twice, omitting its value, or giving a value that starts with "-"
          // all exit with status 1.
          if( dataPath != null ) {
            System.err.println( "ERROR: Data path specified more than once.");
            System.exit( 1 );
          }
          i++;
          if( i >= args.length ) {
            System.err.println( "ERROR: No value provided for option '-datapath'.");
            System.exit( 1 );
          }
          else if( args[i].startsWith("-") ) {
            System.err.println( "ERROR: Bad data path specification '" + args[i] + "'.");
            System.exit( 1 );
          }
          else {
            dataPath = args[i];
          }
        }
        else if( args[i].equals("--") ) {
          optionsAllowed = false;
        }
        else {
          System.err.println( "ERROR: Unknown command-line option '" + args[i] + "'.");
          System.exit( 1 );
        }
      }
      else {
        dataFnames.add( args[i] );
      }
	  }
	  
	  // Store any filenames we have
	  dataFiles_ = new ArrayList<File>( dataFnames.size() );
	  if( dataFnames.size() > 0 ) {
	    File dataPathdir = null;  
	    try {
	      if( dataPath != null ) {
	        dataPathdir = new File( dataPath );
        }
      } catch( Exception exc ) {
	      System.err.println( "ERROR: Bad data path specification '" + dataPath + "'.");
	      System.exit(2);
      }
	    for( String fname : dataFnames ) {
	      // Names without an accepted netCDF extension, or that do not exist, are skipped with a
	      // warning. With no data path, File(null, name) resolves the name as given.
	      if( !NcFilenameFilter.accept( fname ) ) {
          System.err.println( "WARNING: Skipping '" + fname + "'. No netCDF filename extension." );
        }
	      else try {
          File f = new File( dataPathdir, fname );
          if( f.exists() ) {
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
	 * Check if another instance of Panoply is already running on this machine.
	 * If a client can be created, the data files are handed to it and this
	 * instance will quit. Otherwise a server will be created to listen
	 * for other attempts to start Panoply.
	 * 
	 * @return true if already running
	 */
	private static boolean isAlreadyRunning()
	{
	  // Creating a client succeeds only if another instance answers, and any exception means this
	  // one becomes the server. If the server cannot be created either, server_ stays null and
	  // startup continues.
	  try {
	    new PanClient(dataFiles_);
      System.err.println( "WARNING: A copy of Panoply is already running.");
	    return true;
    } catch( Exception exc ) {
      try {
        server_ = new PanServer();
      } catch( Exception exc1 ) {
	      System.err.println( "WARNING: Could not create server.");        
      }
      return false;
    }
	}

  /**
	 * "autowrite" timer fires about every 5 seconds. After more than 40
	 * ticks, all current prefs are written to disk.
	 * If the timer fires and all windows are closed (except on the Mac),
	 * exit the app.
	 * 
	 * @param e incoming "autowrite" timer event; not used
	 */
	public void actionPerformed( ActionEvent e )
  {
	  // Ticks after quit has begun do nothing.
	  if( quitting_ ) {
	    return;
	  }
	  // Off the Mac, having no visible frame left ends the application.
	  if( !PlatformUtilities.isMacintosh() ) {
      boolean oneIsVisible = false;
      for( Frame frame : Frame.getFrames() ) {
        if( frame.isVisible() ) {
          oneIsVisible = true;
          break;
        }
      }
      if( !oneIsVisible ) {
        quit();
        return;
      }
	  }
	  
	  // Count ticks and write prefs on Event Dispatcher thread
	  SwingUtilities.invokeLater( new Runnable() {
	    public void run() {
	      prefCounter_++;
        if( prefCounter_ > 40  &&  !quitting_ ) { // write prefs after more than 40 timer ticks
          System.out.println("DEBUG: Autowrite prefs" );
	        AppPreferences.getPrefs().savePrefs();
	        prefCounter_ = 0;
	      }
	    }
	  });
	}
}
