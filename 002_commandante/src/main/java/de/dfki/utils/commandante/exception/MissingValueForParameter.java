/*
 * Raised when a positional parameter is expected but no argument token remains, as
 * ArgsParser.parseSingleParameter does; both constructors only delegate.
 */
package de.dfki.utils.commandante.exception;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.anno.Parameter;

public class MissingValueForParameter extends FailedToParseParameter {

	public MissingValueForParameter(ParsedCommand pc, Parameter parameter) {
		super(pc, parameter);
	}

	public MissingValueForParameter(ParsedCommand pc, Parameter parameter, String message) {
		super(pc, parameter, message);
	}

}
