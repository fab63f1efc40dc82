package de.dfki.commons.util;

/**
 * Formats the throughput (as transferred bytes / ms) in a human readable way
 *  
 *
 */
public class ThroughputFormat {
	/**
	 * Bytes per milliseconds to a human readable notation (e.g. 45 kB/s)
	 * @param sizeInBytes Size in bytes
	 * @param durationinMillis time in detail of milliseconds
	 * @return Human readable rate
	 */
	public static String bytesPerMillis(long sizeInBytes, long durationinMillis) {
		if(sizeInBytes <= 0 || durationinMillis <= 0) {
			return "n.a.";
		}
		// Multiplying by 1000 turns bytes per millisecond into bytes per second; 5000 bytes in 200
		// ms give 25000 bytes per second. The product overflows for sizes above Long.MAX_VALUE /
		// 1000.
		long bps =  sizeInBytes * 1000l / durationinMillis;
		String bytesPerSec = ByteFormat.formatBytes(bps);
		return bytesPerSec + "/s";
	}
}
