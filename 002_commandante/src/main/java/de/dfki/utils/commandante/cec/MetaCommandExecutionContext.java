/*
 * Silent execution context that prints nothing itself but carries a SmartCommandExecutor and the
 * real context, so callers can reach both through its getters.
 */
package de.dfki.utils.commandante.cec;

import de.dfki.utils.commandante.SmartCommandExecutor;

public class MetaCommandExecutionContext extends QuietCommandExecutionContext {
	private SmartCommandExecutor executor;
	private CommandExecutionContext realContext;
	
	public MetaCommandExecutionContext(SmartCommandExecutor executor, CommandExecutionContext realContext) {
		this.executor = executor;
		this.realContext = realContext;
	}
	
	public SmartCommandExecutor getExecutor() {
		return executor;
	}

	public CommandExecutionContext getRealContext() {
		return realContext;
	}
}
