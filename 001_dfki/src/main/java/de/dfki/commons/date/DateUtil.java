/*
 * Converts between epoch milliseconds or Date and strings in several fixed patterns, parses ISO
 * 8601 text with Joda formatters, and renders durations as short text. SimpleDateFormat instances
 * hold mutable parse state and are shared as static fields, so every method that uses them is
 * synchronized on the class. The fixed-pattern parsers return null for null, empty or unparseable
 * input, and their millis variants turn that null into 0. The fixed patterns are formatted and
 * parsed in the JVM's default time zone, and the "smart" variants drop the date for times less
 * than a day old.
 */
package de.dfki.commons.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateUtil
{
    /**
     * Shared across threads; it is touched only from synchronized static methods because
     * SimpleDateFormat keeps internal state while formatting or parsing.
     */
    private static SimpleDateFormat YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat YYYYMMDD_HHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat HHMMSS = new SimpleDateFormat("HH:mm:ss");

    private static SimpleDateFormat YYYYMMDD_HHMM = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static SimpleDateFormat HHMM = new SimpleDateFormat("HH:mm");


    /* ISO 8601 formatters, with and without milliseconds */
    private static final DateTimeFormatter isoFormatter = ISODateTimeFormat.dateTime();
    /**
     * dateTime() expects fractional seconds and dateTimeNoMillis() rejects them, so callers choose
     * one by whether the text contains a '.'.
     */
    private static final DateTimeFormatter isoFormatterNoMillis = ISODateTimeFormat.dateTimeNoMillis();


    /** parse ISO 8601 date time strings */
    public static synchronized long isoDateStringToMillis(String dateString)
    {
        // assume +01:00 when no offset is given: no '+', no 'Z' at the end and no '-' after the 'T'
        if(!dateString.contains("+") && !dateString.matches(".*(Z|T.*-.*)"))
        {
            // A value ending in T10:00:00 with no offset gets +01:00 appended, while one ending in
            // -05:00 after the T is left alone; dashes in the date part come before the T and so
            // do not count.
            dateString += "+01:00";
        }
        // A '.' marks fractional seconds; a null string throws NullPointerException at contains,
        // which is why the OrNull variant exists.
        if (dateString.contains("."))
        {
            return isoFormatter.parseMillis(dateString);
        }
        else
        {
            return  isoFormatterNoMillis.parseMillis(dateString);
        }
    }

    /** parse ISO 8601 date time strings */
    public static synchronized Long isoDateStringToMillisOrNull(String dateString)
    {
        if (dateString == null)
        {
            return null;
        }
        else
        {
            return isoDateStringToMillis(dateString);
        }
    }

    /**
     * Unlike isoDateStringToMillis, this appends no default offset, so the text is parsed exactly
     * as given.
     */
    public static synchronized DateTime isoDateStringToDateTime(String dateString)
    {
        if (dateString.contains("."))
        {
            return isoFormatter.parseDateTime(dateString);
        }
        else
        {
            return  isoFormatterNoMillis.parseDateTime(dateString);
        }
    }

    /**
     * The output always carries milliseconds, so it parses back through the isoFormatter branch.
     */
    public static synchronized String millisToIsoDateString(long millis)
    {
        return isoFormatter.print(millis);
    }


    public static synchronized String toYYYYMMDD(Date date)
    {
        return YYYYMMDD.format(date);
    }

    public static synchronized String millisToYYYYMMDD(long millis)
    {
        return toYYYYMMDD(new Date(millis));
    }

    public static synchronized Date fromYYYYMMDD(String dateString)
    {
        try
        {
            // Null and empty strings return null before parse is tried, and a ParseException also
            // becomes null.
            if (dateString == null || dateString.isEmpty())
            {
                return null;
            }
            return YYYYMMDD.parse(dateString);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static synchronized long millisFromYYYYMMDD(String dateString)
    {
        Date date = fromYYYYMMDD(dateString);
        // Null, empty or unparseable input yields 0, the same value as the epoch instant itself.
        return date != null ? date.getTime() : 0;
    }


    public static synchronized String toYYYYMMDD_HHMMSS(Date date)
    {
        return YYYYMMDD_HHMMSS.format(date);
    }

    public static synchronized String millisToYYYYMMDD_HHMMSS(long millis)
    {
        return toYYYYMMDD_HHMMSS(new Date(millis));
    }

    public static synchronized Date fromYYYYMMDD_HHMMSS(String dateString)
    {
        try
        {
            if (dateString == null || dateString.isEmpty())
            {
                return null;
            }
            return YYYYMMDD_HHMMSS.parse(dateString);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static synchronized long millisFromYYYYMMDD_HHMMSS(String dateString)
    {
        Date date = fromYYYYMMDD_HHMMSS(dateString);
        return date != null ? date.getTime() : 0;
    }


    public static synchronized String toYYYYMMDD_HHMM(Date date)
    {
        return YYYYMMDD_HHMM.format(date);
    }

    public static synchronized String millisToYYYYMMDD_HHMM(long millis)
    {
        return toYYYYMMDD_HHMM(new Date(millis));
    }

    public static synchronized Date fromYYYYMMDD_HHMM(String dateString)
    {
        try
        {
            if (dateString == null || dateString.isEmpty())
            {
                return null;
            }
            return YYYYMMDD_HHMM.parse(dateString);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static synchronized long millisFromYYYYMMDD_HHMM(String dateString)
    {
        Date date = fromYYYYMMDD_HHMM(dateString);
        return date != null ? date.getTime() : 0;
    }


    public static synchronized String toYYYYMMDD_HHMMSS_smart(Date date)
    {
        // 24*60*60*1000 = 86,400,000 still fits in an int. A time 3 hours ago prints as HH:mm:ss
        // only, and a future time also gives a negative difference and takes this branch.
        if(System.currentTimeMillis() - date.getTime() < 24*60*60*1000) // 24 hours
        {
            return HHMMSS.format(date);
        }
        else
        {
            return YYYYMMDD_HHMMSS.format(date);
        }
    }

    public static synchronized String millisToYYYYMMDD_HHMMSS_smart(long millis)
    {
        return toYYYYMMDD_HHMMSS_smart(new Date(millis));
    }


    public static synchronized String toYYYYMMDD_HHMM_smart(Date date)
    {
        // Same one-day rule as the seconds variant, at minute precision.
        if(System.currentTimeMillis() - date.getTime() < 24*60*60*1000) // 24 hours
        {
            return HHMM.format(date);
        }
        else
        {
            return YYYYMMDD_HHMM.format(date);
        }
    }

    public static synchronized String millisToYYYYMMDD_HHMM_smart(long millis)
    {
        return toYYYYMMDD_HHMM_smart(new Date(millis));
    }


    /**
     * Needs no synchronization because it reads no shared formatter; any unit not listed falls
     * through to a placeholder string.
     */
    public static String unitToString(TimeUnit unit)
    {
        if (unit == TimeUnit.NANOSECONDS)
        {
            return "ns";
        }
        else if (unit == TimeUnit.MICROSECONDS)
        {
            // Uses the micro sign so the output matches nanosToShortDuration.
            return "\u00b5s";
        }
        else if(unit == TimeUnit.MILLISECONDS)
        {
            return "ms";
        }
        else if(unit == TimeUnit.SECONDS)
        {
            return "s";
        }
        else if(unit == TimeUnit.MINUTES)
        {
            return "min";
        }
        else if(unit == TimeUnit.HOURS)
        {
            return "h";
        }
        else if(unit == TimeUnit.DAYS)
        {
            return "d";
        }
        else
        {
            return "[unknown unit]";
        }
    }

    /**
     * Each step rounds half up from the already rounded value: 1,499,999 ns gives 1500 µs, which
     * is not under 1000, so it becomes round(1.5) = 2 ms.
     */
    public static String nanosToShortDuration(long nanos)
    {
        if (nanos < 1000)
        {
            return "" + nanos + " ns";
        }

        // Negative inputs never reach this line, since they are below 1000 and return in
        // nanoseconds.
        long micros = Math.round(nanos / 1000.);

        if (micros < 1000)
        {
            return "" + micros + " \u00b5s";
        }

        long millis = Math.round(micros  / 1000.);
        return millisToShortDuration(millis);
    }

    public static String millisToShortDuration(long millis)
    {
        if (millis < 1000)
        {
            return "" + millis + " ms";
        }

        // Rounding can push a value over a boundary: 59,600 ms rounds to 60 s, which then becomes
        // round(1.0) = 1 min.
        long secs = Math.round(millis / 1000.);

        if (secs < 60)
        {
            return"" + secs + " s";
        }

        long mins = Math.round(secs / 60.);

        if (mins < 60)
        {
            return "" + mins + " min";
        }

        long hours = Math.round(mins / 60.);

        if (hours < 24 )
        {
            return "" + hours + " h";
        }

        // Days has no upper limit, so long durations stay in days.
        long days = Math.round(hours / 24.);

        return "" + days + " d";
    }

}
