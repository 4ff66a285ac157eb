/*
 * Holds one map feature, built either from an XML element or from explicit values, with its
 * position kept as two points, lonlatPG_ and lonlatPC_. Each constructor fills whichever point its
 * input gives, then convertCoords derives the other from the oblateness. The getters pick a point
 * by CoordinateSystem. Changes to the marked flag or the color notify registered LandmarkListener
 * objects, and features order first by their type's sort order and then by name.
 */
package gov.nasa.giss.map.landmarks;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.map.CoordinateSystem;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Class for centrally keeping and managing any
 * plotted geographical feature.
 * 
 */

public class Landmark {

	/**
	 * Oblateness used by convertCoords; 0 means the latitude is carried over unchanged between the
	 * two points.
	 */
	private double oblate_;
	private PointLL lonlatPG_;
	private PointLL lonlatPC_;
	private boolean markIt_;
	private LandmarkType type_     = LandmarkType.UNKNOWN;
	private String code_;
	private String name_;
	private String description_;
	/**
	 * Starts as the UNKNOWN type's color; a later type element or an explicit constructor color
	 * replaces it.
	 */
	private Color  color_ = type_.getColor();

    private EventListenerList listenerList_ = new EventListenerList();

	public Landmark(Element node) {
		// With oblateness 0, the derived point differs from the given one only by its negated
		// longitude.
		this(node, 0.);
	}

	public Landmark(Element node, double oblate) {

		oblate_ = oblate;

		Iterator iter = node.getChildren().iterator();

		while (iter.hasNext()) {

			Element child = (Element) iter.next();
			String childName = child.getName();

			if (childName.equals("name")) {
				name_ = child.getText();
			} else if (childName.equals("code")) {
				code_ = child.getText();
			} else if (childName.equals("coords")) {
				
				Attribute scheme = child.getAttribute("scheme");

				Attribute lonAtt  = child.getAttribute("lon");
				Attribute latAtt  = child.getAttribute("lat");
				
				double lon = 0.0;
				double lat = 0.0;
				
				// A missing lon or lat attribute counts as 0, so a coords element with only
				// lat="10" gives longitude 0.
				try {
					lon = (lonAtt == null) ? 0. : lonAtt.getDoubleValue();
				}
				catch (Exception exc) {
					throw new IllegalArgumentException("Bad longitude attribute in coords : " +
						lonAtt.getValue());
				}
				
				try {
					lat = (latAtt == null) ? 0. : latAtt.getDoubleValue();
				}
				catch (Exception exc) {
					throw new IllegalArgumentException("Bad latitude attribute in coords : " +
						latAtt.getValue());
				}
				
				// A coords element without a scheme fills the PG point. Any failure in this block,
				// including the explicit throw for an unknown scheme, ends as the same "Bad
				// scheme" exception.
				try {
					if (scheme == null) {
						lonlatPG_ = new PointLL(lon, lat);
						continue;
					}
					String s = scheme.getValue().toLowerCase();
					// "pc" or anything containing "centric" picks the PC point; a value containing
					// both "centric" and "graphic" goes to PC because this test runs first.
					if (s.equals("pc") || (s.indexOf("centric") > -1)) {
						lonlatPC_ = new PointLL(lon, lat);
					} else if (s.equals("pg") || (s.indexOf("graphic") > -1)) {
						lonlatPG_ = new PointLL(lon, lat);
					} else {
						throw new IllegalArgumentException("Bad scheme attribute in coords");
					}
				} catch (Exception exc) {
					throw new IllegalArgumentException("Bad scheme attribute in coords");
				}

			} else if (childName.equals("type")) {
				
				String value = child.getText();
				// The specific lander phrases are tested before plain "lander", since "active
				// lander" also contains "lander". Text matching none of the phrases leaves the
				// current type unchanged.
				if 		 (value.indexOf("active lander") > -1)
					type_ = LandmarkType.ACTIVE_LANDER;
				
				else if (value.indexOf("planned lander") > -1)
					type_ = LandmarkType.PLANNED_LANDER;

				else if (value.indexOf("crash site") > -1)
					type_ = LandmarkType.CRASH_SITE;
					
				else if (value.indexOf("lander") > -1)
					type_ = LandmarkType.PAST_LANDER;

                else if (value.indexOf("surface feature") > -1)
                	type_ = LandmarkType.FEATURE;
                	
                else if (value.indexOf("region") > -1)
                	type_ = LandmarkType.REGION;
                	
				// Reading a type element resets the color to that type's color.
				if (type_ != null)
				    color_ = type_.getColor();
				
			} else if (childName.equals("notes")) {
			    
				description_ = child.getText();

			} else if (childName.equals("longitude")) {
			    
				// longitude and latitude elements each set one part of the PG point, creating it
				// empty on first use. A later coords element without a scheme replaces that point.
				if (lonlatPG_ == null)
					lonlatPG_ = new PointLL();
					
				try {
					lonlatPG_.setLon(Double.parseDouble(child.getText()));
				} catch (Exception exc) {
					throw new IllegalArgumentException("Bad CDATA in longitude");
				}

			} else if (childName.equals("latitude")) {
			    
				if (lonlatPG_ == null)
					lonlatPG_ = new PointLL();
					
				try {
					lonlatPG_.setLat(Double.parseDouble(child.getText()));
				} catch (Exception exc) {
					throw new IllegalArgumentException("Bad CDATA in latitude");
				}
			}
		}

		// The defaults for code and name are applied only after conversion, so a feature with no
		// coordinates fails even if it has a name.
		convertCoords();
		
		if (code_ == null)
			code_ = "XXX";
		
		if (name_ == null)
			name_ = "Unnamed site";
	}

	public Landmark(LandmarkType type, double lon, double lat,
			String code, String name) {
		this(type, lon, lat, code, name, Color.GREEN);
	}

	public Landmark(LandmarkType type, double lon, double lat,
			String code, String name, Color color) {

		type_   = type;
		markIt_ = false;
		code_   = code;
		name_   = name;
		color_  = color;

		lonlatPG_ = new PointLL(lon, lat);
		convertCoords();
	}

	/**
	 * Fills in whichever point is missing. The derived longitude is the negated source longitude.
	 * For example, PG (30, 45) with oblateness 0.1 gives latitude atan(tan 45° × 0.81) ≈ 39.0°, so
	 * PC is (-30, 39.0). Going from PC to PG divides by (1 - f)² instead of multiplying.
	 */
	private void convertCoords() {
		if ((lonlatPC_ == null) && (lonlatPG_ == null))
			throw new IllegalArgumentException(
				"Cannot convert coordinates: both p'c and p'g are null");

		// When both points came from the input, neither is recomputed, even if they disagree.
		if ((lonlatPC_ != null) && (lonlatPG_ != null)) {
			System.err.println(
				"MESSAGE: No conversion needed. Both p's and p'g coordinates are set.");
			return;
		}

		if (oblate_ == 0.0) {

			if (lonlatPG_ != null)
				lonlatPC_ = new PointLL(-lonlatPG_.getLon(), lonlatPG_.getLat());
			else
				lonlatPG_ = new PointLL(-lonlatPC_.getLon(), lonlatPC_.getLat());

			return;
		}

		if (lonlatPG_ != null) {
			double lat = lonlatPG_.getLat();
			// At the equator the formula returns the latitude unchanged, and at ±90 the tangent is
			// not usable, so the latitude is copied directly.
			if ((lat == 0.0) || (Math.abs(lat) == 90.0)) {
				lonlatPC_ = new PointLL(-lonlatPG_.getLon(), lonlatPG_.getLat());
			} else {
				double latPC =
					Math.toDegrees(Math.atan(
						Math.tan(Math.toRadians(lat))
							* ((1.0 - oblate_)
							* (1.0 - oblate_))));
				lonlatPC_ = new PointLL(-lonlatPG_.getLon(), latPC);
			}
		} else {
			double lat = lonlatPC_.getLat();
			if ((lat == 0.0) || (Math.abs(lat) == 90.0)) {
				lonlatPG_ = new PointLL(-lonlatPC_.getLon(), lonlatPC_.getLat());
			} else {
				double latPG =
					Math.toDegrees(Math.atan(
						Math.tan(Math.toRadians(lat))
							/ ((1.0 - oblate_)
							* (1.0 - oblate_))));
				lonlatPG_ = new PointLL(-lonlatPC_.getLon(), latPG);
			}
		}
	}

	public LandmarkType getType() {
		return type_;
	}

	public PointLL getPoint(CoordinateSystem csystem) {

		return csystem == CoordinateSystem.PLANETOGRAPHIC ?
		    new PointLL(lonlatPG_) :
		    new PointLL(lonlatPC_);
	}

	/**
	 * Wraps the longitude into [0, 360): -30 becomes 330 and 725 becomes 5. getLat applies no such
	 * wrapping.
	 */
	public double getLon(CoordinateSystem csystem) {

		double lon = csystem == CoordinateSystem.PLANETOGRAPHIC ?
		    lonlatPG_.getLon() :
		    lonlatPC_.getLon();

		while (lon < 0)
			lon += 360;

		while (lon >= 360)
			lon -= 360;

		return lon;
	}

	public double getLat(CoordinateSystem csystem) {
		return csystem == CoordinateSystem.PLANETOGRAPHIC ?
			lonlatPG_.getLat() :
			lonlatPC_.getLat();
	}

	public String getName() {
		return name_;
	}

	public String getCode() {
		return code_;
	}

	public boolean isMarked() {
		return markIt_;
	}

	/**
	 * Listeners are notified only when the flag actually changes.
	 */
	public void setMarked(boolean b) {
	    if (b == markIt_)
	        return;
	    markIt_ = b;
	    fireLandmarkChanged();
	}

	public Color getColor() {
		return color_;
	}
	
	public void setColor(Color c) {
	    if (c.equals(color_))
	        return;
	    color_ = c;
	    fireLandmarkChanged();
	}

	
	public int compareTo(Landmark other) {
		return compareByType(other);
	}
	
	/**
	 * A lower sort order comes first. Ties fall to a case-sensitive String comparison of the
	 * names.
	 */
	public int compareByType(Landmark other) {
		
		int thisOrder  = type_.getSortOrder();
		int otherOrder = other.getType().getSortOrder();
		
		if (thisOrder > otherOrder)
			return 1;
		
		if (thisOrder < otherOrder)
			return -1;
		
		return compareByName(other);
	}

	public int compareByName(Landmark other) {
		return name_.compareTo(other.getName());
	}

    /**
     * Adds a EventListener to the Landmarks
     * @param l The EventListener
     */
    public synchronized void addLandmarkListener(LandmarkListener l) {
        listenerList_.add(LandmarkListener.class, l);
    }

    /**
     * Removes a LandmarkListener from the Landmarks
     * @param l the EventListener
     */
    public synchronized void removeLandmarkListener(LandmarkListener l) {
        listenerList_.remove(LandmarkListener.class, l);
    }

    /**
     * Fires an LandmarkChanged event
     */
    private void fireLandmarkChanged() {
        LandmarkEvent e;
        
        e = new LandmarkEvent(this, 1);

        // getListeners returns an array, so listeners added or removed during the loop do not
        // change which ones get this event.
        for (LandmarkListener ll : listenerList_.getListeners(LandmarkListener.class))
            ll.landmarkChanged(e);
    }

}
