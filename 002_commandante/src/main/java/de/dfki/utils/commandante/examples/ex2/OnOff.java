package de.dfki.utils.commandante.examples.ex2;

import de.dfki.commons.stream.Streams;
import de.dfki.utils.commandante.anno.ValueCompleter;

import java.util.Arrays;
import java.util.List;

/**
 * A simple class that represents an on/off state, this is only for testing purposes and to show how a custom object can be implemented in a command. - Additionally: shows how a simple tab completion method can
 * be written.
 *
 */
public class OnOff {
	/**
	 * The current state (on/off)
	 */
	private boolean state;
	/**
	 * These are the values offered for completion; parsing itself ignores case.
	 */
	public static final String[] ON_OFF = { "ON", "OFF" };

	/**
	 * A public *constructor* to parse an ON/OFF object from a string.
	 * 
	 * @param on_off on_off string (for parsing)
	 */
	public OnOff(String on_off) {
		// Any other text throws, and the framework treats that as a value that cannot be parsed.
		if (on_off.equalsIgnoreCase("on") || on_off.equalsIgnoreCase("off")) {
			on_off = on_off.toLowerCase();
			// Only "on" sets true; "off" gives false.
			state = on_off.equalsIgnoreCase("on");
		} else {
			throw new RuntimeException("unknown on/off state: " + on_off);
		}
	}

	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	public boolean getState() {
		return state;
	}

	@Override
	public String toString() {
		return "[" + (state ? "ON" : "OFF") + "]";
	}

	/**
	 * 
	 * A *static* method that can generate all possible values of ON_OFF for auto-completion when used as an option or parameter.
	 *
	 * (For a method to be recognized as an auto-completion method it must be accompanied by a '@ValueCompleter' annotation.)
	 * 
	 * @param prefix the prefix of the value that was typed in by the user until now
	 * @return a list of all possible allowed values for the value the user is currently typing in
	 */
	@ValueCompleter
	public static List<String> completeValues(String prefix) {
		// Matching ignores case, so "o" offers both ON and OFF, while "of" offers only OFF.
		String lowerprefix = prefix.toLowerCase();

		List<String> list = Arrays.asList(ON_OFF);
		List<String> matches = Streams.filter(list, s -> s.toLowerCase().startsWith(lowerprefix));
		return matches;
	}
}
