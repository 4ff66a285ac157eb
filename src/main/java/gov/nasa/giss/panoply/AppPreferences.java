/*
 * Keeps the application's preferences as one shared instance, with typed defaults, reading from
 * XML and saving to XML. restoreDefaults stores a typed value under each known name. readStream
 * accepts only entries whose names are already stored, and converts each text value to the type of
 * the value already held under that name, so defaults need to be in place before a file can take
 * effect. Projection settings and recent files are passed to ProjectionPrefs and RecentFiles
 * rather than stored as keys. save writes the same layout back: one element per key, then a
 * projections element and a recentfiles element.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.data.ContourStyle;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableOutlier;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.prefs.AbstractPreferences;
import gov.nasa.giss.util.Functions;
import gov.nasa.giss.xml.EasyParser;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class AppPreferences extends AbstractPreferences implements PropertyNames {
	/**
	 * Created lazily by the first getPrefs call and returned by every later call.
	 */
	private static AppPreferences myPrefs_;
  
	public static AppPreferences getPrefs() {
		return getPrefs(false);
	}
	/**
	 * Only the first call's headless flag counts; once the instance exists, later calls return it
	 * whatever flag they pass.
	 */
	public static AppPreferences getPrefs(boolean headless) {
		if (myPrefs_==null) {
			myPrefs_ = new AppPreferences(headless);
		}
		return myPrefs_;
	}
	// this class is a singleton
	private AppPreferences() {
		this(false);
	}
	private AppPreferences(boolean headless) {
		super(headless ? null : "gov.nasa.giss",  //$NON-NLS-1$
				headless ? null : "Panoply");  //$NON-NLS-1$
	}


	/**
	 * Each line calls super.set, which skips the name and null checks in this class's set, so
	 * names that are not stored yet can be added here. The type of each default matters, because
	 * readStream converts file values to that type.
	 */
	@Override
	public void restoreDefaults() {
		// General preferences
		super.set("open_directory_path", "");
		super.set("save_directory_path", "");
		super.set("gen_splashAtLaunch", TRUE);
		super.set("gen_fileDialogAtLaunch", TRUE);
		super.set("gen_saveDialogAlways", FALSE);
		super.set("gen_saveExtension", "PNG");
		super.set("gen_saveFullVectorization", FALSE);
		super.set("gen_printFullVectorization", FALSE);
		super.set("gen_recentFileCount", new Integer(10));
		super.set("gen_expandNewDnvNodes", TRUE);
		super.set("gen_labelToolbarIcons", TRUE);
		// Data Browser preferences
		super.set("DW_listAllVariables", FALSE);
		super.set("DW_showCDL", TRUE);
		super.set("DW_left", new Integer(25));
		super.set("DW_top", new Integer(25));
		super.set("DW_width", new Integer(400));
		super.set("DW_height", new Integer(200));
		super.set("THREDDS_left", new Integer(50));
		super.set("THREDDS_top", new Integer(50));
		super.set("THREDDS_width", new Integer(400));
		super.set("THREDDS_height", new Integer(200));


		super.set("plot_size", new Double(1.0));
		super.set("background", Color.WHITE);
		super.set("invalids", Color.LIGHT_GRAY);

		super.set("colorbar", ColorTableList.getList().findByName("panoply GCT"));
		super.set("colorbarFlip", FALSE);
		super.set("colorbar_invalids", FALSE);
		super.set("interpolate", TRUE);
		super.set("autoFitScale", TRUE);
		super.set("scale_log10", FALSE);
		super.set("infinite_is_invalid", FALSE);
		super.set("scaleFormat", "%.1f");
		super.set("scaleDivisions", new Integer(5));
		super.set("scaleSubdivisions", new Integer(2));
		super.set("scale_outlier_shape", ColorTableOutlier.TRIANGLE.toString());

		/** Properties of optional contour plots */
		super.set("contour_style", ContourStyle.NONE.toString());
		super.set("contour_color", Color.BLACK);
		super.set("contour_WEIGHT", new Integer(75));   // a percentage
		super.set("contour_labels", FALSE);
		super.set("contour_location", "major");

		/** Properties of optional vector plots */
		super.set("vector_style", VectorStyle.ARROW.toString());
		super.set("vector_color", Color.BLACK);
		super.set("vector_WEIGHT", new Integer(75));   // a percentage

		super.set("font_master", "SansSerif");

		// add preferences for map plots (Lat-Lon only)
		super.set("llPlotType", "Map");
		super.set("llMapProjection", "Equirectangular");
		super.set("llMapLongitude", new Double(0.0));  // what a difference a "." makes
		super.set("llMapLatitude",  new Double(0.0));
		super.set("llMapGridSpacing", new Integer(10));
		super.set("llMapGridColor", Color.DARK_GRAY);
		super.set("llMapGridOpacity", new Integer(15));
		super.set("llMapOverlay", OverlayList.getList().findByName("Earth outline"));
		super.set("llMapOverlayColor", Color.BLACK);
		super.set("llMapOverlayOpacity", new Integer(75));
		super.set("llMapOverlayInvert", FALSE);

		// add preferences for zonal mean plots
		super.set("llZonalDirection", new Integer(0));
		super.set("llZonalGridOpacity", new Integer(100));
		super.set("llZonalStrokeColor",  Color.RED);
		super.set("llZonal_lat_axis_max", new Double(90.0));
		super.set("llZonal_lat_axis_min", new Double(-90.0));

		// preferences for Vertical Cross-Section Plots
		super.set("lvGridColor", Color.BLACK);
		super.set("lvGridOpacity", new Integer(25));
		super.set("lvVertScheme", VertUnit.SCALAR.toString());
		super.set("lvVertFormat", "%G");
		super.set("lvZonalDirection", new Integer(0));

		// preferences for Latitude-Time Plots
		super.set("tl_lat_axis_max", new Double(90.0));
		super.set("tl_lat_axis_min", new Double(-90.0));
		super.set("tl_grid_color", Color.BLACK);
		super.set("tl_grid_WEIGHT", new Integer(25));
		super.set("tl_time_axismajor_div", new Integer(5));
		super.set("tl_time_axisminor_div", new Integer(2));
		super.set("tl_lat_axis_max", new Double(90.0));
		super.set("tl_lat_axis_min", new Double(-90.0));

		// Ensure that these properties exist.
		if (get("colorbar")==null) {
			super.set("colorbar", ColorTableList.getList().get(0));
		}
		if (get("llMapOverlay")==null) {
			super.set("llMapOverlay", OverlayList.getList().get(0));
		}


		super.set("palette_left", new Integer(-99999));
		super.set("palette_top", new Integer(-99999));
		super.set("palette_lltype", TRUE);
		super.set("palette_data", TRUE);
		super.set("palette_colors", TRUE);
		super.set("palette_scale", TRUE);
		super.set("palette_llmap", TRUE);

		// restore projection parameters to their defaults.
		ProjectionPrefs.reset();
	}
	
	@Override
	/**
	 * Reads preferences from an InputStream, and overwrites any existing stored
	 * values.
	 * 
	 * @param is the input stream
	 * 
	 */
	protected void readStream(InputStream is) throws IOException, JDOMException {
		Document document = EasyParser.parseDocument(is);
		Element root = document.getRootElement();
		// The root element's name must equal the app name in lower case, or the stream is rejected
		// before anything changes.
		if (!root.getName().equals(getAppName().toLowerCase())) throw new IOException("File does not contain " + getAppName() + " prefs.");
		int version = 240;
		// A version attribute other than "1.5" or "1.3" is treated as 2.4 (240). If the attribute
		// is missing, getAttribute returns null and getValue throws, so the catch prints a warning
		// and returns with the current values unchanged.
		try {
			String versionString = root.getAttribute("version").getValue();
			if (versionString==null) {
				version = 240;
			} else if (versionString.equals("1.5")) {
				version = 150;
			} else if (versionString.equals("1.3")) {
				version = 130;
			}
		} catch (Exception exc) {
			System.err.println("WARNING: Preferences apparently a version I cannot read. Using defaults.");
			return;
		}

		for (Iterator rootIter = root.getChildren().iterator(); rootIter.hasNext();) {
			Element child = (Element) rootIter.next();
			String childName = child.getName();
			if (childName.equals("recentfiles")) {
				readRecentFiles(child);
				continue;
			}
			if (childName.equals("projections")) {
				readProjections(child);
				continue;
			}
			// The regional width and height are older standalone entries. They are stored as
			// parameters 0 and 1 of the "Equirectangular (Regional)" projection instead of as
			// keys.
			if (childName.equals("llRegional_width")) {
				String value = updatePref(childName, version, child.getAttribute("value").getValue());
				ProjectionPrefs.setParam("Equirectangular (Regional)", 0, value);
				continue;
			}
			if (childName.equals("llRegional_height")) {
				String value = updatePref(childName, version, child.getAttribute("value").getValue());
				ProjectionPrefs.setParam("Equirectangular (Regional)", 1, value);
				continue;
			}

			// Only names already stored, for example by restoreDefaults, are accepted; any other
			// entry is reported and skipped.
			if (!containsKey(childName)) {
				System.err.println("WARNING: Unknown preference '" + childName + "'. Ignoring entry.");
				continue;
			}
			try {
				Object already = get(childName);
				String value = updatePref(childName, version, child.getAttribute("value").getValue());
				// A name whose stored value is null has no type to convert to, so its value is
				// dropped. llMapOverlay is the exception and is still read as an overlay name.
				if (already==null && !childName.equals("llMapOverlay")) {
					// do nothing
				} else if ((already==null && childName.equals("llMapOverlay")) || (already instanceof AbstractOverlay)) {
					if (value==null) {
						super.set(childName, null);
					} else {
						// The lookup's result is stored even when it is null. This differs from
						// color tables below, which are skipped when the lookup finds nothing.
						Object o = OverlayList.getList().findByName(value);
						super.set(childName, o);
					}
				} else if (already instanceof Double) {
					// A malformed number throws NumberFormatException. The catch at the end of the
					// loop reports it and leaves the old value in place.
					super.set(childName, new Double(value));
				} else if (already instanceof Integer) {
					super.set(childName, new Integer(value));
				} else if (already instanceof Boolean) {
					super.set(childName, Boolean.valueOf(value));
				} else if (already instanceof String) {
					super.set(childName, value);
				} else if (already instanceof Color) {
					Color c = createColor(value);
					if (c==null) {
						System.err.println("WARNING: Bad preference color " + value);
						continue;
					} else {
						super.set(childName, createColor(value));
					}
				} else if (already instanceof AbstractColorTable) {
					Object o = ColorTableList.getList().findByName(value);
					if (o==null) {
						System.err.println("WARNING: Bad preference color table " + value);
						continue;
					} else {
						super.set(childName, o);
					}
				} else {
					System.err.println("WARNING: Unknown preference class. Ignoring entry for " + childName);
					continue;
				}

			} catch (Exception exc) {
				System.err.println("WARNING: I was unable to parse the preference " + childName + ". Ignoring entry.");
				continue;
			}
		}

		// apply the number of max recent files from the preferences read
		RecentFiles.getManager().setMaxItems(getInt("gen_recentFileCount"));
	}

	private void readRecentFiles(Element fchild) {
		RecentFiles rf = RecentFiles.getManager();
		for (Iterator fiter=fchild.getChildren().iterator(); fiter.hasNext();) {
			Element lchild = (Element) fiter.next();
			String lchildName = lchild.getName();
			// A path entry is added only if the file still exists, while a URL entry is added
			// whenever it parses. Both kinds of failure are ignored silently.
			if (lchildName.equals("file")) {
				if (lchild.getAttribute("path")!=null) {
					String value = lchild.getAttribute("path").getValue();
					try {
						File f = new File(value);
						if (f.exists()) rf.add(f);
					} catch (Exception exc) {
						// ignore.
					}
				} else if (lchild.getAttribute("url")!=null) {
					String value = lchild.getAttribute("url").getValue();
					try {
						rf.add(new URL(value));
					} catch (Exception exc) {
						// URL is invalid. ignore.
					}
				}
			}
		}
	}

	private void readProjections(Element projections) {
		
		Iterator piter=projections.getChildren().iterator();
		// An empty projections element returns here and changes nothing. Otherwise every
		// projection is first marked a favorite, and the listed entries then override that.
		if (!piter.hasNext()) return;

		for (Object projection : ProjectionPrefs.getAll(false)) {
			ProjectionPrefs.setFavorite(projection.toString(), true);  // set all to favorite
		}

		while (piter.hasNext()) {
			Element lchild = (Element) piter.next();
			String lchildName = lchild.getName();
			if (lchildName.equals("projection")) {
				Attribute nattrib = lchild.getAttribute("name");
				if (nattrib==null) continue;  // name attribute not set.
				String lname = nattrib.getValue();
				if (lname!=null && !lname.equals("")) {
					Attribute pfave = lchild.getAttribute("fave");
					// If the fave attribute is missing, the projection counts as a favorite.
					String isFave = "true";
					if (pfave != null) {
						isFave = pfave.getValue();
						if (isFave==null) isFave="true";
					}
					ProjectionPrefs.setFavorite(lname, isFave);

					// Up to five parameters, param0 to param4, are read; any that are absent keep
					// their current value.
					for (int i = 0; i<5; i++) {
						Attribute param = lchild.getAttribute("param" + i);
						if (param!=null) ProjectionPrefs.setParam(lname, i, param.getValue());
					}
				}
			} else {
				System.err.println("WARNING: Unknown projections setting '" + lchildName + "'.");
			}
		}
	}

	// For prefs older than version 1.5, any llPlotType value containing "map" becomes "Map".
	private String updatePref(String pname, int oversion, String pvalue) {
		// For example, with version 130 the value "Lat-Lon map" becomes "Map", while with version
		// 240 it is returned unchanged.
		if (pname.equals("llPlotType")) {
			if ((oversion < 150) && pvalue.toLowerCase().indexOf("map") > -1) {
				return "Map";
			} else {
				return pvalue;
			}
		} else {
			return pvalue;
		}
	}



	/**
	 * Gets a property
	 * 
	 * @param pname  the name of the property. Must be non-null
	 * @return  the value of the property
	 * 
	 * @throws IllegalArgumentException
	 */
	@Override
	public Object get(String pname) throws IllegalArgumentException {
		if (pname==null) throw new IllegalArgumentException("Property name is null");
		Object o = super.get(pname);

		// if colorbar is not set, fall back to the first color table.
		if (o==null && pname.equals("colorbar")) {
			o = ColorTableList.getList().get(0);
			super.set("colorbar", o);
		}
		return o;
	}






	/** 
	 * Sets a property
	 */
	@Override
	public void set(String pname, Object pvalue) throws IllegalArgumentException {
		if (pname==null) throw new IllegalArgumentException("Property name is null");
		// Only names already stored can be set through this method, and null is accepted only for
		// llMapOverlay.
		if (!containsKey(pname)) throw new IllegalArgumentException("No property called " + pname);
		if (pvalue==null && !pname.equals("llMapOverlay")) throw new IllegalArgumentException("Property value is null");
		super.set(pname, pvalue);
	}
	

	public void setPercentageInt(String pname, String pvalue) {
		try {
			// The value is clamped to 0..100 and then truncated toward zero, so "120.7" stores 100
			// and "37.9" stores 37. A string that fails to parse is ignored and the old value is
			// kept.
			double d = Functions.parseDouble(pvalue);
			d = Math.max(d, 0.0);
			d = Math.min(d, 100.0);
			setInt(pname, (int) d);
		} catch (Exception exc) {
			
		}
	}
	
	/**
	 * Saves all preferences to the file. This method overwrites any file which
	 * existed prior to the invocation of this method.
	 * 
	 */
	@Override
	public void save(File f) throws IOException {
		Element root = new Element(getAppName().toLowerCase());
		// Written as "2.4", which readStream maps to 240, so files saved here skip the llPlotType
		// conversion.
		root.setAttribute("version", "2.4");
		for (Iterator<String> iter=keySet().iterator(); iter.hasNext();) {
			String pname = iter.next();
			// Going through get means a missing colorbar is filled in with the first color table
			// before it is written.
			Object pvalue = get(pname);
			if (pvalue==null) {
				// Null values are not written, with one exception: llMapOverlay is written as
				// "<null>" so that a missing overlay is still saved.
				if (pname.equals("llMapOverlay")) {
					Element ex = new Element(pname);
					ex.setAttribute("value", "<null>");
					root.addContent(ex);
				}
			} else if (pname.equals("recentfiles")) {
				// takes care of itself, below
			} else if (pvalue instanceof AbstractColorTable) {
				// Color tables and overlays are written by their toString text, which readStream
				// looks up again with findByName.
				Element ex = new Element(pname);
				ex.setAttribute("value", pvalue.toString());
				root.addContent(ex);
			} else if (pvalue instanceof AbstractOverlay) {
				Element ex = new Element(pname);
				ex.setAttribute("value", pvalue.toString());
				root.addContent(ex);
			} else {
				Element ex = new Element(pname);
				// The match is case-sensitive, so llMapLongitude and llMapLatitude are cut but
				// tl_lat_axis_max is not. The cut truncates rather than rounds, e.g. 12.3456789012
				// is written as "12.345678". A value in exponent form is not cut.
				if (pvalue instanceof Double && (pname.indexOf("Lon")>-1 || pname.indexOf("Lat")>-1) && pvalue.toString().length()>9 && pvalue.toString().indexOf('E')<0) {
					ex.setAttribute("value", pvalue.toString().substring(0,9));
				} else {
					ex.setAttribute("value", pvalue.toString());
				}
				root.addContent(ex);
			}
		}

		// save for each projection whether it is a favorite and whatever
		// parameters the projection needs.
		Element projex = new Element("projections");
		// Each projection from ProjectionPrefs gets its own element with its favorite flag and any
		// of parameters 0 to 4 that are non-null, matching what readProjections reads back.
		for (Object projection : ProjectionPrefs.getAll(false)) {
			String pname = projection.toString();
			boolean fave = ProjectionPrefs.isFavorite(pname);
			Element fex = new Element("projection");
			fex.setAttribute("name", projection.toString());
			fex.setAttribute("fave", "" + fave);
			for (int i = 0; i<5; i++) {
				String pval = ProjectionPrefs.getParam(pname, i);
				if (pval!=null) fex.setAttribute("param" + i, pval);
			}
			projex.addContent(fex);
		}
		root.addContent(projex);

		// save recent files
		Element rfex = new Element("recentfiles");
		Object[] fileinfo = RecentFiles.getManager().getArray(false);
		for (Object o : fileinfo) {
			Element fex = new Element("file");
			if (o instanceof File) {
				// getCanonicalPath can throw IOException, which ends the save before the file is
				// opened.
				fex.setAttribute("path", ((File) o).getCanonicalPath());
			} else if (o instanceof URL) {
				// file: URLs are saved as decoded paths (%20 as a space, a '+' kept), so they come
				// back as Files and are kept only if the file exists.
				if (((URL) o).getProtocol().equals("file")) {
					fex.setAttribute("path", URLDecoder.decode(((URL) o).getPath().replace("+", "%2B"), "UTF-8"));
				} else {
					fex.setAttribute("url", o.toString());
				}
			}
			rfex.addContent(fex);
		}
		root.addContent(rfex);
		
		Document d = new Document(root);
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		// Checked only after the document has been built, but before any file is opened or
		// overwritten.
		if (f==null) throw new IllegalArgumentException("Null output file.");
		FileOutputStream oStream = new FileOutputStream(f);
		try {
			// Write errors are thrown to the caller, and the stream is still closed.
			outputter.output(d, oStream);
		} finally {
			oStream.close();
		}
	}
}
