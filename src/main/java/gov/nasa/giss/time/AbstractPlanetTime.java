package gov.nasa.giss.time;

import gov.nasa.giss.geom.Point3DCartesian;
import gov.nasa.giss.geom.PointLL;

import java.awt.geom.Point2D;

import javax.swing.event.EventListenerList;

/**
 * Main logic for time and orientation of any planet in the solar system.
 */
public abstract class AbstractPlanetTime
	extends JulianDate
{
	/**
	 * Planet-"centric" to planet-"graphic" conversion factor<br>
	 * For planets with non-zero polar flattenings,
	 * geocentric latitudes must be converted to planetographic for plotting.<br>
	 * f = (a*a - b*b)/(a*a)<br>
	 * k = 1 - f<br>
	 * Note that the longitude is the same within the same system.
	 */
	protected double pgFactor_ = 0.0;

	/** Semimajor axis in AU */
	protected double semimajorAxisAU_;


	/* * * * * * * * * * * * * * * * * * * * * * * * */
	/* * * * * * * * * * * * * * * * * * * * * * * * */
	/* **                                           ** */
	/* **   Commonly queried and/or returned items  ** */
	/* **                                           ** */
	/* * * * * * * * * * * * * * * * * * * * * * * * */
	/* * * * * * * * * * * * * * * * * * * * * * * * */

	// Here, mean anomaly is: M = ( 360 / days per orbit ) * ( JD - JD_epoch )
	protected double meanAnomaly_;      /* Degrees of mean orbit */
	protected double meanAnomalyRad_;   /* Radians of mean orbit */
	protected double trueAnomaly_;      /* Degrees of true orbit */

	protected double obliquity_;

	protected double eccentricity_;

	protected double veeM_;             /* True anomaly if eccentricity = 0 */
	protected double ellS_;             /* Solar longitude in degrees   */
	protected double ellSRad_;          /* Solar longitude in radians   */
	protected double cosEllS_;          /* cosine of solar longitude    */
	protected double sinEllS_;          /* sine of solar longitude      */
	protected double ellSP_;            /* Ls for planet at perihelion  */
	protected double alphaFMS_;
	protected double subsolarLonPG_;    /* West longitude (planetographic) */
	protected double declinSPG_;        /* North latitude (planetographic) */
	protected double rHeliocentricAU_;  /* Distance to sun in AU        */
	protected double lonEcliptic_;      /* Heliocentric lon of planet center  */
	protected double latEcliptic_;      /* Heliocentric lat of planet center  */


	protected double eotDegrees_;    /* Equation of time for this planet in degrees */
	/** Equation of time for this planet in hours */
	protected double eotHours_;

	protected double mst0_;         /* Mean solar time at longitude 0     */
	protected double tst0_;         /* True solar time at longitude 0     */
	/**
	 * Appended to PLANETARY and MEAN_ZONAL time strings, e.g. XT or XT+3.
	 */
	protected String pmTimeSuffix_ = "XT";   // Suffix for planetary time strings

	protected double lambdaRot_;		/* East longitude of the rotation axis */
	protected double betaRot_;			/* North latitude of the rotation axis */


	/* * * * * * * * * * * * * * * * * * * * * * * * */
	/* * * * * * * * * * * * * * * * * * * * * * * * */
	/* **                                           ** */
	/* **    Items relevant to Earth observations   ** */
	/* **                                           ** */
	/* * * * * * * * * * * * * * * * * * * * * * * * */
	/* * * * * * * * * * * * * * * * * * * * * * * * */

	protected EarthTime earthTime_;

	/** Distance to Earth in AU. */
	protected double distEM_;

	/** Longitude of sub-Earth point (planetographic) */
	protected double subEarthLonPG_;

	/** North latitude of sub-Earth point */
	protected double declinEPG_;


	/* * * * * * * * * * * * * * * * * * * * */
	/* * * * * * * * * * * * * * * * * * * * */
	/* **                                   ** */
	/* **    Tripwires and other controls   ** */
	/* **                                   ** */
	/* * * * * * * * * * * * * * * * * * * * */
	/* * * * * * * * * * * * * * * * * * * * */

	protected boolean gotOrbitParams_ = false;
	/**
	 * The getters below call calculateOrbitParams or calculateEarthParams only while the matching
	 * flag is false.
	 */
	protected boolean gotEarthParams_ = false;



	public AbstractPlanetTime()
	{
		this(System.currentTimeMillis());
	}


	public AbstractPlanetTime(long millis)
	{
		super(millis);
	}


	/**
	 * The values are recomputed before listeners are told, so a listener reading this object in
	 * timeChanged sees the results for the new time.
	 */
	@Override
	public void setMillis(long millis)
	{
		super.setMillis( millis );
		calculate();
		fireTimeChanged();
	}


	// Implement details in the subclass
	protected abstract void calculate();

	// Context (Earth, Saturn, etc) varies with the Subclass
	protected abstract void calculateOrbitParams();


	/**
	 * Calculates the distance to Earth and the sub-Earth point.<br>
	 * This implementation is crude: Uses semimajor axes and exagerates latitude as
	 * seen from Earth.
	 */
	protected void calculateEarthParams()
	{
		// Have we run this before?  Ensure planet's orbital parameters are OK.
		if( ! gotOrbitParams_ )
			calculateOrbitParams();

		// 0.017453292519943295 is pi/180 and turns degrees into radians; 57.29577951308232
		// elsewhere is its inverse.
		double latEclipticRad = latEcliptic_ * 0.017453292519943295;
		double cosLatEcliptic = Math.cos(latEclipticRad);
		double sinLatEcliptic = Math.sin(latEclipticRad);

        // Determine Earth location
        earthTime_ = new EarthTime(getMillis());
		// A fresh EarthTime is built on every call. EarthTime overrides this method with an empty
		// body, so building it does not nest further.
		double lambdaE = earthTime_.getHeliocentricLongitude();
		double rE = earthTime_.getDistanceToSun(DistanceUnits.AU);

		// Kept in [-180, 180] so its sign tells which side of the Sun-Earth line the planet lies
		// on; it signs the phase angle below.
		double lambda = normalize180( lonEcliptic_ - lambdaE );
		double cosLambda = Math.cos( lambda * 0.017453292519943295 );
		double rMu = rHeliocentricAU_ * cosLatEcliptic;
		double zEcliptic = rHeliocentricAU_ * sinLatEcliptic;

		double rE2 = rE * rE;
		double rM2 = rHeliocentricAU_ * rHeliocentricAU_;
		double rMu2 = rMu * rMu;

		// "Crude" distance Earth to planetary cntr (assumes body moving on ecliptic)
		// Useful for velocity effects, etc.
		double distEM2 = rE2 + rM2 - 2 * rE * rHeliocentricAU_
				* cosLambda * cosLatEcliptic;
		// Law of cosines between the two heliocentric vectors; e.g. rE 1, rM 1.5, same longitude
		// and zero latitude gives 0.25, so 0.5 AU.
		distEM_ = Math.sqrt( distEM2 );

		// distEMu is the (projected) distance from Earth to planet MU on the
		// ecliptic plane (in AU).
		// Nominal lat/lon calculation assume observer on Earth is
		// over ecliptic plane and tracking the projected geocentric ecliptic
		// lat/lon of planetary center.  This approach does not account for
		// observer's latitude, Earth eccentricity reflex motion, or planet
		// motion over the course of the time period being sampled.
		double distEMu2 = rE2 + rM2 * cosLatEcliptic * cosLatEcliptic
				- 2 * rE * rHeliocentricAU_ * cosLambda * cosLatEcliptic;
		// Same as distEM_ but with the planet's radius vector flattened onto the ecliptic, rMu
		// taking the place of rM.
		double distEMu = Math.sqrt( distEMu2 );

		// Angle at the planet between Sun and Earth, projected on the ecliptic
		double cosPhase = ( rMu2 + distEMu2 - rE2 ) / ( 2 * rMu * distEMu );
		// acos only returns 0 to pi, so the side is restored from the sign of lambda.
		double phaseRad = Math.acos( cosPhase );
		if( lambda < 0 )
			phaseRad = -phaseRad;
		double sinPhase = Math.sin( phaseRad );

		// Use spherical trig to get the longitude and latitude of
		// sub-earth point on the planet.
		// Assume a vector point in direction phi,chi (here, theta, phi).
		// chi is related to latitude, theta longitude.

		double cosChi = zEcliptic / distEM_;

		// chiN is the co-latitude of the north pole vector ( (0, 0, 1) ) relative to
		// the geocentric direction vector ( the vector in the phi direction intersects
		// with the z-axis at an angle of chi ).
		// For chiN < 90, the geocentric north pole points towards earth.
		final double chiNRad = Math.PI - Math.acos( cosChi );
		double cosChiN = Math.cos(chiNRad);
		double sinChiN = Math.sin(chiNRad);

		// Here the earth-centered vector to sub-earth point points to phi longitude,
		// away from chiN degrees colatitude of planetary north pole.
		Point3DCartesian pointE = new Point3DCartesian( sinChiN * cosPhase,
				sinChiN * sinPhase,
				cosChiN );

		// Built in the same frame as pointE and given the same two rotations, so only the
		// difference of their theta values is used at the end.
		Point3DCartesian pointS = new Point3DCartesian( cosLatEcliptic, 0,
				-sinLatEcliptic );

		// xyz of planet: line from earth rotated eastward through
		//   rotation axis (lambdaRot_ - planet longitude)
		//   then rotated north if beta rotation axis is positive
		pointE.rotateAxis( Point3DCartesian.Axis.Z, lambdaRot_ - lonEcliptic_,
				Point3DCartesian.AngularUnits.DEGREES );
		pointS.rotateAxis( Point3DCartesian.Axis.Z, lambdaRot_ - lonEcliptic_,
				Point3DCartesian.AngularUnits.DEGREES );

		// Applied after the Z rotation; the two rotations do not commute, so their order matters.
		// Afterwards getPhi() is read as a colatitude, hence 90 minus it below.
		pointE.rotateAxis( Point3DCartesian.Axis.Y, - ( 90 - betaRot_ ),
		 		Point3DCartesian.AngularUnits.DEGREES );
		pointS.rotateAxis( Point3DCartesian.Axis.Y, -( 90 - betaRot_),
				Point3DCartesian.AngularUnits.DEGREES );

		// The latEPC is the latitude in planetocentric terms.
		// The latEPG (latitude planetographic) is what matters for overlays, etc.
     	double declinEPC = 90. - pointE.getPhi();
		// transformLat2PG throws outside [-90, 90], so getPhi() must stay within 0 to 180.
		declinEPG_ = transformLat2PG( declinEPC );

		// The subsolar longitude shifted by the angle between the Sun and Earth directions about
		// the pole, wrapped to [0, 360).
		subEarthLonPG_ = normalize360( pointS.getTheta() - pointE.getTheta()
				+ subsolarLonPG_ );

		// Later getters skip the recomputation while this stays true.
		gotEarthParams_ = true;
	}


	/**
	 * The Vernal Equinox point relative to the mean equinox.
	 */
	public abstract double getVernalEquinox();


	public double getEccentricity()
	{
		return eccentricity_;
	}


	public double getMeanAnomaly()
	{
		return meanAnomaly_;
	}


	public double getTrueAnomaly()
	{
		return trueAnomaly_;
	}


	/**
	 * Returns the heliocentric longitude of the planet at the given Julian Date.<br>
	 * See also getSolarLongitude().
	 */
	public double getHeliocentricLongitude()
	{
		// Have we run this before?  Ensure planet's orbital parameters are OK.
		if( ! gotOrbitParams_ )
			calculateOrbitParams();

		return lonEcliptic_;
	}


	// Heliocentric longitude of the perihelion
	public abstract double getHeliocentricLongitudeAtPerihelion(boolean trimV);


	public double getHeliocentricLatitude()
	{
		// Have we run this before?  Ensure planet's orbital parameters are OK.
		if( ! gotOrbitParams_ )
			calculateOrbitParams();

		return( latEcliptic_ );
	}


	/**
	 * Orbit parameters are filled on first use; the same guard opens the other heliocentric
	 * getters.
	 */
	public double getDistanceToSun( DistanceUnits units )
	{
		// Have we run this before?  Ensure planet's orbital parameters are OK.
		if( ! gotOrbitParams_ )
			calculateOrbitParams();

		switch( units )
		{
			case AU:
				return rHeliocentricAU_;

			case KM:
				// 1.49597870691E08 is kilometres per AU and 499.0047838061357 light-seconds per
				// AU; e.g. 1.5 AU is about 748.5 light-seconds, or 12.48 light-minutes.
				return( rHeliocentricAU_ * 1.49597870691E08 );

			case LIGHTSEC:
				return( rHeliocentricAU_ * 499.0047838061357 );

			case LIGHTMIN:
				return( rHeliocentricAU_ * 499.0047838061357 / 60 );

			default:
				// Reached only by a DistanceUnits value with no case above; a null units throws
				// NullPointerException at the switch instead.
				throw new IllegalArgumentException("No case for DistanceUnits");
		}
	}


	public double getDistanceToSun( DistanceUnits units, double anomaly )
	{
		double ecc = getEccentricity();

		// Conic orbit equation r = a(1 - e^2) / (1 + e cos v) with the anomaly in degrees. Unlike
		// the overload above, this never runs calculateOrbitParams and uses whatever axis and
		// eccentricity are set. For a = 1 and e = 0.01671 it gives 0.98329 AU at anomaly 0 and
		// 1.01671 AU at 180.
		double result = semimajorAxisAU_ * ( 1.0 - ecc * ecc ) /
				( 1 + ecc * Math.cos( anomaly * 0.017453292519943295 ) );

		switch( units )
		{
			case AU:
				return result;

			case KM:
				return( result * 1.49597870691E08 );

			case LIGHTSEC:
				return( result * 499.0047838061357 );

			case LIGHTMIN:
				return( result * 499.0047838061357 / 60 );

			default:
				throw new IllegalArgumentException("No case for DistanceUnits");
		}
	}


	/**
	 * Earth values are filled on first use; calculateEarthParams also fills missing orbit
	 * parameters first.
	 */
	public double getEarthDistance( DistanceUnits units )
	{
		// Have we run this before?
		if( ! gotEarthParams_ )
			calculateEarthParams();

		switch( units )
		{
			case AU:
				return distEM_;

			case KM:
				return( distEM_ * 1.49597870691E08 );

			case LIGHTSEC:
				return( distEM_ * 499.0047838061357 );

			case LIGHTMIN:
				return( distEM_ * 499.0047838061357 / 60 );

			default:
				throw new IllegalArgumentException("No case for DistanceUnits");
		}
	}


	public double getAlphaFMS()
	{
		return alphaFMS_;
	}


	/**
	 * Returns the LOCAL (heliocentric) solar longitude in degrees, normalized
	 * to the range 0 to 360.
	 * See {@link gov.nasa.giss.time.AbstractPlanetTime#getSubsolarLongitude() getSubsolarLongitude()}
	 * for the Prime Meridian section-specific
	 * reference frame longitude (primarily used for mapping).
	 */
	public double getSolarLongitude()
	{
		return normalize360( ellS_ );
	}


	/**
	 * Returns the solar longitude at perihelion, normalized
	 * to the range 0 to 360.
	 */
	public double getSolarLongitudeAtPerihelion()
	{
		return normalize360( ellSP_ );
	}


	public PointLL getSubsolarPoint()
	{
		return( new PointLL( getSubsolarLongitude(), getSolarDeclination() ) );
	}


	/**
	 * Planetographic latitude of the sub-solar point
	 */
	public double getSolarDeclination()
	{
		return declinSPG_;
	}


	/**
	 * Planetographic longitude of the sub-solar point
	 */
	public double getSubsolarLongitude()
	{
		return subsolarLonPG_;
	}


	/**
	 * Azimuth and zenith from a given point on a planet from the sub-solar point
	 */
	public Point2D.Double getSolarAngleAt( double lon, double lat )
	{
		return new Point2D.Double( getSolarAzimuthAngle(lon, lat),
				getSolarZenithAngle(lon, lat) );
	}


	/**
	 * Determine zenith angle.
	 *
	 * @param	lon		Defined as degrees of west longitude of point on planet.
	 * @param	lat		Defined as degrees north latitude of point on a planet.
	 * @return			Solar zenith angle in degrees.
	 */
	public double getSolarZenithAngle( double lon, double lat )
	{
		double cosDeclination = Math.cos( declinSPG_ * 0.017453292519943295 );
		double sinDeclination = Math.sin( declinSPG_ * 0.017453292519943295 );

		double hourAngle = lon - subsolarLonPG_;
		double cosHourAngle = Math.cos( hourAngle * 0.017453292519943295 );

		// Spherical law of cosines: cos z = sin(dec) sin(lat) + cos(dec) cos(lat) cos(H). The
		// result lies in 0 to 180, 90 putting the Sun on the horizon; at the subsolar point itself
		// z is 0.
		double result = 57.29577951308232 * Math.acos( sinDeclination * Math.sin( lat * 0.017453292519943295 )
				+ cosDeclination * Math.cos( lat * 0.017453292519943295 ) * cosHourAngle );
		return result;
	}


	/**
	 * Determine azimuth angle.
	 *
	 * @param	lon		Degrees of planetographic longitude of point on planet
	 * @param	lat		Degrees of planetographic latitude of point on planet
	 * @return			Azimuth in
	 * 					degrees clockwise from north to the sunlight direction on a plane
	 * 					tangent to a point latitude lat on planet where longitude
	 * 					is hourAngle from sub-solar longitude.
	 */
	public double getSolarAzimuthAngle( double lon, double lat )
	{
		double tanDec = Math.tan( declinSPG_ * 0.017453292519943295 );

		// Hour angle is the planetographic longitude of a point on planet
		// relative to the sub-solar point.
		double hourAngle = normalize180( lon - subsolarLonPG_ );

		double sinH = Math.sin( hourAngle * 0.017453292519943295 );
		double cosH = Math.cos( hourAngle * 0.017453292519943295 );
		double cosLat = Math.cos( lat * 0.017453292519943295 );
		double sinLat = Math.sin( lat * 0.017453292519943295 );

		double denominator = ( cosLat * tanDec ) - ( sinLat * cosH );
		// atan2 keeps the quadrant and copes with a zero denominator; the result is wrapped to [0,
		// 360) clockwise from north.
		double azimuthAngle = normalize360( 57.29577951308232 * Math.atan2(sinH, denominator));

		return azimuthAngle;
	}


	public PointLL getSubEarthPoint()
	{
		// Have we run this before?
		if( ! gotEarthParams_ )
			calculateEarthParams();

		return( new PointLL( subEarthLonPG_, declinEPG_ ) );
	}


	/**
	 * Determine zenith and azimuth angles.
	 *
	 * @param	lon		Degrees of planetographic longitude of person on planet surface
	 * @param	lat		Degrees of planetographic latitude of person on planet surface
	 * @return			Azimuth (x) and zenith (y) angles of the Earth direction in degrees.
	 * @see				{@link #getSolarAzimuthAngle(double, double)
	 * 					getSolarAzimuthAngle( lon, lat )}
	 */
	public Point2D.Double getEarthAngleAt( double lon, double lat )
	{
		PointLL earthAngle = getSubEarthPoint();
        double subLon = earthAngle.getLon();
        double subLatRad = earthAngle.getLat() * 0.017453292519943295;

        double cosDeclination = Math.cos( subLatRad );
        double sinDeclination = Math.sin( subLatRad );
        double tanDeclination = sinDeclination / cosDeclination;

		// Hour angle is the planetographic longitude of a point on planet
		// relative to the sub-Earth point.
		double hourAngle = normalize180( lon - subLon );

		double cosLat = Math.cos( lat * 0.017453292519943295 );
 		double sinLat = Math.sin( lat * 0.017453292519943295 );
		double cosHourAngle = Math.cos( hourAngle * 0.017453292519943295 );
		double sinHourAngle = Math.sin( hourAngle * 0.017453292519943295 );
 		// Same azimuth and zenith formulas as the solar versions, with the sub-Earth point in
 		// place of the subsolar point.
 		double azimuthAngle = normalize360( 57.29577951308232 *
 				Math.atan2( sinHourAngle,
    					(cosLat * tanDeclination) - (sinLat * cosHourAngle) ) );

		double zenithAngle = 57.29577951308232 * Math.acos( sinDeclination * sinLat
				+ cosDeclination * cosLat * cosHourAngle );

		return new Point2D.Double( azimuthAngle, zenithAngle );
	}


	/**
	 * Returns the 24-hour clock time at the longitude of interest, stored as a
	 * double.
	 * Use the {@link #getTimeString(double, TimeType, TimeUnits, boolean) getTimeString}
	 * method to return the time as a String.
	 *
	 * @see #getTimeString(double, TimeType, TimeUnits, boolean) getTimeString(double, TimeType, TimeUnits, boolean)
	 */
	public double getTimeHours( double lon, TimeType timeType )
	{
		// PLANETARY ignores lon and always returns mst0_. At lon 0 the mean and true solar times
		// return as stored, without wrapping into [0, 24).
		if( (timeType == TimeType.MEAN_SOLAR && lon == 0) || timeType == TimeType.PLANETARY )
 			return mst0_;
		else if( timeType == TimeType.TRUE_SOLAR && lon == 0 )
			return tst0_;

		double xst = 0.;

		// 0.0666... = hours per degree of longitude (1/15)
		if( timeType == TimeType.MEAN_ZONAL )
			xst = mst0_ + getTimezoneOffset( lon );

		else if( timeType == TimeType.MEAN_SOLAR )
			xst = mst0_ - ( lon * 0.06666666666666667 );

		else if( timeType == TimeType.TRUE_SOLAR )
			xst = tst0_ - ( lon * 0.06666666666666667 );

		// West longitude is positive and subtracts at 15 degrees per hour: lon 90 with mst0_ 3.0
		// gives 3 - 6 = -3, wrapped to 21. A timeType matching no branch yields 0.
		xst = normalize24( xst );

		return xst;
	}


	/**
	 * Dispatch to getTimeString() with TimeUnits.MINUTES
	 */
	public String getTimeStringMinutes( double lon, TimeType timeType, boolean appendSuffix )
	{
		return( getTimeString( lon, timeType, TimeUnits.MINUTES, appendSuffix ) );
	}


	/**
	 * Dispatch to getTimeString() with TimeUnits.SECONDS
	 */
	public String getTimeStringSeconds( double lon, TimeType timeType, boolean appendSuffix )
	{
		return( getTimeString( lon, timeType, TimeUnits.SECONDS, appendSuffix ) );
	}


	/**
	 * Return the time to the nearest requested unit for the time parameters given as
	 * a formatted String.
	 */
	public String getTimeString( double lon, TimeType timeType, TimeUnits smallest, boolean appendSuffix )
	{
		double hours = getTimeHours( lon, timeType );

		if( ! appendSuffix )
			return TimeFormat.format24Hours( hours, smallest, null, null );

		switch( timeType )
		{
			case MEAN_SOLAR:
				return TimeFormat.format24Hours( hours, smallest, null, "LMST" );

			case TRUE_SOLAR:
				return TimeFormat.format24Hours( hours, smallest, null, "LTST" );

			case PLANETARY:
			 	return TimeFormat.format24Hours( hours, smallest, null, pmTimeSuffix_ );

			case MEAN_ZONAL:
		 		// Negative offsets already carry their minus sign; the others get an explicit
		 		// plus, e.g. XT-7 or XT+0 with the default suffix.
		 		int tz = getTimezoneOffset(lon);
		 		if( tz < 0 )
					return TimeFormat.format24Hours( hours, smallest, null,
							pmTimeSuffix_ + tz );
		 		else
					return TimeFormat.format24Hours( hours, smallest, null,
							pmTimeSuffix_ + "+" + tz);

			default:
				throw new IllegalArgumentException("No case for TimeType");
		}
	}


	/**
	 * Eq Time for this planet in hours
	 */
	public double getEOTHours()
	{
		return eotHours_;
	}


	/**
	 * Zonal Time zone centered on longitude.
	 * East is positive, West is negative.
	 */
	public int getTimezoneOffset( double lon )
	{
		// Negating turns west-positive longitude into east-positive hours, then rounds to the
		// nearest whole zone: lon 100 gives -6.67, so -7; lon 7 gives 0; lon 180 gives -12.
		return (int)Math.round( normalize180(-lon) * 0.06666666666666667 );
	}


	/**
	 * Returns the season in the active hemisphere.
	 *
	 * @param forNorthernHemisphere	true=Northern Hemisphere, false=Southern Hemisphere.
	 * @return							The equinox or solstice name (e.g. "NH Vernal Equinox"), or
	 * 									"Early/Mid/Late NH (Spring/Summer/Autumn/Winter)" or<br>
	 * 									"Early/Mid/Late SH (Autumn/Winter/Spring/Summer)"
	 */
	public String getSeason( boolean forNorthernHemisphere )
	{
		StringBuffer theSeason = new StringBuffer();
		// normalize360 gives [0, 360), so seasonNo below is always 0 to 3.
		double ellS = normalize360( ellS_ );

		// Because we are returning a string in this method, the specific
		// longitudes need to be considered.

		if( forNorthernHemisphere )
		{
			// Named equinoxes and solstices take a 1-degree window centred on 0, 90, 180 and 270,
			// tested before the quadrant names.
			if( (ellS >= 0 && ellS <= 0.5) || (ellS >= 359.5 && ellS <= 360.) )
				return( "NH Vernal Equinox" );
			else if( ellS >= 89.5 &&  ellS <= 90.5 )
				return( "NH Summer Solstice" );
			else if( ellS >= 179.5 &&  ellS <= 180.5 )
				return( "NH Autumnal Equinox" );
			else if( ellS >= 269.5 &&  ellS <= 270.5 )
				return( "NH Winter Solstice" );

			int seasonNo = (int)( ellS / 90 );
			switch( seasonNo )
			{
	            case 0 : theSeason.append( "NH Spring"); break;
	            case 1 : theSeason.append( "NH Summer"); break;
	            case 2 : theSeason.append( "NH Autumn"); break;
	            case 3 : theSeason.append( "NH Winter"); break;
			}
		}
		else // ! for northern hemisphere
		{
			if( (ellS >= 0 && ellS <= 0.5) || (ellS >= 359.5 && ellS <= 360.) )
				return( "SH Autumnal Equinox" );
			else if( ellS >= 89.5 &&  ellS <= 90.5 )
				return( "SH Winter Solstice" );
			else if( ellS >= 179.5 &&  ellS <= 180.5 )
				return( "SH Vernal Equinox" );
			else if( ellS >= 269.5 &&  ellS <= 270.5 )
				return( "SH Summer Solstice" );

			// Southern labels are the northern ones shifted by two seasons.
			int seasonNo = (int)( ellS / 90 );
			switch( seasonNo )
			{
	            case 0 : theSeason.append( "SH Autumn"); break;
	            case 1 : theSeason.append( "SH Winter"); break;
	            case 2 : theSeason.append( "SH Spring"); break;
	            case 3 : theSeason.append( "SH Summer"); break;
			}
		}

		// Each 90-degree season is split into thirds: ellS 100 is NH Summer with section 10, so
		// Early NH Summer; ellS 150 gives section 60, so Late.
		double section = ellS % 90;
		if( section < 30 )
			theSeason.insert( 0, "Early " );
		else if( section < 60 )
			theSeason.insert( 0, "Mid " );
		else
			theSeason.insert( 0, "Late " );

		return theSeason.toString();
	}


	// Transform planetocentric latitude to planetographic latitude
	// All the interesting systems have little flattening, anyway.
    public double transformLat2PG( double latPC )
    {
    	// Out-of-range latitudes throw. 0 and +-90 are returned unchanged because tan is 0 or
    	// undefined there.
    	if( latPC > 90 || latPC < -90 )
    		throw new IllegalArgumentException( "Latitude out of range." );

		// No flattening, singularities
		if( pgFactor_ == 0 || latPC == 0 || latPC == 90 || latPC == -90 )
			return( latPC );

	  	// pg = degrees(arctan(tan(radians(pc)) / k**2.))
    	double latPG = 0.017453292519943295 * latPC;

		// Divides tan by k squared, k = 1 - pgFactor_; e.g. pgFactor_ 0.1 turns 45 planetocentric
		// into about 51.0 planetographic.
		latPG = Math.tan( latPG ) / ((1 - pgFactor_) * (1 - pgFactor_ ));

		return( 57.29577951308232 * Math.atan( latPG ) );
    }


	// Transform planetographic latitude to planetocentric latitude
	// All the interesting systems have little flattening, anyway.
    public double transformLat2PC( double latPG )
    {
    	if( latPG > 90 || latPG < -90 )
    		throw new IllegalArgumentException( "Latitude out of range." );

		// No flattening, singularities
		if( pgFactor_ == 0 || latPG == 0 || latPG == 90 || latPG == -90 )
			return( latPG );

		// pc = degrees(arctan(tan(radians(pg)) * k**2.))
    	double latPC = 0.017453292519943295 * latPG;

		// Multiplying by k squared undoes transformLat2PG.
		latPC = Math.tan( latPC ) * (1 - pgFactor_) * (1 - pgFactor_);

		return( 57.29577951308232 * Math.atan( latPC ) );
    }


	/**
	 * Wraps by repeated steps, so the loop count grows with the size of the input; NaN passes
	 * through unchanged.
	 */
	protected static double normalize24(double d)
	{
	    while( d <    0.0 ) { d += 24.0; }
	    while( d >= 24.0 ) { d -= 24.0; }
	    return( d );
	}


	/**
	 * Both ends are kept: -180 and 180 come back as given.
	 */
	protected static double normalize180(double d)
	{
	    while( d < -180.0 ) { d += 360.0; }
	    while( d >  180.0 ) { d -= 360.0; }
	    return( d );
	}


	/**
	 * 360 maps to 0 and -10 to 350.
	 */
	protected static double normalize360(double d)
	{
	    while( d <    0.0 ) { d += 360.0; }
	    while( d >= 360.0 ) { d -= 360.0; }
	    return( d );
	}


	/**
	 * Add a listener.
	 */
	public synchronized void addTimeListener(TimeListener listener)
	{
		// The list is created on the first add; every other listener method treats a missing list
		// as empty.
		if(listenerList_ == null)
			listenerList_ = new EventListenerList();
		listenerList_.add(TimeListener.class, listener);
	}


	/**
	 * Remove a listener.
	 */
	public synchronized void removeTimeListener(TimeListener listener)
	{
		if(listenerList_ == null) return;
	  	listenerList_.remove( TimeListener.class, listener);
	}


	/**
	 * Remove all listeners.
	 */
	public synchronized void removeTimeListeners()
	{
		if( listenerList_ == null) return;
		// Removal walks the array returned by getListeners, so changing the list inside the loop
		// does not disturb the iteration.
		Object[] listeners = listenerList_.getListeners(TimeListener.class);

		for(int i = listeners.length-1; i>=0; --i)
	 		removeTimeListener( (TimeListener)listeners[i] );
	}


	/**
	 * Notify all listeners that we have changed the time.
	 */
	private synchronized void fireTimeChanged()
	{
 		if(listenerList_ == null) return;
		// Listeners run on the calling thread while this object's lock is held.
		TimeEvent event = new TimeEvent(this);
		Object[] listeners = listenerList_.getListeners(TimeListener.class);

		for(int i = 0; i < listeners.length; i++)
			( (TimeListener)listeners[i] ).timeChanged( event );
	}


   /**
    * EventListener storage.
    */
   private EventListenerList listenerList_;

}
