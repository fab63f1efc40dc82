/*
 * Raised when an option needs a value but no argument token is left, as
 * ArgsParser.parseSingleValueForOption does; both constructors only delegate.
 */
package de.dfki.utils.commandante.exception;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.anno.Option;

public class MissingValueForOption extends FailedToParseValueForOption {

	public MissingValueForOption(ParsedCommand pc, Option option) {
		super(pc, option);
	}

	public MissingValueForOption(ParsedCommand pc, Option option, String message) {
		super(pc, option, message);
	}

}
