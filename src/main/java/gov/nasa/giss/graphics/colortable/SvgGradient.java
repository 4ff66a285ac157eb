/*
 * Builds a color table from the first linear or radial gradient found in an SVG document, turning
 * its stops into a fixed 500-color ramp. The URL and File constructors parse the stream, then
 * search the root's children, nested g groups and defs blocks in document order. The first
 * gradient parsed sets the shared parsed flag, which ends every enclosing loop, so later gradients
 * are ignored. The int constructor makes a plain grayscale ramp instead, and copy builds on it.
 */
package gov.nasa.giss.graphics.colortable;

import gov.nasa.giss.graphics.ColorUtilities;
import gov.nasa.giss.xml.EasyParser;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * a VERY simple implementation of SVG gradient support
 * Transparency is not accounted for
 */
public class SvgGradient extends AbstractColorTable {

	/**
	 * Set once a gradient has been converted; each search loop checks it after every child so that
	 * recursion unwinds at the first gradient.
	 */
	private boolean parsed;
	
	/**
	 * Every parsed gradient is resampled into this many colors, whatever the number of stops.
	 */
	private static final int FAUX_BINS = 500;

	/**
	 * Fills the bins with an even ramp from black to white: bin i gets brightness i/(bins-1), so
	 * with 100 bins the last bin is exactly white.
	 */
	public SvgGradient(int bins) {
		
		//Make up a grayscale table
		initiateArray(bins);
		
		for (int i=0; i<bins; i++){
			float bright = (float) i / (float) (bins - 1);
			setColorAt(i, new Color(bright, bright, bright));
		}
		
		setName("untitled");
		setType("SVG");
	}
	
	public SvgGradient(){
		this(100);
	}
	
	/**
	 * Import a color table from disk.
	 * @param file
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws JDOMException
	 * @throws ParseException
	 */
	public SvgGradient(File file)  throws FileNotFoundException, IOException, JDOMException, ParseException {
		if (file == null) throw new IllegalArgumentException("File is null");
		if (!file.exists()) throw new FileNotFoundException("File does not exist.");
		setURL(file.toURL());
		extractName(file);
		parseColorTable(new FileInputStream(file));
	}

	public SvgGradient(URL url) throws IOException, JDOMException, ParseException {
		if (url == null) throw new IllegalArgumentException("URL is null");
		setURL(url);
		extractName(url);
		parseColorTable(url.openStream());
	}

	@Override
	public AbstractColorTable copy() throws IOException{
		// The 256-color table is only a container; copyInto overwrites it with this table's
		// contents before the copy is renamed.
		AbstractColorTable x = new SvgGradient(256);
		copyInto(x);
		x.setName("Copy of " + getName());
		return x;
	}
	
	/**
	 * Only direct children of the root are examined here; nested g groups are handled by
	 * parseGroupingNode and defs blocks by parseDefsNode.
	 */
	private synchronized void parseColorTable(InputStream in) throws IOException, JDOMException, ParseException {

		Document doc = EasyParser.parseDocument(in);  // Throws exceptions
		Element root = doc.getRootElement();
		
		for (Iterator iter = root.getChildren().iterator(); iter.hasNext();) {
			Element node = (Element) iter.next();
			String nodeName = node.getName();
		
			if (nodeName.equals("g")){
				parseGroupingNode(node);
			}
			else if (nodeName.equals("defs")){
				parseDefsNode(node);
			}
			else if (nodeName.equals("linearGradient") || nodeName.equals("radialGradient")){
				parseGradientNode(node);
			}
			if (parsed) break;
		}
		// Raised when no gradient was found anywhere in the search, so the caller never gets an
		// empty table.
		if (getColorCount() < 1) {
			throw new ParseException("No gradient found in SVG root or defs", 1);
		}
	}
	
	/**
	 * Recurses through nested g elements to any depth and stops as soon as the parsed flag is set.
	 */
	private void parseGroupingNode(Element node) throws JDOMException, ParseException {
		for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
			Element child = (Element) iter.next();
			String nodeName = child.getName();
			if (nodeName.equals("g")){
				parseGroupingNode(child);
			}
			else if (nodeName.equals("defs")){
				parseDefsNode(child);
			}
			else if (nodeName.equals("linearGradient") || nodeName.equals("radialGradient")){
				parseGradientNode(child);
			}
			if (parsed) break;
		}
	}
	
	private void parseDefsNode(Element node) throws JDOMException, ParseException {
		for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
			Element child = (Element) iter.next();
			String nodeName = child.getName();
		
			if (nodeName.equals("linearGradient") || nodeName.equals("radialGradient")){
				parseGradientNode(child);
			}
			if (parsed) break;
		}
	}
	
	private void parseGradientNode(Element node) throws JDOMException, ParseException {
	
		// Each entry is a two-element array: the offset in percent (a Double) and the stop's
		// Color, kept in document order.
		Vector colorsAtStops = new Vector(100);
		
		for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
			Element child = (Element) iter.next();
			String nodeName = child.getName();
		
			if (nodeName.equals("stop")){
				Attribute offset = child.getAttribute("offset");
				Attribute colorAtt = child.getAttribute("stop-color");
				
				if (offset == null || colorAtt == null) {
					throw new ParseException("Bad stop Element", 0);
				}
				
				Color color = ColorUtilities.parseColor(colorAtt.getValue());
				
				String offsetS = offset.getValue();
				Double off;
				// Offsets are normalised to percent: "25%" becomes 25.0, and a plain "0.25" is
				// multiplied by 100 to give 25.0.
				if (offsetS.indexOf("%") > -1) {
					off = Double.valueOf(offsetS.replaceAll("\\%",""));
				}
				else { 
					off = (Double.valueOf(offsetS)*100);  // Numerical offset is for 0-1.0
				}
				Object[] array = {off, color};
				colorsAtStops.add(array);
			}
		}
		initiateArray(FAUX_BINS);
		
		// Each bin is sampled at its center in percent: span is 0.2, so bin 0 is sampled at 0.1
		// and bin 499 at 99.9.
		double span = 100.0/ FAUX_BINS;
		int lastjj = 0;
		int jsize = colorsAtStops.size() -1;  // Allows for j+1 peeking
		for (int i=0; i<FAUX_BINS; i++){
			double x = span * (0.5 + i);
			// The search resumes at the last matching segment, which assumes the stops appear in
			// ascending offset order. A gradient with a single stop has no segments at all.
			for (int j = lastjj;  j < jsize;  j++) {
				double x1 = ((Double) ((Object[]) colorsAtStops.elementAt(j))[0]).doubleValue();
				double x2 = ((Double) ((Object[]) colorsAtStops.elementAt(j+1))[0]).doubleValue();
				if (x >= x1 && x < x2) {
					// For stops black at 0 and white at 100, bin 250 is sampled at 50.1, coef is
					// 0.501 and each channel becomes (int)(0.501*255) = 127.
					double coef = (x - x1) / (x2 - x1);
					Color c1 = (Color) ((Object[]) colorsAtStops.elementAt(j))[1];
					Color c2 = (Color) ((Object[]) colorsAtStops.elementAt(j+1))[1];
					
					int r1 =c1.getRed();
					int r2 =c2.getRed();
					int g1 =c1.getGreen();
					int g2 =c2.getGreen();
					int b1 =c1.getBlue();
					int b2 =c2.getBlue();
					// Channels are truncated toward zero, not rounded.
					int r = (int) (r1 + coef * (r2 - r1));
					int g = (int) (g1 + coef * (g2 - g1));
					int b = (int) ( b1 + coef * (b2 - b1));
					Color cc = new Color(r, g, b);
					setColorAt(i, cc);
					lastjj = j;
					break;
				}
			}
		}
		// Bins that no segment covered, such as those before the first stop's offset or at or
		// after the last stop's offset, become light gray.
		for (int i=0; i<FAUX_BINS; i++) {
			if (getColorAt(i) == null) {
				setColorAt(i, Color.LIGHT_GRAY);
			}
		}
		parsed = true;
	}

	public String toString(){
		return getName() + " SVG";
	}
	
	/**
	 * Saving to SVG is not supported here; the method returns false without touching the file.
	 */
	public boolean saveAs(File file) throws IOException, FileNotFoundException{
		return false;
	}
}
