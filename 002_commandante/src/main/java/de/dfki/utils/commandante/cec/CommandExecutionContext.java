package de.dfki.utils.commandante.cec;

/**
 * Receives all output of the commands; this one prints every message as a line on System.out.
 */
public class CommandExecutionContext {
	/**
	 * The column where usage texts start descriptions.
	 */
	private static final int INFO_COLUMN = 30;

	/**
	 * All four channels print alike here; only the method called tells them apart.
	 */
	public void output(String message) {
		System.out.println(message);
	}

	public void info(String message) {
		System.out.println(message);
	}

	public void usageInfo(String message) {
		System.out.println(message);
	}

	public void error(String message) {
		System.out.println(message);
	}

	/**
	 * Usage lines pad names to this column, e.g. "  frac" plus 24 spaces.
	 */
	public int getInfoColumn() {
		return INFO_COLUMN;
	}
}
