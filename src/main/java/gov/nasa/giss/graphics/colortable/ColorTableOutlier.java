package gov.nasa.giss.graphics.colortable;

/**
 * The shape drawn for the below-min and above-max colors beside a color bar.
 */
public enum ColorTableOutlier {
	RECTANGLE, TRIANGLE;

	/**
	 * Whether the name (as stored in the preferences) is this shape's, ignoring case.
	 */
	public boolean nameMatchesIC(String s) {
		return toString().equalsIgnoreCase(s);
	}
}
