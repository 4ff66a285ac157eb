package gov.nasa.giss.geom;

import java.text.NumberFormat;

/**
 * A simple Point2D.Double analog for degrees longitude and latitude. Similar
 * to a Java Point2D.Double, but performs longitude normalization to +/-180
 * degrees upon assignment, and latitude normalization to +/-90 degrees.  PointLLs
 * are mutable.
 * 
 */
public class PointLL {
    /**
     * Kept within -180 to 180 by setLon. Both ends are possible, so 180 and -180 are distinct
     * stored values.
     */
    private double lon_;
    /**
     * Kept within -90 to 90 by setLat, which rejects rather than pins out-of-range input.
     */
    private double lat_;
    /**
     * Created on the first toString(int) call and reused. Its digit settings are rewritten on
     * every call.
     */
    private NumberFormat formatter_;    // for formatting the values

    /**
     * Creates a PointLL object representing the origin (0, 0).
     */
    public PointLL() { this(0, 0); }

    /**
     * Creates a PointLL object with the given point's longitude and latitude values.
     * @param point     the PointLL to copy
     */
    public PointLL(PointLL point) { this(point.getLon(), point.getLat()); }

    /**
     * Creates a PointLL object with the specified longitude and latitude values.
     * If the longitude is outside the standard bounds (-180 <= lon <= 180) it will
     * be treated as though it wraps around the globe. For example, a point at
     * (185, 0) will be treated as (-175, 0). A latitude outside -90 to 90 degrees
     * is rejected.
     * NaNs are not normalized, and result in an IllegalArgumentException.
     *
     * @param lon   longitude in degrees
     * @param lat   latitude in degrees
     */
    public PointLL(double lon, double lat) {
        // Longitude is validated and stored before latitude.
        setLon(lon);
        setLat(lat);
    }

    /**
     * Gets the longitude in degrees
     * @return  the longitude in degrees
     */
    public double getLon()  {
        return lon_;
    }

    /**
     * Sets the longitude in degrees as a signed value between -180 and 180.
     * Points outside those bounds are treated as though they wrap around
     * multiple times. For example, a point at (185, 0) will be treated as
     * (-175, 0).
     *
     * @param lon   longitude in degrees
     * @throws IllegalArgumentException if lon is NaN 
     */
    public void setLon(double lon) throws IllegalArgumentException  {
        // NaN must be rejected here because every comparison in normalizeLon is false for NaN, so
        // it would be stored unchanged.
        if (Double.isNaN(lon)) throw new IllegalArgumentException("Longitude cannot be NaN.");
        lon_ = normalizeLon(lon);
    }

    /**
     * Gets the longitude in radians
     * @return  the longitude in radians
     */
    public double getLonRad()  {
        // The factor is pi/180, so 180 degrees gives pi.
        return lon_ * 0.017453292519943295;
    }

    /**
     * Gets the latitude in degrees
     * @return  the latitude in degrees
     */
    public double getLat()  {
        return lat_;
    }

    /**
     * Sets the latitude in degrees as a signed value between -90 and 90.
     *
     * @param lat  latitude in degrees
     * @throws IllegalArgumentException  if lat is NaN or outside -90 to 90
     */
    public void setLat(double lat) throws IllegalArgumentException  {
        if (Double.isNaN(lat)) throw new IllegalArgumentException("Latitude cannot be NaN.");
        // This throws for anything beyond 90, so the clamp in normalizeLat never alters a value
        // reaching it from here.
        if (Math.abs(lat) > 90.0) throw new IllegalArgumentException("Latitude must between -90 and 90, inclusive.");
        lat_ = normalizeLat(lat);
    }

    /**
     * Gets the latitude in radians
     * @return  the latitude in radians
     */
    public double getLatRad()  {
        return lat_ * 0.017453292519943295;
    }

    /**
     * Sets the longitude and latitude using the values from an existing PointLL.
     * 
     * @param point the PointLL holding the desired values.
     */
    public void set(PointLL point)  {
        // The source point is already normalized, so these setters re-store its values unchanged.
        // A null point throws NullPointerException.
        this.setLon(point.getLon());
        this.setLat(point.getLat());
    }

    /**
     * Sets the longitude and latitude values.
     * 
     * @param lon   longitude in degrees
     * @param lat   latitude in degrees
     *
     * @exception IllegalArgumentException if lon or lat is NaN, or lat is out of range
     */
    public void set(double lon, double lat) throws IllegalArgumentException  {
        // Longitude is assigned before latitude is checked. If lat is rejected, this point keeps
        // the new longitude and its old latitude.
        this.setLon(lon);
        this.setLat(lat);
    }

    /**
     * Sets the longitude and latitude values, expressed in radians.
     *
     * @param lon   longitude in radians
     * @param lat   latitude in radians
     *
     * @exception IllegalArgumentException if lon or lat is NaN, or lat is out of range
     */
    public void setRad(double lon, double lat) throws IllegalArgumentException  {
        // The factor is 180/pi. A radian latitude beyond pi/2 converts past 90 degrees and is
        // rejected by setLat.
        this.setLon(lon * 57.29577951308232);
        this.setLat(lat * 57.29577951308232);
    }

    /**
     * Wraps multiple 360-degree steps to pull the given longitude
     * back to the -180 to 180 degree range. NaNs are not normalized,
     * and positive and negative infinity will fail to terminate.
     *
     * @param lon the value to normalize
     * 
     * @return the normalized longitude
     */
    public static double normalizeLon(double lon)   {
        while (lon < -180.0) lon += 360.0;
        while (lon > 180.0) lon -= 360.0;
        // The result is in -180 to 180 with both ends inclusive. For example, 185 gives -175, 540
        // gives 180 and -540 gives -180.
        return lon;
    }

    /**
     * Wraps multiple 360-degree steps to pull the given longitude
     * back to the 0 to 360 degree range. NaNs are not normalized,
     * and positive and  negative infinity will fail to terminate.
     *
     * @param lon the value to normalize
     * 
     * @return the normalized longitude
     */
    public static double normalizeLon360(double lon)   {
        while (lon < 0.) lon += 360.0;
        while (lon > 360.0) lon -= 360.0;
        // The result is in 0 to 360 with both ends inclusive. For example, -90 gives 270, 720
        // gives 360 and -360 gives 0.
        return lon;
    }

    /**
     * If the given latitude is outside of +/-90 degrees, it is pinned at the maximum
     * positive or negative value. NaNs and infinity are treated normally.
     *
     * @param lat the value to normalize
     * 
     * @return the normalized latitude
     */
    public static double normalizeLat(double lat)   {
        // NaN fails both comparisons and is returned as NaN. Infinities are pinned to -90 or 90.
        if (lat < -90.) { lat = -90.;}
        else if (lat > 90.) { lat = 90.;}
        return lat;
    }

    /**
     * Provides a simple string representation. Not intended for display purposes.
     *
     * @return a String representation of this object
     */
    @Override
    public String toString()    {
        // Uses Double.toString, so a value prints as, for example, -175.0.
        return "PointLL[" + lon_ + ", " + lat_ + "]";
    }

    /**
     * Provides a string representation suitable for display purposes. Units
     * designators (e.g. "°N" or "°E") are included.
     * 
     * @param fracDigits the requested number of fractional digits
     * 
     * @return a formatted String representation for this object
     */
    public String toString(int fracDigits)  {
        // The number format follows the default locale, so the decimal separator can vary.
        if (formatter_ == null) formatter_ = NumberFormat.getNumberInstance();
        // Minimum and maximum are both reset on each call because the formatter is kept between
        // calls with different digit counts.
        formatter_.setMinimumFractionDigits(fracDigits); 
        formatter_.setMaximumFractionDigits(fracDigits);
        // The suffixes are fixed. Western and southern values keep their minus sign, for example
        // "-175.00°E -33.50°N".
        return formatter_.format(lon_) + "\u00b0E " + formatter_.format(lat_) + "\u00b0N";
    }

    /**
     * Checks for equivalence: The given object must be a PointLL object which
     * contains the same longitude and latitude as this objects.
     *
     * @param obj the object to be compared
     * 
     * @return true if the given object is deemed equivalent to this object
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PointLL)) return false;
        
        if (obj == this) return true;
        PointLL otherPoint = (PointLL) obj;
        // Exact double comparison. 180 and -180 name the same meridian but are not equal here,
        // while 0.0 and -0.0 are equal.
        return this.lon_ == otherPoint.getLon() && this.lat_ == otherPoint.getLat();
    }

    /**
     * Checks for equivalence: The given object must be a PointLL object which
     * contains the same longitude and latitude as this objects.
     *
     * @param point the PointLL to be compared
     * 
     * @return true if the given object is deemed equivalent to this object
     */
    public boolean equals(PointLL point) {
        // This overload is chosen at compile time when the argument's static type is PointLL.
        if (point == null) return false;
        
        if (point == this) return true;
        return this.lon_ == point.getLon() && this.lat_ == point.getLat();
    }

    /**
     * Returns a hash code consistent with equals.
     *
     * @return the hash code for this point
     */
    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value.
        return 31 * Double.hashCode(lon_ + 0.0) + Double.hashCode(lat_ + 0.0);
    }

    /**
     * Returns a new PointLL containing the same longitude and latitude as this
     * PointLL.
     *
     * @return the new copy
     */
    public PointLL copy() {
        // The stored values are already normalized and in range, so the constructor does not throw
        // here.
        return new PointLL(lon_, lat_);
    }

    /**
     * Returns a copy of this PointLL.
     * @see PointLL#copy()
     */
    @Override
    public Object clone() {
        return copy();
    }
}
