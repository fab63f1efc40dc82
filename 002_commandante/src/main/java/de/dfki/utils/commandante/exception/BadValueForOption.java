/*
 * Signals an option value that was present but could not be converted to the option's type;
 * ArgsParser throws it for every conversion failure.
 */
package de.dfki.utils.commandante.exception;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.anno.Option;

public class BadValueForOption extends FailedToParseValueForOption {

	public BadValueForOption(ParsedCommand pc, Option option, String message) {
		super(pc, option, message);
	}

	public BadValueForOption(ParsedCommand pc, Option option) {
		super(pc, option);
	}

}
