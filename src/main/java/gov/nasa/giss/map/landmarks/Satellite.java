/*
 * Abstract base for a tracked body with longitude, latitude, altitude, an integer type code and a
 * display color; position updating is left to subclasses through update(). Only setMarked and
 * setColor notify LandmarkListener objects, and only when the value changes; the position setters
 * send no event. Satellites order by numeric type code and then by name.
 */
package gov.nasa.giss.map.landmarks;

import java.awt.Color;

import javax.swing.event.EventListenerList;

/**
 * Class for centrally keeping and managing any
 * plotted satellite object.
 * 
 */

public abstract class Satellite {

	public static final int NATURAL      = 101;
	public static final int MANMADE      = 102;
	public static final int UNKNOWN      = 99;
	
	private double longitude = Double.NaN;
	private double latitude  = Double.NaN;
	private double altitude = Double.NaN;
	private boolean markIt;
	private int     type = UNKNOWN;
	private String code;
	private String name;
	private String description;
	private Color  color = Color.WHITE;

    private EventListenerList listenerList_ = new EventListenerList();

	public Satellite(
		int type, double lon, double lat, double alt, String code, String name) {
		// Both constructors assign the color, so the WHITE field initializer is always replaced;
		// this shorter form uses green.
		this(type, lon, lat, alt, code, name, Color.GREEN);
	}

	public Satellite(
		int type,
		double lon,
		double lat,
		double alt,
		String code,
		String name,
		Color color)
	{
		this.type = type;
	    longitude = lon;
		latitude = lat;
		altitude = alt;
		markIt = false;
		this.code = code;
		this.name = name;
		this.color = color;
	}

	public abstract void update();

	public int getType() {
		return type;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The position setters store the value as given, with no range check or wrapping and no
	 * listener event.
	 */
	public void setLongitude(double d) {
		longitude = d;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double d) {
		latitude = d;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double d) {
		altitude = d;
	}


	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isMarked() {
		return markIt;
	}

	public void setMarked(boolean b) {
	    if (b == markIt)
	        return;
	    markIt = b;
	    fireLandmarkChanged();
	}

	public Color getColor() {
		return color;
	}
	
	public void setColor(Color c) {
	    if (c.equals(color))
	        return;
	    color = c;
	    fireLandmarkChanged();
	}

	
	/**
	 * Orders by the raw type codes, so UNKNOWN (99) sorts before NATURAL (101), which sorts before
	 * MANMADE (102); equal types fall back to a case-sensitive name comparison.
	 */
	public int compareTo(Satellite other) {
	    
		if (type > other.getType())
			return 1;
		
		if (type < other.getType())
			return -1;
		
		return name.compareTo(other.getName());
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
        
        // The event carries this satellite as its source, and listeners receive it through the
        // same landmarkChanged callback that Landmark uses.
        e = new LandmarkEvent(this, 1);

        for (LandmarkListener ll : listenerList_.getListeners(LandmarkListener.class))
            ll.landmarkChanged(e);
    }

	
}
