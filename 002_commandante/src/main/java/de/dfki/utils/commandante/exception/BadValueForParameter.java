/*
 * Signals a parameter token that was present but could not be converted to the parameter's
 * declared type; both constructors only delegate to FailedToParseParameter.
 */
package de.dfki.utils.commandante.exception;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.anno.Parameter;

public class BadValueForParameter extends FailedToParseParameter {

	public BadValueForParameter(ParsedCommand pc, Parameter parameter, String message) {
		super(pc, parameter, message);
	}

	public BadValueForParameter(ParsedCommand pc, Parameter parameter) {
		super(pc, parameter);
	}

}
