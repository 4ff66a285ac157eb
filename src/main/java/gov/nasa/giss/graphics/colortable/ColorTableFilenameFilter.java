package gov.nasa.giss.graphics.colortable;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names of color table files (.cpt, .pal, .svg), in any case.
 */
public class ColorTableFilenameFilter implements FilenameFilter {

	private final static String[] EXTENSIONS = {"cpt", "pal", "svg"};

	public boolean accept(File dir, String name) {
		return isColorTableName(new File(dir, name));
	}

	public static boolean isColorTableName(File f) {
		String lcname = f.getName().toLowerCase();
		for (String extension : EXTENSIONS) {
			if (lcname.endsWith("." + extension)) return true;
		}
		return false;
	}

}
