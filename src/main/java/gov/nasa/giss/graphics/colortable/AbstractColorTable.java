package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A color table: a fixed array of discrete color bins, with a name, a type tag ("CPT", "PAL",
 * "SVG") and its source. It may also carry a NaN color, a native value range and special
 * below-min and above-max (outlier) colors.
 */
public abstract class AbstractColorTable {

	private String name_;
	private String type_;
	private URL url_;
	private Color[] colors_ = new Color[0];
	private Color nanColor_;
	private Color minOutlier_;
	private Color maxOutlier_;
	private double rangeMin_ = Double.NaN;
	private double rangeMax_ = Double.NaN;

	public abstract AbstractColorTable copy() throws IOException;

	public abstract boolean saveAs(File f) throws IOException, FileNotFoundException;

	/**
	 * Allocates count color slots, all null.
	 */
	protected void initiateArray(int count) {
		colors_ = new Color[count];
	}

	public int getColorCount() {
		return colors_.length;
	}

	public Color getColorAt(int bin) {
		return colors_[bin];
	}

	public void setColorAt(int bin, Color c) {
		colors_[bin] = c;
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
	}

	public void setType(String type) {
		type_ = type;
	}

	public void setURL(URL url) {
		url_ = url;
	}

	/**
	 * The name is the file's base name; the extension, upper-cased, is the type.
	 */
	protected void extractName(File f) {
		String s = f.getName();
		int dot = s.lastIndexOf('.');
		setName((dot > 0) ? s.substring(0, dot) : s);
		if (dot > 0) setType(s.substring(dot + 1).toUpperCase());
	}

	protected void extractName(URL url) {
		extractName(new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)));
	}

	/**
	 * The color for NaN and invalid values, or null if the table has none.
	 */
	public Color getNanColor() {
		return nanColor_;
	}

	public void setNanColor(Color c) {
		nanColor_ = c;
	}

	/**
	 * The value range the table carries, NaN if it has none.
	 */
	public double getRangeMinimum() {
		return rangeMin_;
	}

	public void setRangeMinimum(double d) {
		rangeMin_ = d;
	}

	public double getRangeMaximum() {
		return rangeMax_;
	}

	public void setRangeMaximum(double d) {
		rangeMax_ = d;
	}

	/**
	 * Whether the table defines a special below-min or above-max color.
	 */
	public boolean hasOutlierColors() {
		return minOutlier_ != null || maxOutlier_ != null;
	}

	public void setMinOutlierColor(Color c) {
		minOutlier_ = c;
	}

	public void setMaxOutlierColor(Color c) {
		maxOutlier_ = c;
	}

	/**
	 * The below-min color; without a special one, the first color.
	 */
	public Color getMinOutlierColor() {
		return (minOutlier_ != null) ? minOutlier_ : colors_[0];
	}

	/**
	 * The above-max color; without a special one, the last color.
	 */
	public Color getMaxOutlierColor() {
		return (maxOutlier_ != null) ? maxOutlier_ : colors_[colors_.length - 1];
	}

	/**
	 * The below-min color of the table as drawn, inverted or not: inverted, the below-min values
	 * take the above-max color.
	 */
	public Color getMinOutlierColor(boolean inverted) {
		return inverted ? getMaxOutlierColor() : getMinOutlierColor();
	}

	public Color getMaxOutlierColor(boolean inverted) {
		return inverted ? getMinOutlierColor() : getMaxOutlierColor();
	}

	/**
	 * Copies the colors, NaN color, range and outlier colors into t, replacing its own.
	 */
	protected void copyInto(AbstractColorTable t) {
		t.colors_ = colors_.clone();
		t.nanColor_ = nanColor_;
		t.minOutlier_ = minOutlier_;
		t.maxOutlier_ = maxOutlier_;
		t.rangeMin_ = rangeMin_;
		t.rangeMax_ = rangeMax_;
	}

	/**
	 * The table's identity, "name TYPE", as the preferences store it.
	 */
	@Override
	public String toString() {
		return name_ + " " + type_;
	}

}
