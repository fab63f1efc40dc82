package de.dfki.commons.util;

/**
 * Utility to print stack traces for the current executing thread.
 * 
 *
 */
public class StackTraceUtil {
	
	/**
	 * Obtain the current threads stack trace representation as array.
	 * @return Current threads stack trace
	 */
	public static StackTraceElement[] getCurrentThreadStackTrace() {
		return Thread.currentThread().getStackTrace();
	}

	/**
	 * Obtain the current threads stack trace representation as string.
	 * @return Current threads stack trace
	 */
	public static String getCurrentThreadStackTraceToString() {
		return toString(getCurrentThreadStackTrace());
	}
	
	/**
	 * Print stack trace (array) to string.
	 * @param trace Stack trace
	 * @return Stack trace string
	 */
	public static String toString(StackTraceElement[] trace) {
		// Elements are joined without line breaks, each preceded by a tab and "at ".
		String s = "";
		for(StackTraceElement traceElement : trace) {
			s+="\tat "+traceElement;
		}
		return s;
	}
	
	
}
