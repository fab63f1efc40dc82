/*
 * Base for parameter parse failures. It keeps the ParsedCommand and the Parameter annotation in
 * public fields so a handler can tell which command and parameter failed, and subclasses separate
 * missing values from unconvertible ones.
 */
package de.dfki.utils.commandante.exception;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.anno.Parameter;

public class FailedToParseParameter extends ParsingException {

	public ParsedCommand pc;
	public Parameter parameter;

	public FailedToParseParameter(ParsedCommand pc, Parameter parameter, String message) {
		super(message);
		this.pc = pc;
		this.parameter = parameter;
	}

	public FailedToParseParameter(ParsedCommand pc, Parameter parameter) {
		// The default message reads both pc and parameter, so neither may be null here.
		this(pc, parameter, "Command " + pc.getCommandName() + " failed to parse parameter " + parameter.name());
	}

}
