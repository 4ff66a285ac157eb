/*
 * Holds a 256-color palette and stores it as 768 bytes in planar order: all 256 reds, then all
 * greens, then all blues. getBytes writes this layout and fillColorTable reads it back, so copy
 * can round-trip a table through bytes. getPreset builds seven fixed ramps on top of the default
 * gray table.
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * A class for loading color table files in PAL format.
 */
public class PalColorTable extends AbstractBinaryColorTable {

	public enum SampleID {
		GRAYSCALE, BLUESCALE, HOTSTREAK, OLDGLORY, GAEA, CHRISTMAS,	HOTMETAL
	};

	public PalColorTable() {			
		initiateArray(256);	
		for(int i=0; i<256; i++) {
			float bright = i/255.0f;
			setColorAt(i,new Color(bright,bright,bright));
		}
		setName("untitled");
		setType("PAL");
	}

	public PalColorTable(File f) throws IOException, FileNotFoundException {
		super(f,768,768);
	}

	public PalColorTable(URL url) throws IOException, FileNotFoundException {
		super(url,768,768);
	}

	public PalColorTable(byte[] b) throws IOException {
		super(b);
		setName("untitled");
		setType("PAL");
	}

	/**
	 * Each preset fills all 256 entries, then names the table and sets its type to PAL.
	 */
	public static PalColorTable getPreset(SampleID id) throws IOException {
		PalColorTable c = new PalColorTable();
		switch(id) {
		case GRAYSCALE:
			for(int i=0;i<256;i++) {
				c.setColorAt(i, new Color(i,i,i));
			}
			c.setName("grayscale");
			break;
		case BLUESCALE:
			for(int i=0;i<256;i++) {
				c.setColorAt(i, new Color(i,i,255));
			}
			c.setName("bluescale");
			break;
		case HOTSTREAK:
			// Red stays full while green rises in steps of 2. In the second half, blue runs from 0
			// at index 128 up to 254 at 255.
			for(int i=0;i<128;i++) {
				c.setColorAt(i, new Color(255, 2*i, 0));
			}
			for(int i=128;i<256;i++) {
				c.setColorAt(i, new Color(255, 255, 2*i-256));
			}
			c.setName("hotstreak");
			break;
		case OLDGLORY:
			// The first half fades from red toward white, reaching (255,254,254) at index 127. The
			// second half falls from white at 128 to (1,1,255) at 255.
			for(int i=0;i<128;i++) {
				int g = 2*i;
				int b= g;
				int r = 255;
				c.setColorAt(i, new Color(r,g,b));
			}
			for(int i=128;i<256;i++) {
				int r = 511-2*i;
				int g = r;
				int b = 255;
				c.setColorAt(i, new Color(r,g,b));
			}
			c.setName("oldglory");
			break;
		case GAEA:
			for(int i=0;i<256;i++) {
				int r, g, b;
				if(i < 128) {
					r = 2*i;
					g = r;
					b = 153 + i;
				} else {
					r = 511-2*i;
					g = 408 - i;
					b = r;
				}
				// The blue ramp 153 + i passes 255 from index 103 on, so it is clamped here.
				if(b > 255) b = 255;
				if(g > 255) g = 255;
				c.setColorAt(i, new Color(r,g,b));
			}
			c.setName("gaea");
			break;
		case CHRISTMAS:
			for(int i=0;i<256;i++) {
				int r, g, b;
				if(i < 128) {
					r = 2*i;
					g = 153 + i;
					b = 51 + 2*i;
				} else {
					r = 255;
					g = 511-2*i;
					b = g;
				}
				if(r > 255) r = 255;
				if(g > 255) g = 255;
				if(b > 255) b = 255;
				c.setColorAt(i, new Color(r,g,b));
			}
			c.setName("christmas");
			break;
		case HOTMETAL:
			for(int i=0;i<256;i++) {
				int r, g, b;
				if(i < 128) {
					r = 2*i;
					g = 0;
					b = 0;
					} else {
					r = 255;
					// Green starts at 2 at index 128 and would reach 256 at index 255, which the
					// clamp below brings to 255.
					g = (i-127)*2;
					b = 0;
				}
				if(r > 255) r = 255;
				if(g > 255) g = 255;
				if(b > 255) b = 255;
				c.setColorAt(i, new Color(r,g,b));
			}
			c.setName("hotmetal");
			break;
		}
		c.setType("PAL");
		return c;
	}

	@Override
	public AbstractColorTable copy() throws IOException {
		AbstractColorTable c = new PalColorTable(this.getBytes());
		c.setName("Copy of "+getName());
		return c;
	}

	@Override
	public byte[] getBytes() {
		byte[] b = new byte[768];
		for(int i=0; i<256; i++) {
			Color c = getColorAt(i);
			// Channel values above 127 become negative bytes; fillColorTable masks them with 0xff
			// to restore 0 to 255.
			b[0+i] = (byte)c.getRed();
			b[256+i] = (byte)c.getGreen();
			b[512+i] = (byte)c.getBlue();
		}
		return b;
	}

	@Override
	protected void fillColorTable(byte[] b) throws IOException {
		// Bytes beyond the first 768 are ignored.
		if(b.length < 768)
			throw new IOException("Not a valid PAL color table");
		initiateArray(256);
		for(int i=0; i<256; i++) {
			setColorAt(i,new Color(0xff&b[i],0xff&b[i+256],0xff&b[i+512]));
		}
	}

	@Override
	public String toString() {
		return getName()+" PAL";
	}

}
