package gov.nasa.giss.time;

import gov.nasa.giss.geom.PointLL;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Time and orbital position of the Earth.
 */
public class EarthTime
	extends AbstractPlanetTime
{
	/**
	 * Pads the day of year to three digits, e.g. 5 becomes 005.
	 */
	private static final DecimalFormat FORMAT_30 = new DecimalFormat("000");

	/** Distance to Sun in AU */
	private double rE_     = 0.;     // 0.9-1.1 AU

	/** Heliocentric ecliptic longitude */
	private double lambdaE_ = 0.;    // 0-360 deg

	/**
	 * Reused calendar for formatting.
	 */
	private GregorianCalendar greg_ = new GregorianCalendar();

	/**
	 * Reused date for formatting.
	 */
	private Date date_ = new Date();

	/**
	 * TimeZone local - used to display current millis in local time.
	 */
	private static TimeZone localZone_ = TimeZone.getDefault();

	/**
	 * TimeZone local - used to display current millis in UTC time.
	 */
	private static SimpleTimeZone utcZone_ = new SimpleTimeZone(0, "GMT+0:00");


	/**
	 * Constructor based on current millis
	 */
	public EarthTime()
	{
		this(System.currentTimeMillis());
	}


	/**
	 * Desired date constructor.
	 */
	public EarthTime( long millis )
	{
		super(millis);
		// Fills the orbit values before the constructor returns.
		calculate();
	}


	/**
	 * All calculations done here: distance to the Sun and heliocentric
	 * longitude from the mean anomaly.
	 */
	@Override
	protected void calculate()
	{
		// These values need only be set once.  They should not be in the
		// calculate method, but this works for now.
		semimajorAxisAU_ = 1.000000;
		// Reset on every call. calculateOrbitParams is empty, so for Earth all orbit values come
		// from here.
		pgFactor_ = 0;               // No flattening.
		obliquity_ = 23.4393;
		eccentricity_ = 0.01671;

		// Mean anomaly in degrees, advancing 0.9856003 per unit of delta2000, one full turn per
		// about 365.26 units.
		double g = 357.528 + 0.9856003 * delta2000;
 		double gRad = g * 0.017453292519943295;
		// Ranges from 0.98329 AU at g = 0 to 1.01671 AU at g = 180.
		rE_ = 1.00014 - 0.01671 * Math.cos( gRad )
 				- 0.00014 * Math.cos( 2. * gRad );
		// Mean anomaly plus a fixed 102.944 offset and two sine corrections, wrapped to [0, 360).
		lambdaE_ = 102.944 + g + 1.915 * Math.sin(gRad)
 				+ 0.020 * Math.sin( 2. * gRad );
		lambdaE_ = normalize360( lambdaE_ );

	}


	/**
	 * Empty method.  All calculations are run in calculate()
	 */
	@Override
	protected void calculateOrbitParams()
	{
	}


	/**
	 * Empty.  No need for implementation for planet Earth
	 */
	@Override
	protected void calculateEarthParams()
	{
	}


	/**
	 * The Vernal Equinox point relative to the mean equinox.
	 */
	@Override
	public double getVernalEquinox()
	{
		// Drifts linearly with delta2000; added to the perihelion longitude when trimV is set.
		return ( -0.000046 * delta2000 );
	}


	/**
	 * Heliocentric longitude of the perihelion; if trimV, adjusted by
	 * getVernalEquinox().
	 */
	@Override
	public double getHeliocentricLongitudeAtPerihelion( boolean trimV )
	{
		double lonPerih;

		// Longitude of the perihelion.
		lonPerih = 282.9317 + 0.000047076 * delta2000;

		if( trimV )
			lonPerih += getVernalEquinox();

		return lonPerih;
	}


	/**
	 * Returns the heliocentric longitude of the planet at the given Julian Date.<br>
	 * See also getSolarLongitude().
	 */
	@Override
	public double getHeliocentricLongitude()
	{
		return lambdaE_;
	}


	@Override
	public double getHeliocentricLatitude()
	{
		// Earth's orbit defines the ecliptic, so its latitude is 0.
		return 0;
	}


	@Override
	public double getDistanceToSun( DistanceUnits units )
	{
		switch( units )
		{
			case AU:
				return rE_;

			case KM:
				return( rE_ * 1.49597870691E08 );

			case LIGHTSEC:
				return( rE_ * 499.0047838061357 );

			case LIGHTMIN:
				return( rE_ * 499.0047838061357 / 60 );

			default:
				throw new IllegalArgumentException("No case for DistanceUnits");
		}
	}


	@Override
	public double getEarthDistance( DistanceUnits units )
	{
		// Earth is at zero distance from itself; with calculateEarthParams empty, the base class
		// never builds an EarthTime inside an EarthTime.
		return 0;
	}


	@Override
	public PointLL getSubEarthPoint()
	{
		return( new PointLL( 0, 0 ) );
	}


	@Override
	public Point2D.Double getEarthAngleAt( double lon, double lat )
	{
		return new Point2D.Double( 0, 0 );
	}


	@Override
	public double getTimeHours( double lon, TimeType timeType )
	{
			// Every lon and timeType gives 0 for Earth.
			return 0;
	}


	public String getTimeString( double lon, TimeType timeType, boolean appendSuffix )
	{
			return "";
	}


	/**
	 * Returns a String of Unix time
	 * @param isLocalTime	true to get a String adjusted for local time zone
	 * @return				String formatted to "HH:mm"
	 * @see					#getTimeStringSeconds(boolean)
	 * @see EarthTime#getDateString(boolean, boolean)
	 */
	public String getTimeStringMinutes( boolean isLocalTime )
	{
		// Convert to a GregorianCalendar
		date_.setTime( unixMillis_ );
		// The calendar keeps the instant when its zone changes, so the fields read below follow
		// the chosen zone.
		greg_.setTime( date_ );

		String zoneName;
		if( isLocalTime )
		{
			// Use local time.
			greg_.setTimeZone( localZone_ );
			// Uses the daylight-saving short name when this instant falls in daylight time.
			zoneName = localZone_.getDisplayName( localZone_.inDaylightTime( date_ ),
					TimeZone.SHORT );
		}

		else
		{
			// Use GMT+0:00 - UTC
			greg_.setTimeZone( utcZone_ );
			zoneName = "UTC";
		}

		return( TimeFormat.format24Hours( greg_.get(Calendar.HOUR_OF_DAY),
				greg_.get(Calendar.MINUTE), 0, 0, TimeUnits.MINUTES, null,
				zoneName ) );
	}


	/**
	 * Returns the time as a String
	 * @param isLocalTime	true to get a String adjusted for local time zone
	 * @return				String formatted to "HH:mm:ss"
	 * @see					#getTimeStringMinutes(boolean)
	 */
	public String getTimeStringSeconds( boolean isLocalTime )
	{
		// Convert to a GregorianCalendar
		date_.setTime( unixMillis_ );
		greg_.setTime( date_ );

		String zoneName;
		if( isLocalTime )
		{
			// Use local time.
			greg_.setTimeZone( localZone_ );
			zoneName = localZone_.getDisplayName( localZone_.inDaylightTime( date_ ),
					TimeZone.SHORT );
		}

		else
		{
			// Use GMT+0:00 - UTC
			greg_.setTimeZone( utcZone_ );
			zoneName = "UTC";
		}

		return( TimeFormat.format24Hours( greg_.get(Calendar.HOUR_OF_DAY),
				greg_.get(Calendar.MINUTE), greg_.get(Calendar.SECOND), 0, TimeUnits.SECONDS,
				null, zoneName ) );
	}


	/**
	 * Returns the date as a String.
	 *
	 * @param isLocalTime	true to get a String adjusted for local time zone
	 * @param asDOY			true for day of year. False for day of month.
	 * @return				String formatted to "yyyy-mm-dd" for day of month or
	 * 						"yyyy-doy" for day of year.
	 * @see					#getTimeStringSeconds(boolean)
	 */
	public String getDateString( boolean isLocalTime, boolean asDOY )
	{
		// Convert to a GregorianCalendar
		date_.setTime( unixMillis_ );
		greg_.setTime( date_ );

		if( isLocalTime )
			// Use local time.
			greg_.setTimeZone( localZone_ );

		else
			// Use GMT+0:00 - UTC
			greg_.setTimeZone( utcZone_ );

		StringBuffer result = new StringBuffer();
		result.append( greg_.get(Calendar.YEAR) ).append( "-" );

		if( asDOY )
		{
			result.append( FORMAT_30.format(
					greg_.get(Calendar.DAY_OF_YEAR) ) );
		}

		else
		{
			// Calendar.MONTH counts from 0, hence the +1.
			int monthOfYear = greg_.get(Calendar.MONTH) + 1;

			result.append( FORMAT_20.format( monthOfYear ) )
				.append( "-" ).append(
				FORMAT_20.format( greg_.get(Calendar.DATE) ) );
		}

		return result.toString();
	}

}
