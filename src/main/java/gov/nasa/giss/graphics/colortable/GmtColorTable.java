/*
 * Reads a GMT color palette (CPT) text stream into a fixed table of 500 evenly spaced colors.
 * parseColorTable first collects each line's z-range and end colors as segments, along with the
 * optional B, F and N colors. Colors are kept as Color, HSVColor or CMYKColor until the stream
 * ends, because the inner classes read the table-wide scale100_ flag, which any later line may
 * set. The segments are then sorted by start value, and each bin's center is looked up in them and
 * interpolated. The range of the last sorted segment gives the table's maximum.
 */
package gov.nasa.giss.graphics.colortable;

import gov.nasa.giss.graphics.ColorUtilities;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class GmtColorTable extends AbstractColorTable {

	/**
	 * Number of colors the parsed palette is resampled into, whatever the number of segments in
	 * the file.
	 */
	private static final int FAUX_BINS = 500;

	private enum Model {RGB,CMYK,HSV};

	/**
	 * Set only by a "#" line containing COLOR_MODEL; it decides how the token counts of later
	 * lines are read.
	 */
	private Model model_ = Model.RGB;
	/**
	 * Once true, it stays true for every color in the table: S, V and CMYK components are then
	 * read as 0 to 100 instead of 0 to 1.
	 */
	private boolean scale100_;

	public GmtColorTable() {
		this(100);
	}

	public GmtColorTable(int count) {
		
		initiateArray(count);	
		for(int i=0; i<count; i++) {
			// Gray ramp from black to white: with count 3 the brightness values are 0, 0.5 and 1.
			float bright = (float)i/(count-1);
			setColorAt(i,new Color(bright,bright,bright));
		}
		setName("untitled");
		setType("CPT");
		
	}

	public GmtColorTable(File f)
		throws IOException, FileNotFoundException, ParseException {
		if(f == null)
			throw new IllegalArgumentException("File is null");
		if(!f.exists())
			throw new FileNotFoundException("File does not exist.");
		setURL(f.toURL());
		extractName(f);
		// The URL and name are set before parsing, so they are in place even when parsing throws.
		parseColorTable(new BufferedReader(new FileReader(f)));		
	}

	public GmtColorTable(URL url) throws IOException, FileNotFoundException,
		ParseException {
		if(url == null)
			throw new IllegalArgumentException("URL is null");		
		setURL(url);
		extractName(url);
		parseColorTable(new BufferedReader(new InputStreamReader(
				new BufferedInputStream(url.openStream()))));
	}

	@Override
	public AbstractColorTable copy() throws IOException {
		// The 256-entry gray constructor only provides an instance to pass to copyInto.
		AbstractColorTable c = new GmtColorTable(256);
		copyInto(c);
		c.setName("Copy of "+this.getName());
		return c;
	}
	/*
	 *  58 4.9940000000e-01 60 80 240 5.0000000000e-01 58
	 * 88 4.9060000000e-01 59 247 247 4.9510000000e-01 58
	 *B 104 104 104
	 *F 189 189 189
	 */	
	private void parseColorTable(BufferedReader bReader)
		throws IOException, ParseException {
		// These hold Color, HSVColor or CMYKColor objects. They are converted only after every
		// line is read, so the final scale100_ applies to them.
		Object bColor = null;
		Object fColor = null;
		Object nColor = null;
		// Each element is Object[]{Double start, Double end, color1, color2}; the colors are null
		// where the file gave "-".
		Vector segments = new Vector(100);
		int linesRead = 0;
		String oneLine = null;
		while( (oneLine = bReader.readLine()) != null) {
			linesRead++;
			// Header comments are skipped unless they name a COLOR_MODEL. One naming neither CMYK,
			// HSV nor RGB ends parsing with the current line count.
			if(oneLine.startsWith("#")){
				if(oneLine.indexOf("COLOR_MODEL") == -1)
					continue;
				else if(oneLine.indexOf("CMYK") > -1)
					model_ = Model.CMYK;
				else if(oneLine.indexOf("HSV") > -1)
					model_ = Model.HSV;
				else if(oneLine.indexOf("RGB") == -1){
					bReader.close();
					throw new ParseException(
							"CPT file uses unknown color model.",linesRead);				
				}
				continue;
			}
			// Trailing comments start at the first ';' or '#'.
			int semi = oneLine.indexOf(";");
			int hash = oneLine.indexOf("#");
			int comment = (semi < 0) ? hash : ((hash < 0) ? semi : Math.min(semi, hash));
			if(comment > 0) 
				oneLine = oneLine.substring(0,comment);								
			// Trimming before the split keeps leading whitespace from producing an empty first
			// token.
			oneLine = oneLine.replaceFirst("^\\s+", "");
			oneLine = oneLine.replaceFirst("\\s+$", "");
			String[] tokens = oneLine.split("\\s+");
			int numTokens = tokens.length;
			// Have an empty last line may result in valid line consisting of a
			// single empty string.
			// ex. "".split("\\s+")
			if(numTokens < 1 ||
				(numTokens == 1 && tokens[0].length() == 0))
					continue;
			try {
				if(!tokens[0].equals("B") && !tokens[0].equals("F") && 
					!tokens[0].equals("N")) {
					// Four tokens is the "z0 color z1 color" form, where each color is a gray
					// shade, a name, or "-" for the NaN color.
					if(numTokens == 4){
						double v1 = Double.valueOf(tokens[0]);
						double v2 = Double.valueOf(tokens[2]);
						// A "-" on either side leaves both colors null; they are replaced by the N
						// color after the whole file has been read.
						if(tokens[1].equals("-") || tokens[3].equals("-")){
							segments.add(new Object[] {new Double(v1),
													   new Double(v2),
													   null,null});							
						}
						else{
							Color color1 = lookupColor(tokens[1]);
							Color color2 = lookupColor(tokens[3]);
							segments.add(new Object[] {new Double(v1),
													   new Double(v2),
													   color1, color2});
						}
					}
					else if(numTokens >= 10 && model_ == Model.CMYK){
						double v1 = Double.valueOf(tokens[0]);
						double v2 = Double.valueOf(tokens[5]);
						segments.add(new Object[] {
								new Double(v1),
								new Double(v2),
								getCMYKColor(tokens[1], tokens[2],
											 tokens[3], tokens[4]),
								getCMYKColor(tokens[6], tokens[7],
											 tokens[8], tokens[9])
						});
					}
					else if(numTokens >= 8 && model_ == Model.RGB){
						double v1 = Double.valueOf(tokens[0]);
						double v2 = Double.valueOf(tokens[4]);
						segments.add(new Object[] {
								new Double(v1),
								new Double(v2),
								getRGBColor(tokens[1], tokens[2],tokens[3]),
								getRGBColor(tokens[5], tokens[6],tokens[7])
						});
					}															
					else if(numTokens >= 8 && model_ == Model.HSV){
						double v1 = Double.valueOf(tokens[0]);
						double v2 = Double.valueOf(tokens[4]);
						segments.add(new Object[] {
								new Double(v1),
								new Double(v2),
								getHSVColor(tokens[1], tokens[2],tokens[3]),
								getHSVColor(tokens[5], tokens[6],tokens[7])
						});
					}	
					else
						throw new Exception("Bad token count: "+numTokens);
				}
				else{
					// Handle B, F and N lines
					Object c = null;
					// Two tokens means a single shade or name, resolved by lookupColor.
					if(numTokens == 2){
						c = lookupColor(tokens[1]);						
					}
					else if(numTokens == 5 && model_ == Model.CMYK){
						c = getCMYKColor(tokens[1], tokens[2],
								tokens[3], tokens[4]);
					}
					else if(numTokens == 4 && model_ == Model.RGB){
						c = getRGBColor(tokens[1], tokens[2],tokens[3]);

					}
					else if(numTokens == 4 && model_ == Model.HSV){
						c = getHSVColor(tokens[1], tokens[2],tokens[3]);
					}
					else
						throw new Exception("Bad token count: "+numTokens);	
					if(tokens[0].equals("B")){
						bColor = c;
					}
					else if(tokens[0].equals("F")){
						fColor = c;
					}
					else
						nColor = c;
				}
			}
			catch(Exception exc) {
				exc.printStackTrace();
				bReader.close();
				throw new ParseException("Error parsing CPT file",linesRead);
			}
		}
		bReader.close();
		if(nColor != null){
			if(nColor instanceof HSVColor){
				setNanColor(((HSVColor)nColor).toRGBColor());
			}
			else if(nColor instanceof CMYKColor){
				setNanColor(((CMYKColor)nColor).toRGBColor());
			}
			else
				setNanColor((Color)nColor);
		}
		if(bColor != null)
			setMinOutlierColor(toRGBColor(bColor));
		if(fColor != null)
			setMaxOutlierColor(toRGBColor(fColor));
		for(int i=0; i<segments.size(); i++){
			Object[] data = (Object[])segments.elementAt(i);
			// The zone number in this message is the segment's 1-based position in file order,
			// since sorting happens later.
			if(data[2] == null || data[3] == null){
				if(nColor == null)
					throw new ParseException("Zone "+(i+1)+
							" uses undefined NaN color",0);
				else{
					data[2] = nColor;
					data[3] = nColor;
				}
			}
		}

		Comparator segmentsCmp = new Comparator(){

			public int compare(Object o1, Object o2) {
				Double d1 = (Double)((Object[])o1)[0];
				Double d2 = (Double)((Object[])o2)[0];
				return d1.compareTo(d2);	
			}

		};
		// Sorting by start value lets the bin loop below resume its search at the last matched
		// segment.
		Collections.sort(segments, segmentsCmp);
		double[][] rdata = new double[segments.size()][2];
		Object[][] cdata = new Object[segments.size()][2];
		for(int i=0; i<segments.size();i++) {
			Object[] data = (Object[])segments.elementAt(i);
			rdata[i][0] = (Double)data[0];
			rdata[i][1] = (Double)data[1];
			cdata[i][0] = data[2];
			cdata[i][1] = data[3];
		}
		initiateArray(GmtColorTable.FAUX_BINS);
		// If the segments overlap or leave a gap, rmax is still the end of the segment that starts
		// last.
		double rmin = rdata[0][0];
		double rmax = rdata[rdata.length-1][1];
		this.setRangeMinimum(rmin);
		this.setRangeMaximum(rmax);
		double range = rmax-rmin;
		double delta = range/GmtColorTable.FAUX_BINS;
		int lastjj = 0;
		for(int i=0; i<GmtColorTable.FAUX_BINS; i++){
			// Bins are sampled at their centers. For a range of 0 to 100, delta is 0.2, so bin 0
			// samples 0.1 and bin 499 samples 99.9.
			double val = rmin+(delta*(0.5+i));
			int j = lastjj;
			
			for(;j<segments.size(); j++){
				// Segments are half-open, so a value equal to a boundary belongs to the following
				// segment.
				if(val < rdata[j][0] || val >= rdata[j][1])
					continue;
				else{
					// Fraction of the way through the segment. For a segment from 0 to 10 with red
					// going from 0 to 200, val 2.5 gives pct 0.25 and red 50.
					double pct = (val-rdata[j][0])/(rdata[j][1]-rdata[j][0]);
					Object o1 = cdata[j][0];
					Object o2 = cdata[j][1];
					// When both ends are HSV, the interpolation runs in HSV space, so the hue
					// sweeps between the two ends rather than mixing as RGB.
					if(o1 instanceof HSVColor && o2 instanceof HSVColor){
						HSVColor hsv1 = (HSVColor)o1;
						HSVColor hsv2 = (HSVColor)o2;
						float h = hsv1.getH()+((float)pct*(hsv2.getH()-hsv1.getH()));
						float s = hsv1.getS()+((float)pct*(hsv2.getS()-hsv1.getS()));
						float v = hsv1.getV()+((float)pct*(hsv2.getV()-hsv1.getV()));
						float k = scale100_ ? 0.01f : 1.0f;
						setColorAt(i,Color.getHSBColor(h, s*k, v*k));
					}
					else{
						Color c1 = null;
						if(o1 instanceof HSVColor)
							c1 = ((HSVColor)o1).toRGBColor();
						else if (o1 instanceof CMYKColor)
							c1 = ((CMYKColor)o1).toRGBColor();							
						else
							c1 = (Color)o1;
						Color c2 = null;
						if(o2 instanceof HSVColor)
							c2 = ((HSVColor)o2).toRGBColor();
						else if(o2 instanceof CMYKColor)
							c2 = ((CMYKColor)o2).toRGBColor();
						else
							c2 = (Color)o2;
						// Mixed or non-HSV ends are converted to RGB first and blended per
						// channel; the (int) cast truncates toward zero.
						int r1 = c1.getRed();
						int r2 = c2.getRed();
						int g1 = c1.getGreen();
						int g2 = c2.getGreen();
						int b1 = c1.getBlue();
						int b2 = c2.getBlue();

						int r = (int)(r1+(pct*(r2-r1)));
						int g = (int)(g1+(pct*(g2-g1)));
						int b = (int)(b1+(pct*(b2-b1)));
						setColorAt(i,new Color(r,g,b));
					}
					lastjj = j; //don't search bins twice.
					break;
				}
			}
		}
		// Finally, fill in any gaps
		for(int i=0; i<GmtColorTable.FAUX_BINS; i++){
			if(getColorAt(i) == null)
				setColorAt(i,Color.LIGHT_GRAY);
		}		
	}
	
	/**
	 * Used for B and F, whose color may be any of the three types.
	 */
	private Color toRGBColor(Object o) {
		if(o instanceof HSVColor)
			return ((HSVColor)o).toRGBColor();
		else if(o instanceof CMYKColor)
			return ((CMYKColor)o).toRGBColor();
		return (Color)o;
	}

	private Color lookupColor(String name) throws ParseException {
		// A numeric name is a shade of gray; anything else is a color name.
		try {
			int shade = Integer.parseInt(name);
			// In CMYK files a shade counts as percent black: 0 gives white and 30 gives gray 0.7.
			// In the other models the shade is taken as 0 to 255.
			if(model_ == Model.CMYK){
				float f = 0.01f*(100.0f-shade);
				return new Color(f,f,f);
			}
			else{
				return new Color(shade,shade,shade);
			}
		}
		catch(Exception ignore){
			// Reached for any token that is not a plain integer, such as a color name.
			return ColorUtilities.parseColor(name);
		}
	}

	private Color getRGBColor(String r, String g, String b) {
		int r1 = Integer.parseInt(r);
		int g1 = Integer.parseInt(g);
		int b1 = Integer.parseInt(b);
		if(r1 < 0 || r1 > 255)
			throw new IllegalArgumentException("R value out range 0 to 255");
		else if(g1 < 0 || g1 > 255)
			throw new IllegalArgumentException("G value out range 0 to 255");
		else if(b1 < 0 || b1 > 255)
			throw new IllegalArgumentException("B value out range 0 to 255");
		return new Color(r1,g1,b1);
	}
	private CMYKColor getCMYKColor(String c, String m, String y, String k) {
		int c1 = Integer.parseInt(c);
		int m1 = Integer.parseInt(m);
		int y1 = Integer.parseInt(y);
		int k1 = Integer.parseInt(k);
		if(c1 < 0 || c1 > 100)
			throw new IllegalArgumentException("C value outside valid range");
		else if(m1 < 0 || m1 > 100)
			throw new IllegalArgumentException("M value outside valid range");
		else if(y1 < 0 || y1 > 100)
			throw new IllegalArgumentException("Y value outside valid range");
		else if(k1 < 0 || k1 > 100)
			throw new IllegalArgumentException("K value outside valid range");
		// Any component above 1 switches the whole table to the 0 to 100 scale.
		if(c1 > 1.0f || m1 > 1.0f || y1 > 1.0f || k1 > 1.0f)
			scale100_ = true;
		return new CMYKColor(c1,m1,y1,k1);
	}

	private HSVColor getHSVColor(String h, String s, String v) {
		// The hue is read as whole degrees and scaled by 1/360 to the 0 to 1 hue that
		// Color.getHSBColor expects, so 180 becomes 0.5. Values above 360 fail the range check.
		float h1 = 0.00277777777778f * Integer.parseInt(h);
		float s1 = Float.parseFloat(s);
		float v1 = Float.parseFloat(v);
		if(h1 < 0.0f || h1 > 1.0f)
			throw new IllegalArgumentException("H value outside valid range");
		else if(s1 < 0.0f || s1 > 100.0f)
			throw new IllegalArgumentException("S value outside valid range");
		else if(v1 < 0.0f || v1 > 100.0f)
			throw new IllegalArgumentException("V value outside valid range");
		// As with CMYK, one S or V above 1 makes every HSV color in the table use the 0 to 100
		// scale.
		if(s1 > 1.0f || v1 > 1.0f)
			scale100_ = true;
		return new HSVColor(h1,s1,v1);
	}

	@Override
	public String toString() {
		return getName()+" CPT";
	}

	// Saving CPT files is not supported.
	@Override
	public boolean saveAs(File f) throws IOException, FileNotFoundException {
		return false;
	}

	@SuppressWarnings("unused")
	class HSVColor {
		float h_;
		float s_;
		float v_;

		HSVColor(float h, float s, float v){
			h_ = h;
			s_ = s;
			v_ = v;
		}

		float getH() {
			return h_;
		}
		float getS() {
			return s_;
		}
		float getV() {
			return v_;
		}
		// Saturation and value are on a 0 to 1 scale, or 0 to 100 when scale100_ is set.
		Color toRGBColor() {
			if(scale100_)
				return Color.getHSBColor(h_, s_*0.01f, v_*0.01f);
			return Color.getHSBColor(h_, s_, v_);			
		}

	}

	@SuppressWarnings("unused")
	class CMYKColor {
		float c_;
		float m_;
		float y_;
		float k_;
		CMYKColor(float c, float m, float y, float k) {
			c_ = c;
			m_ = m;
			y_ = y;
			k_ = k;
		}
		float getC() {
			return c_;
		}
		float getM() {
			return m_;
		}
		float getY() {
			return y_;
		}
		float getK() {
			return k_;
		}
		/**
		 * Each RGB channel is 1 minus the matching ink plus black, capped at 1. On the 0 to 100
		 * scale, C 20 and K 10 give red 0.7.
		 */
		Color toRGBColor() {
			if(scale100_){
				float r1 = 1.0f-Math.min(1.0f, (0.01f*(c_+k_)));
				float g1 = 1.0f-Math.min(1.0f, (0.01f*(m_+k_)));
				float b1 = 1.0f-Math.min(1.0f, (0.01f*(y_+k_)));
				return new Color(r1,g1,b1);				
			}
			else{
				float r1 = 1.0f-Math.min(1.0f, (c_+k_));
				float g1 = 1.0f-Math.min(1.0f, (m_+k_));
				float b1 = 1.0f-Math.min(1.0f, (y_+k_));
				return new Color(r1,g1,b1);				
			}				
		}
	}

}
