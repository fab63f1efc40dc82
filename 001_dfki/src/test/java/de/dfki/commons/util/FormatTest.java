/*
 * Tests DurationFormat and ThroughputFormat by example, including their zero and extreme cases.
 */
package de.dfki.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import de.dfki.commons.dt.Dt;

import org.junit.jupiter.api.Test;

public class FormatTest {

	@Test
	public void durationsShowTheLeadingUnitAndASmallerOneBelowTen() {
		assertEquals("0", DurationFormat.formatMillis(0));
		// The expected values show how the second unit is handled. 7100 ms is 7s 100ms but 7050 ms
		// is only 7s. 100,000 s is 1d 3h, and 10,999 ns is cut down to 10µs.
		assertEquals("7s 100ms", DurationFormat.formatMillis(7100));
		assertEquals("7s", DurationFormat.formatMillis(7050));
		assertEquals("15s", DurationFormat.formatSeconds(15));
		assertEquals("1d 3h", DurationFormat.formatSeconds(100_000));
		assertEquals("10µs", DurationFormat.formatNanos(10_999));
		assertEquals("5ns", DurationFormat.formatNanos(5));
		assertEquals("2h", DurationFormat.format(120, TimeUnit.MINUTES));
		assertEquals("100ms", DurationFormat.formatDt(new Dt(100)));
	}

	@Test
	public void throughputInDecimalUnitsPerSecond() {
		// 5000 bytes in 200 ms is 25,000 B/s, shown as 25 kB/s. Values are cut down as in
		// ByteFormat, so 1999 B/s is 1 kB/s.
		assertEquals("25 kB/s", ThroughputFormat.bytesPerMillis(5000, 200));
		assertEquals("999 B/s", ThroughputFormat.bytesPerMillis(999, 1000));
		assertEquals("1 kB/s", ThroughputFormat.bytesPerMillis(1999, 1000));
		// Long.MAX_VALUE / 1000 bytes per millisecond is about 9.2e18 B/s, cut down to 9 EB. Zero
		// bytes or zero millis give n.a.
		assertEquals("9 EB/s", ThroughputFormat.bytesPerMillis(Long.MAX_VALUE / 1000, 1));
		assertEquals("n.a.", ThroughputFormat.bytesPerMillis(0, 1000));
		assertEquals("n.a.", ThroughputFormat.bytesPerMillis(1000, 0));
	}
}
