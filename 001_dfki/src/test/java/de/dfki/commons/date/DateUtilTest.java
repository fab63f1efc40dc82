/*
 * Tests DateUtil's conversions between epoch milliseconds and text by example. It covers ISO
 * timestamps with or without offset and milliseconds, day, minute and second forms that must round
 * trip, smart forms that drop the date for recent times, and short durations. Bad input must give
 * null or 0 rather than throw.
 */
package de.dfki.commons.date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class DateUtilTest
{
    @Test
    public void isoStringsParseWithAndWithoutMillisAndAssumePlusOneHour()
    {
        long expected = 1577833200000L; // 2019-12-31T23:00:00Z
        assertEquals(expected, DateUtil.isoDateStringToMillis("2020-01-01T00:00:00+01:00"));
        // Text without an offset is read as +01:00, so it gives the same instant as the explicit
        // offset above.
        assertEquals(expected, DateUtil.isoDateStringToMillis("2020-01-01T00:00:00"));
        // The fraction .250 adds 250 ms.
        assertEquals(expected + 250, DateUtil.isoDateStringToMillis("2020-01-01T00:00:00.250"));
        assertNull(DateUtil.isoDateStringToMillisOrNull(null));
        // Whatever millisToIsoDateString prints must parse back to the same millis with both
        // parsers.
        String printed = DateUtil.millisToIsoDateString(expected + 250);
        assertEquals(expected + 250, DateUtil.isoDateStringToDateTime(printed).getMillis());
        assertEquals(expected + 250, DateUtil.isoDateStringToMillis(printed));
        assertEquals(expected, DateUtil.isoDateStringToMillis("2019-12-31T23:00:00Z"));
        // 18:00 at -05:00 is 23:00 UTC, so an explicit offset is honoured and not replaced by
        // +01:00.
        assertEquals(expected, DateUtil.isoDateStringToMillis("2019-12-31T18:00:00-05:00"));
    }

    @Test
    public void dayAndTimeFormsRoundTripAndRejectBadText()
    {
        long day = DateUtil.millisFromYYYYMMDD("2020-03-04");
        assertEquals("2020-03-04", DateUtil.millisToYYYYMMDD(day));
        long minute = DateUtil.millisFromYYYYMMDD_HHMM("2020-03-04 05:06");
        assertEquals("2020-03-04 05:06", DateUtil.millisToYYYYMMDD_HHMM(minute));
        long second = DateUtil.millisFromYYYYMMDD_HHMMSS("2020-03-04 05:06:07");
        assertEquals("2020-03-04 05:06:07", DateUtil.millisToYYYYMMDD_HHMMSS(second));
        // The minute form carries no seconds: 05:06:07 minus 7000 ms is 05:06.
        assertEquals(second - 7000, minute);

        // Null, empty and unparsable text give null from fromYYYYMMDD and 0 from the millis
        // parsers.
        for (String bad : new String[] {null, "", "yesterday"})
        {
            assertNull(DateUtil.fromYYYYMMDD(bad));
            assertEquals(0, DateUtil.millisFromYYYYMMDD_HHMM(bad));
            assertEquals(0, DateUtil.millisFromYYYYMMDD_HHMMSS(bad));
        }
    }

    @Test
    public void smartFormsShowTheDateOnlyForOlderTimes()
    {
        long now = System.currentTimeMillis();
        long old = DateUtil.millisFromYYYYMMDD_HHMMSS("2020-03-04 05:06:07");
        // The current time shows only the clock part, while a 2020 time keeps the full date.
        assertTrue(DateUtil.millisToYYYYMMDD_HHMMSS_smart(now).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2020-03-04 05:06:07", DateUtil.millisToYYYYMMDD_HHMMSS_smart(old));
        assertTrue(DateUtil.millisToYYYYMMDD_HHMM_smart(now).matches("\\d\\d:\\d\\d"));
        assertEquals("2020-03-04 05:06", DateUtil.millisToYYYYMMDD_HHMM_smart(old));
    }

    @Test
    public void shortDurationsRoundIntoTheNextUnit()
    {
        // The expected values show rounding up at the half: 1500 ns is 2 µs, 1,499,999 ns is 2 ms
        // and 59,500 ms is 1 min. A value of 999 stays in its own unit.
        assertEquals("999 ns", DateUtil.nanosToShortDuration(999));
        assertEquals("2 \u00b5s", DateUtil.nanosToShortDuration(1500));
        assertEquals("2 ms", DateUtil.nanosToShortDuration(1_499_999));
        assertEquals("999 ms", DateUtil.millisToShortDuration(999));
        assertEquals("1 min", DateUtil.millisToShortDuration(59_500));
        assertEquals("1 h", DateUtil.millisToShortDuration(3_600_000));
        assertEquals("2 d", DateUtil.millisToShortDuration(2 * 86_400_000L));
        // unitToString gives the label used in these strings, here min for minutes.
        assertEquals("min", DateUtil.unitToString(TimeUnit.MINUTES));
    }
}
