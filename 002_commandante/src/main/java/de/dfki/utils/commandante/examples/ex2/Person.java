package de.dfki.utils.commandante.examples.ex2;

import de.dfki.commons.stream.Streams;
import de.dfki.utils.commandante.anno.ValueCompleter;

import java.util.Arrays;
import java.util.List;

/**
 * A simple class that represents a person, this is only for testing purposes and to show how a custom object can be implemented in a command. - Additionally: shows how a simple tab completion method can be
 * written.
 *
 */
public class Person {
	/**
	 * The parsed person name (see KNOWN_PERSONS)
	 */
	private String name = null;
	/**
	 * The accepted names, in the spelling that is stored; input is matched ignoring case.
	 */
	public static final String[] KNOWN_PERSONS = { "AL", "CJ", "HM", "MK", "MS", "SS" };

	/**
	 * A public *constructor* to parse a Person from a name string.
	 * 
	 * @param name person name string (for parsing)
	 */
	public Person(String name) {
		for (String s : KNOWN_PERSONS) {
			// Matching ignores case, so "al" becomes "AL"; the loop keeps scanning, and the last
			// match wins.
			if (s.equalsIgnoreCase(name)) {
				this.name = s;
			}
		}
		// A name not in KNOWN_PERSONS throws, and a null argument also ends up here.
		if (this.name == null) {
			throw new RuntimeException("unknown person: " + name);
		}
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Person[" + name + "]";
	}

	/**
	 * 
	 * A *static* method that can generate all possible values of KNOWN_PERSONS for auto-completion when used as an option or parameter.
	 *
	 * (For a method to be recognized as an auto-completion method it must be accompanied by a '@ValueCompleter' annotation.)
	 * 
	 * @param prefix the prefix of the value that was typed in by the user until now
	 * @return a list of all possible allowed values for the value the user is currently typing in
	 */
	@ValueCompleter
	public static List<String> completeValues(String prefix) {
		// The prefix is lowered so that "a" and "A" both offer "AL"; an empty prefix offers every
		// name.
		String lowerprefix = prefix.toLowerCase();

		List<String> list = Arrays.asList(KNOWN_PERSONS);
		List<String> matches = Streams.filter(list, s -> s.toLowerCase().startsWith(lowerprefix));
		return matches;
	}
}
