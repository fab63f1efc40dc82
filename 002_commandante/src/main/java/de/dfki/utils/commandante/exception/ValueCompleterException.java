/*
 * Reports a failed value completion together with its command and value type; the message is
 * always prefixed with the command name and the type name.
 */
package de.dfki.utils.commandante.exception;

import de.dfki.utils.commandante.ParsedCommand;

public class ValueCompleterException extends ParsingException {

	public ParsedCommand pc;
	public Class valueType;

	public ValueCompleterException(ParsedCommand pc, Class valueType, String message) {
		// Both pc and valueType are dereferenced while the message is built, so neither may be
		// null.
		super("Command " + pc.getCommandName() + " failed complete value of type " + valueType.getName() + ": " + message);
		this.pc = pc;
		this.valueType = valueType;
	}

}
