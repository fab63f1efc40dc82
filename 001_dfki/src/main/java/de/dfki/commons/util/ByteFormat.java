package de.dfki.commons.util;

/**
 * Formats a count of bytes in a human readable way (e.g. 25 kB)
 *
 */
public class ByteFormat {

	private static final String[] UNITS = {"B", "kB", "MB", "GB", "TB", "PB", "EB"};

	/**
	 * Bytes in decimal units as a whole number, cut down to the largest unit that keeps it at
	 * least 1 (e.g. 999 B, 25 kB, 1 MB for 1,999,999 bytes)
	 * @param bytes Size in bytes
	 * @return Human readable size
	 */
	public static String formatBytes(long bytes) {
		int unit = 0;
		// Each step truncates, e.g. 1,999,999 → 1999 → 1 MB. Negative counts never enter the loop
		// and stay in B.
		while (bytes >= 1000 && unit < UNITS.length - 1) {
			bytes /= 1000;
			unit++;
		}
		return bytes + " " + UNITS[unit];
	}
}
