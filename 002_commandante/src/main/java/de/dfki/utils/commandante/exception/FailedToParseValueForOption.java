/*
 * Base for option value failures. It keeps the ParsedCommand and the Option annotation in public
 * fields, and subclasses separate a missing value from an unconvertible one.
 */
package de.dfki.utils.commandante.exception;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.anno.Option;

public class FailedToParseValueForOption extends ParsingException {

	public ParsedCommand pc;
	public Option option;

	public FailedToParseValueForOption(ParsedCommand pc, Option option, String message) {
		super(message);
		this.pc = pc;
		this.option = option;
	}

	public FailedToParseValueForOption(ParsedCommand pc, Option option) {
		// The default message dereferences pc and option, so both must be non-null.
		this(pc, option, "Command " + pc.getCommandName() + " failed to parse value for option " + option.name());
	}

}
