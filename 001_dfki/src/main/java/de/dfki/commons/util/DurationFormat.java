package de.dfki.commons.util;

import de.dfki.commons.dt.Dt;

import java.util.concurrent.TimeUnit;

import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MICROSECONDS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.NANOSECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

/**
 * Formats a duration into a human readable form
 * e.g.
 *  1d 4h
 *  4h 23m
 *  7m 15s
 *  7s 100ms
 *  100ms
 *   10µs
 * 
 *
 */
public class DurationFormat {

	/**
	 * A leading value under this number also gets the next smaller unit, so 7s 100ms keeps its
	 * detail while 15s shows alone.
	 */
	private static final int BREAKOFF = 10;
	
	/**
	 * Ordered from largest to smallest; ABBREVIATIONS and LIMITS are indexed in parallel with this
	 * array.
	 */
	private static final TimeUnit [] UNITS = {DAYS, HOURS, MINUTES, SECONDS, MILLISECONDS, MICROSECONDS, NANOSECONDS};
	
	private static final TimeUnit SMALLEST = NANOSECONDS;
	
	private static final String [] ABBREVIATIONS = {"d", "h", "m", "s", "ms", "µs", "ns"};
	
	/**
	 * Create a human readable notation for the duration given in
	 * <code>t</code> with the unit <code>unit</code>.
	 * @param t Duration magnitude
	 * @param unit Time unit of <code>t</code>
	 * @return Human readable form of <code>t</code>
	 */
	public static String format(long t, TimeUnit unit)  { 
		// break up
		long total = t;
		long main, secondary;
		
		if(total == 0) {
			return "0";
		}
		
		StringBuilder builder = new StringBuilder(); 
		for(int i = 0; i < UNITS.length; i++) {
			TimeUnit mainUnit = UNITS[i];
			
			// skip units too large for the duration
			main = mainUnit.convert(t, unit);
			if(main == 0) {
				continue;
			}
			// remainder left after the main unit
			t -= unit.convert(main, mainUnit);

			builder.append(main);	
			builder.append(ABBREVIATIONS[i]);
			
			// If this is to small (ex. less than 10 ms the user needs more precision) and there is more space 
			if(main < BREAKOFF && !isSmallest(mainUnit)) {
				TimeUnit secondaryUnit = UNITS[i+1];
				// get the following unit of precision
				secondary = secondaryUnit.convert(t, unit);
				// The secondary value appears only when it is at least a tenth of the main unit;
				// 7s 50ms prints as 7s, since 50 is below 100.
				if(secondary >= LIMITS[i]) {
					builder.append(" ").append(secondary).append(ABBREVIATIONS[i+1]);
				}
			}
			
			// Only the first non-zero unit and at most one following unit are printed.
			break;
		}
		return builder.toString();
	}
	
	/**
	 * One entry less than UNITS, since nanoseconds never get a secondary unit; for seconds the
	 * limit is 1000 / 10 = 100 ms.
	 */
	private static final long [] LIMITS = { 
			HOURS.convert(1, DAYS) / BREAKOFF ,
			MINUTES.convert(1, HOURS) / BREAKOFF,
			SECONDS.convert(1, MINUTES) / BREAKOFF, 
			MILLISECONDS.convert(1, SECONDS) / BREAKOFF,
			MICROSECONDS.convert(1, MILLISECONDS) / BREAKOFF,
			NANOSECONDS.convert(1, MICROSECONDS) / BREAKOFF, 
			};
	
	/**
	 * Format Dt object
	 * @param dt Time difference
	 * @return Human readable duration in ms (milliseconds) detail level
	 */
	public static String formatDt(Dt dt) {
		return DurationFormat.formatMillis(dt.millis());
	}

	/**
	 * Format to seconds
	 * @param t Duration in seconds
	 * @return Human readable form of <code>t</code>
	 */
	public static String formatSeconds(long t)  { 
		return format(t, SECONDS);
	}
	
	/**
	 * Format to millis
	 * @param t  Duration in milliseconds
	 * @return Human readable form of <code>t</code>
	 */
	public static String formatMillis(long t)  { 
		return format(t, MILLISECONDS);
	}
	
	/**
	 * Formats to nanos (e.g. otherwise accuracy loses)
	 * @param t Duration in nanoseconds
	 * @return Human readable form of <code>t</code>
	 */
	public static String formatNanos(long t)  { 
		return format(t, NANOSECONDS);
	}
	
	private static boolean isSmallest(TimeUnit u) {
		return u == SMALLEST;
	}
}
