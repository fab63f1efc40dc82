/*
 * Execution context that discards every message: each of its four output overrides has an empty
 * body.
 */
package de.dfki.utils.commandante.cec;

public class QuietCommandExecutionContext extends CommandExecutionContext {
	@Override
	public void output(String message) {
	}
	
	@Override
	public void info(String message) {
	}
	
	@Override
	public void usageInfo(String message) {
	}
	
	@Override
	public void error(String message) {
	}
}
