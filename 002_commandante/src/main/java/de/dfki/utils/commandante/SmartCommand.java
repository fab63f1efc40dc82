package de.dfki.utils.commandante;

import de.dfki.utils.commandante.cec.CommandExecutionContext;

/**
 * To be implemented by all Commands....
 *
 */
public interface SmartCommand<CEC extends CommandExecutionContext> {
    /**
     * executes the command 
     * @param pc ParsedCommand wrapping the parsed Parameters
     * @param cec command execution context
     * @throws Exception if error happens
     */
    public boolean commandExecute(ParsedCommand pc, CEC cec) throws Exception;
}
