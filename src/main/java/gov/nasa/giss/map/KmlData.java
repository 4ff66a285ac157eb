package gov.nasa.giss.map;

import gov.nasa.giss.img.ImageUtilities;
import gov.nasa.giss.xml.EasyParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * <p>Describes a GroundOverlay object from a KML file.
 *
 * <p>Includes the texture image to be draped, and the placement bounds.
 *
 * <p>Instances of this class are created based on a KML file provided,
 * either as a .kml (XML) file, or as a .kmz (zip) file.
 */ 

public class KmlData {

  private static final boolean DEBUG = false;

  private static final String KML_EXT = "kml";
  private static final String KMZ_EXT = "kmz";

  private static final String DOT_KML = ".kml";
  private static final String DOT_KMZ = ".kmz";

  private File rootFile_;
  private boolean rootIsKmz_;

  private String imageHref_;

  private double north_ = Double.NaN;
  private double east_  = Double.NaN;
  private double south_ = Double.NaN;
  private double west_  = Double.NaN;
  private double rotation_ = Double.NaN;

  private BufferedImage image_;

  public KmlData(File f) {
    rootFile_ = f;
    String lcname = rootFile_.getName().toLowerCase();
    rootIsKmz_ = lcname.endsWith(DOT_KMZ);            
  }

  /**
   * Get the ground overlay image, loading it on
   * first request.
   */
   
  public BufferedImage getGroundOverlay() throws IOException, MalformedURLException {

    if (image_ != null)
      return image_;

    if (imageHref_ == null) {
      throw new RuntimeException("No ground overlay Icon found in KML data");
    }
    
    if (imageHref_.startsWith("http:")  ||
        imageHref_.startsWith("https:") ||
        imageHref_.startsWith("ftp:")   ||
        imageHref_.startsWith("file:")      )
      {
        URL url = new URL(imageHref_);
        try (InputStream is = url.openStream()) {
          image_ = ImageIO.read(is);
        }
        return image_;
      }
    
    if (rootIsKmz_) {

      try (ZipFile zf = new ZipFile(rootFile_)) {
        Enumeration entries = zf.entries();
        
        while (entries.hasMoreElements()) {
          ZipEntry ze = (ZipEntry) entries.nextElement();
          if (ze.getName().equals(imageHref_)) {
            try (InputStream zis = zf.getInputStream(ze)) {
              image_ = ImageIO.read(zis);
            }
            return image_;
          }
        }
      }
      
      throw new FileNotFoundException("No matching Icon image file found in KMZ file");
    }

    // The file path of the image may be relative to the
    // path of the KML file.

    String path = rootFile_.getParentFile().getAbsolutePath();
    File imgFile = new File(path, imageHref_);

    if (! imgFile.exists()) {
      throw new FileNotFoundException("No image file found at " + imageHref_);
    }
    
    image_ = ImageUtilities.toBufferedImage(imgFile); 
    return image_;
  }

  /**
   * Get the description of the bounds for this
   * texture placement 
   */
   
   public double[] getBounds() {
       return new double[] { north_, east_, south_, west_ };
   }

  /**
   * Degrees from the equator to the North edge.
   */
   
   public double getNorth() {
       return north_;
   }

  /**
   * Degrees from the Prime Meridian to the East edge.
   */
   
   public double getEast() {
       return east_;
   }

  /**
   * Degrees from the equator to the South edge.
   */
   
   public double getSouth() {
       return south_;
   }

  /**
   * Degrees from the Prime Meridian to the West edge.
   */
   
   public double getWest() {
       return west_;
   }

  /**
   * Rotation of the overlay, in degrees.
   */
   
   public double getRotation() {
       return rotation_;
   }

  /**
   * Parse the file that was specified in the
   * constructor.
   */
   
  public void parse() throws IOException, JDOMException, ParseException {

    if (rootIsKmz_) {
      try (ZipFile zf = new ZipFile(rootFile_)) {
        Enumeration entries = zf.entries();
        
        while (entries.hasMoreElements()) {
          ZipEntry ze = (ZipEntry) entries.nextElement();
          String lcname = ze.getName().toLowerCase();
          if (lcname.endsWith(DOT_KML)) {
            parseKml(zf.getInputStream(ze));
            return;
          }
        }
      }
    }
    
    else
      parseKml(new FileInputStream(rootFile_));
  }

  private void parseKml(InputStream is) throws IOException, JDOMException, ParseException {
   
    Document doc = EasyParser.parseDocument(is);
    Element root = doc.getRootElement();
    parseElement(root);
  }

  /**
   * Find the GroundOverlay in the supplied element, descending
   * into Folder and Document elements, and read its Icon href
   * and LatLonBox bounds.
   */    
   
  private void parseElement(Element elem)
    throws IOException, JDOMException, NumberFormatException, ParseException {

    if (imageHref_ != null) // already done
      return;
      
    Element go = null;
      
    Iterator elemIter = elem.getChildren().iterator();
    while (elemIter.hasNext()) {
      
      Element child = (Element) elemIter.next();
      String childName = child.getName();

      // Must have a "GroundOverlay" object

      if (childName.equals("GroundOverlay")) {
        go = child;
        break;
      }

      // descend into folders if need be
      
      else if (childName.equals("Folder") || childName.equals("Document")) {
        parseElement(child);
        if (imageHref_ != null)
          return;
      }
    }

    if (go == null) {
        if (! elem.isRootElement()) // a folder without one: the caller searches on
          return;
        throw new ParseException("No GroundOverlay tag found in KML file", 0);
    }
    
    Element box = null;
    Element icon = null;
    Iterator goIter = go.getChildren().iterator();
    while (goIter.hasNext()) {
      
      Element child = (Element) goIter.next();
      String childName = child.getName();

      if (childName.equals("Icon"))
        icon = child;
        
      else if (childName.equals("LatLonBox"))
        box = child;
    }

    if (icon == null) {
        throw new ParseException("No Icon tag found in KML file", 0);
    }

    if (box == null) {
        throw new ParseException("No LatLonBox tag found in KML file", 0);
    }

    Iterator iconIter = icon.getChildren().iterator();
    while (iconIter.hasNext()) {
      
      Element child = (Element) iconIter.next();
      String childName = child.getName();
      
      if (childName.equals("href"))
        imageHref_ = child.getText();
    }

    Iterator boxIter = box.getChildren().iterator();
    while (boxIter.hasNext()) {
      
      Element child = (Element) boxIter.next();
      String childName = child.getName();

      if (childName.equals("north"))
        north_ = Double.parseDouble(child.getText());
      
      else if (childName.equals("east"))
        east_ = Double.parseDouble(child.getText());
        
      else if (childName.equals("south"))
        south_ = Double.parseDouble(child.getText());
        
      else if (childName.equals("west"))
        west_ = Double.parseDouble(child.getText());

      else if (childName.equals("rotation"))
        rotation_ = Double.parseDouble(child.getText());
    }
  }
}
