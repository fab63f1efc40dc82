/*
 * Checked root of every parsing failure in this package; it carries only a message.
 */
package de.dfki.utils.commandante.exception;

public class ParsingException extends Exception {

	public ParsingException(String message) {
		super(message);
	}

}
