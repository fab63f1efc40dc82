/*
 * Starts an interactive console from inside the meta execution context. An optional "prompt"
 * option is applied to the executor first. The "no-jline" flag then picks the plain console over
 * the jline console. Both consoles run against the real context that the meta context wraps.
 */
package de.dfki.utils.commandante.command;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Flag;
import de.dfki.utils.commandante.anno.Option;
import de.dfki.utils.commandante.cec.MetaCommandExecutionContext;

@Aliases("console")
@Flag(name = "no-jline", info = "do NOT use jline console => NO ANSI colors, NO tab completion")
@Option(name = "prompt", type = String.class, info = "set prompt")
public class ConsoleCommand implements SmartCommand<MetaCommandExecutionContext> {

	@Override
	public boolean commandExecute(ParsedCommand pc, MetaCommandExecutionContext metaContext) throws Exception {

		String prompt = pc.getOption("prompt", String.class);
		// The prompt is replaced only when one is given, and before either console call, so it is
		// in place when the console starts.
		if (prompt != null) {
			metaContext.getExecutor().setPrompt(prompt);
		}

		if (pc.hasFlag("no-jline")) {
			// console without rich text / jline
			metaContext.getExecutor().console(metaContext.getRealContext());
		} else {
			// console WITH rich text / jline
			metaContext.getExecutor().jlineConsole(metaContext.getRealContext());
		}
		return true;
	}
}
