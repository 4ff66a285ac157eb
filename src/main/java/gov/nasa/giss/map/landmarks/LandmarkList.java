/*
 * Loads every landmark from one XML document whose root must be named landmarklist and holds them
 * as the elements of this list. Parsing takes two passes over the root's children: the first reads
 * version and oblate, so every landmark gets the same oblateness wherever the oblate element sits,
 * and the second builds each landmark element. When loading ends the list is sorted by type.
 * Lookups scan the list in its current order.
 */
package gov.nasa.giss.map.landmarks;

import gov.nasa.giss.xml.EasyParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Class that manages the entire list of all currently available
 * special map features (called landmarks). Feature data
 * can be read from an XML file and sorted by type or
 * name.
 * 
 */

public class LandmarkList extends ArrayList<Landmark> {

	private String version_;
	private double oblate_;

	private LandmarkList() {
	}

	public LandmarkList(File f)
		throws FileNotFoundException, IOException, JDOMException {

		// Only the File constructor presets a capacity of 50; the others start with the ArrayList
		// default.
		super(50);
		buildFromStream(new FileInputStream(f));
	}

	public LandmarkList(URL urlBase, String fname)
		throws IOException, JDOMException, MalformedURLException {
		// The name is resolved relative to urlBase, so a base ending in a directory plus
		// "marks.xml" names a file in that directory.
		this(new URL(urlBase, fname));
	}

	public LandmarkList(URL url) throws IOException, JDOMException {
		buildFromStream(url.openStream());
	}

	public LandmarkList(InputStream is) throws IOException, JDOMException {
		buildFromStream(is);
	}
	
	private void buildFromStream(InputStream is) throws IOException, JDOMException {

		Document document = EasyParser.parseDocument(is);

		Element root = document.getRootElement();
		if (!root.getName().equals("landmarklist")) {
			throw new IllegalArgumentException("File root element is not 'landmarklist'.");
		}

		Iterator iter = root.getChildren().iterator();

		while (iter.hasNext()) {

			Element child = (Element) iter.next();
			String  childName = child.getName();
			Attribute value;

			if (childName.equals("version")) {

				value = child.getAttribute("value");
				if (value != null)
					version_ = value.getValue();
			} else if (childName.equals("oblate")) {
				
				value = child.getAttribute("value");
				if (value != null) {
					try {
						oblate_ = value.getDoubleValue();
					}
					catch (Exception exc) {
						// This message says longitude although it reports a bad oblate value.
						throw new IllegalArgumentException("Bad longitude data in oblatness field " + value.getValue());
					}
				}
			}
		}

		iter = root.getChildren().iterator();
		while (iter.hasNext()) {

			Element child = (Element) iter.next();
			String  childName = child.getName();

			if (childName.equals("landmark")) {
				try {
					add(new Landmark(child, oblate_));
				}
				catch (Exception exc) {
					System.err.println("WARNING: Landmark error : " + exc.toString());
				}
			}
		}
		sortByType();
	}

	public int count() {
		return size();
	}

	public void sortByType() {

		Comparator compare = new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Landmark) o1).compareByType((Landmark) o2);
			}
		};

		Collections.sort(this, compare);
	}

	public void sortByName() {

		Comparator compare = new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Landmark) o1).compareByName((Landmark) o2);
			}
		};

		Collections.sort(this, compare);
	}

	/**
	 * Returns the first landmark, in the current sort order, whose name contains lname as a
	 * case-sensitive substring, so the result can change after sortByName. Returns null when none
	 * match.
	 */
	public Landmark findByName(String lname) {

		Landmark l;
		
		for (int i = 0; i < count(); i++) {
			
			l = get(i);
			if (l.getName().indexOf(lname) > -1)
				return l;
		}
		return null;
	}

	public Landmark findByCode(String lcode) {

		Landmark l;
		
		for (int i = 0; i < count(); i++) {

			l = get(i);
			// Exact, case-sensitive match on the code. Landmarks that had no code carry "XXX", so
			// searching for that returns the first of them.
			if (lcode.equals(l.getCode()))
				return l;
		}
		return null;
	}
}
