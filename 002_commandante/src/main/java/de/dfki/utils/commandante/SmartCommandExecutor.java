/*
 * Runs commands defined by annotated SmartCommand classes. Each input is matched against the
 * registered main command classes in order, its parameters are parsed, and the command's
 * commandExecute is called. When something fails, usage text is built from the class annotations.
 * Two interactive loops, one on a plain stdin Scanner and one on a JLine terminal, read lines on a
 * background thread, handle the quit and explain keywords, split each line on whitespace and pass
 * it to execute(String[], ...). executeOrConsole first tries ConsoleCommand through a
 * MetaCommandExecutionContext and otherwise falls back to normal execution. The explainMode flag
 * and the prompt are shared by the loops and execute.
 */
package de.dfki.utils.commandante;

import de.dfki.commons.string.StringUtil;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Annotations;
import de.dfki.utils.commandante.anno.Flag;
import de.dfki.utils.commandante.anno.Info;
import de.dfki.utils.commandante.anno.Option;
import de.dfki.utils.commandante.anno.Parameter;
import de.dfki.utils.commandante.anno.SubCommands;
import de.dfki.utils.commandante.cec.CommandExecutionContext;
import de.dfki.utils.commandante.cec.MetaCommandExecutionContext;
import de.dfki.utils.commandante.cec.TerminalCommandExecutionContext;
import de.dfki.utils.commandante.command.ConsoleCommand;
import de.dfki.utils.commandante.exception.ParsingException;
import de.dfki.utils.commandante.parser.ArgsParser;
import de.dfki.utils.commandante.parser.StdinParser;

import java.util.Arrays;
import java.util.Scanner;

import org.jline.reader.Completer;
import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.Parser;
import org.jline.reader.UserInterruptException;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;

public class SmartCommandExecutor {
	/**
	 * Tried in array order by parse and listed in the same order by printRegisteredCommands; the
	 * first class that yields a ParsedCommand wins.
	 */
	private Class<? extends SmartCommand>[] mainCommandClasses;

	/**
	 * Matched against the whole trimmed line with List.contains, so case and exact spelling
	 * matter, e.g. "Quit" is treated as a command.
	 */
	private static final String[] CONSOLE_QUIT_COMMANDS = { "quit", "exit", "bye" };

	private static final String[] TOGGLE_EXPLAIN_COMMANDS = { "explain" };

	/**
	 * Flipped by either reading loop; while true, execute prints the parsed command between dashed
	 * rulers before running it.
	 */
	private boolean explainMode = false;

	private String prompt = "> ";
	
	@SafeVarargs
	public SmartCommandExecutor(Class<? extends SmartCommand>... mainCommandClasses) {
		// An empty array is rejected here, so parse and printRegisteredCommands always have at
		// least one class to iterate.
		if(mainCommandClasses.length <= 0)
			throw new RuntimeException("Initializing SmartCommandExecutor without any commands!");
		
		this.mainCommandClasses = mainCommandClasses;
	}

	public Class<? extends SmartCommand>[] getMainCommandClasses() {
		return mainCommandClasses;
	}

	/**
	 * Starts and returns the reading thread; the loop ends on a quit word or when stdin has no
	 * more lines, and try-with-resources then closes the Scanner together with System.in.
	 */
	public Thread console(CommandExecutionContext cec) {
		Thread readingLoopThread = new Thread("readingLoopThread") {
			public void run() {
				try (Scanner in = new Scanner(System.in)) {

					while (true) {
						System.out.print(prompt);
						System.out.flush();

						if (!in.hasNextLine())
							break;
						String line = in.nextLine().trim();

						if (Arrays.asList(CONSOLE_QUIT_COMMANDS).contains(line))
							break;

						if (Arrays.asList(TOGGLE_EXPLAIN_COMMANDS).contains(line)) {
							explainMode = !explainMode;
							System.out.println("Explain mode is now: " + explainMode);
							continue;
						}

						// After trim, an empty line splits into a single empty string, which
						// execute treats as a help request and answers with the command list.
						String[] args = line.split("\\s+");
						execute(args, cec);

						System.err.flush();
						System.out.flush();
					}
				}
			}// run()
		};
		readingLoopThread.start();
		return readingLoopThread;
	}

	/**
	 * Defaults: no redirection of standard streams, with the quit and explain keywords enabled.
	 */
	public Thread jlineConsole(CommandExecutionContext cec) throws Exception {
		return jlineConsole(cec, false, true, true);
	}

	public Thread jlineConsole(CommandExecutionContext cec, boolean redirectOutAndErr, final boolean quitCommands,
			final boolean explainCommands) throws Exception {
		TerminalBuilder builder = TerminalBuilder.builder();

		final Terminal terminal = builder.build();

		// The context must be a TerminalCommandExecutionContext; any other type fails with
		// ClassCastException here, before a thread is started.
		final TerminalCommandExecutionContext tcec = (TerminalCommandExecutionContext) cec;
		tcec.setTerminal(terminal);

		Completer completer = new JlineCompleter(this, cec);
		Parser parser = null;

		LineReader reader = LineReaderBuilder.builder()//
				.terminal(terminal)//
				.completer(completer)//
				.parser(parser)//
				.build();

		// Hands the reader to the context together with the redirect choice; a quit word later
		// calls setReader(null, false) before the loop exits.
		tcec.setReader(reader, redirectOutAndErr);

		Thread readingLoopThread = new Thread("readingLoopThread") {
			public void run() {
				
				while (true) {
					String line = null;
					try {
						// isReading is true while the thread sits in readLine and is changed only
						// under tcec.token, so code locking the same token sees a consistent
						// value.
						synchronized (tcec.token) {
							tcec.isReading = true;
						}
						 line = reader.readLine(prompt,/* rightPrompt */ "" , (Character) null, null);
						 synchronized (tcec.token) {
								tcec.isReading = false;
						}
					} catch (UserInterruptException e) {
						// Ignore
					} catch (EndOfFileException e) {
						// End of input (for example Ctrl-D) ends the thread directly, without the
						// setReader(null, false) call made for quit words.
						return;
					}

					// A Ctrl-C interrupt leaves line null; the loop skips it and prompts again.
					if (line == null)
						continue;

					line = line.trim();// remove edge spaces

					if (quitCommands) {
						if (Arrays.asList(CONSOLE_QUIT_COMMANDS).contains(line)) {
							tcec.setReader(null, false);
							break;
						}
					}

					if (explainCommands)
						if (Arrays.asList(TOGGLE_EXPLAIN_COMMANDS).contains(line)) {
							explainMode = !explainMode;
							System.out.println("Explain mode is now: " + explainMode);
							continue;
						}

					String[] args = line.split("\\s+");
					execute(args, cec);

					// Flushes the terminal so command output appears before the next prompt is
					// drawn.
					terminal.flush();
				} // while(true)
			}// run()
		};
		readingLoopThread.start();
		return readingLoopThread;
	}

	/**
	 * Returns null in two cases: empty args, which are also reported to cec, or no class matched,
	 * which is left to the caller to report.
	 */
	public ParsedCommand parse(String[] args, CommandExecutionContext cec) throws Exception {
		if (args.length < 1) {
			cec.error("No command, empty args!");
			return null;
		}
		for (Class<? extends SmartCommand> mainCommandClass : mainCommandClasses) {
			ParsedCommand pc = ArgsParser.parseCommand(mainCommandClass, args, cec);
			if (pc != null)
				return pc;
		}
		return null;
	}

	public boolean executeOrConsole(String[] args, CommandExecutionContext realContext) throws Exception {

		MetaCommandExecutionContext metaContext = new MetaCommandExecutionContext(this, realContext);

		if(args == null || args.length <= 0) {
			args = new String[] { "console" };
		}
		
		// Parsed against ConsoleCommand only, using a meta context that wraps this executor and
		// the real context; missing or empty args have already become "console".
		ParsedCommand pc = ArgsParser.parseCommand(ConsoleCommand.class, args, metaContext);

		if (pc == null) {// Not a console command. Execute command normally
			return execute(args, realContext);
		}
		else/* pc != null */{// Passed a console command
			// Any next argument starting with "?" asks for usage; exactly "??" asks for the
			// detailed form, so "console ?x" prints the short form.
			if (pc.hasArgs() && pc.getNextArg().startsWith("?")) {
				boolean showDetailedInfo = pc.getNextArg().equals("??");
				String usage = getUsageInfo(pc, realContext, showDetailedInfo);
				realContext.usageInfo("Usage: " + usage);
				return true;
			}
			else {

				// Unlike execute(String[]), a ParsingException thrown here is not caught and
				// reaches the caller.
				boolean paramsOK = ArgsParser.parseParameters(pc, metaContext);
				if (!paramsOK) {
					String usage = getUsageInfo(pc, realContext, false);
					realContext.usageInfo("Usage: " + usage);
					return true;
				}
				else {
					// Execute console
					boolean success = execute(pc, metaContext);

					if (!success) {
						if (pc.hasArgs())
							realContext.error("Arguments not understood: \n" + String.join(" ", pc.getArgs()));
						else
							realContext.error("Further arguments required");
						String usage = getUsageInfo(pc, realContext, false);
						realContext.usageInfo("Usage: " + usage);
					}
				}
			}
		} // else(pc != null)

		// Every path that does not throw ends in true, whether or not the console command
		// succeeded.
		return true;
	}

	/**
	 * Always returns true; problems are reported through cec.error and usage output instead of
	 * being thrown or signalled by the result.
	 */
	public boolean execute(String[] args, CommandExecutionContext cec) {
		ParsedCommand pc = null;
		try {
			if (args.length > 0)
				args = StdinParser.injectStdinStringsIntoArgs("-", args);

			// No args, a blank first token, "?" or "help" in any case prints the command list
			// instead of parsing.
			if (args.length <= 0 || args[0].trim().length() <= 0 || args[0].equals("?") || args[0].equalsIgnoreCase("help")) {

				printRegisteredCommands(cec);

				return true;
			}

			pc = parse(args, cec);
			if (pc == null) {
				cec.error("Command not understood: " + String.join(" ", args));
				return true;
			}

			if (pc.hasArgs() && pc.getNextArg().startsWith("?")) {
				boolean showDetailedInfo = pc.getNextArg().equals("??");
				String usage = getUsageInfo(pc, cec, showDetailedInfo);
				cec.usageInfo("Usage: " + usage);
				return true;
			}

			boolean paramsOK = false;

			// Caught locally so a malformed parameter prints its message followed by the usage
			// text, instead of falling into the generic exception handler below.
			try {
				paramsOK = ArgsParser.parseParameters(pc, cec);
			} catch (ParsingException e) {// Catch parsing exception so we can exit gracefully from it
				cec.error(e.getMessage());
				paramsOK = false;
			}

			if (!paramsOK) {
				String usage = getUsageInfo(pc, cec, false);
				cec.usageInfo("Usage: " + usage);
				return true;
			}

			if (explainMode)
				System.out.println("--------------------------------------------------------------------\n"
						+ pc.toString() + "\n--------------------------------------------------------------------");

			// A false result means the command rejected its input; leftover args are echoed if any
			// remain, otherwise more arguments are requested.
			boolean success = execute(pc, cec);

			if (!success) {
				if (pc.hasArgs())
					cec.error("Arguments not understood: \n" + String.join(" ", pc.getArgs()));
				else
					cec.error("Further arguments required");
				String usage = getUsageInfo(pc, cec, false);
				cec.usageInfo("Usage: " + usage);
			}
		} catch (Exception e) {
			cec.error("Exception occurred while executing command " + String.join(" ", args) + "\n (" + e.getClass().getName() + ") " + e.getMessage());
			e.printStackTrace();
		}
		return true;
	}

	private void printRegisteredCommands(CommandExecutionContext cec) {
		String s = "Commands:";
		
		for (Class<? extends SmartCommand> cmdClass : mainCommandClasses) {
			
			Aliases aliasesAnno = cmdClass.getAnnotation(Aliases.class);
			String[] aliases = aliasesAnno.value();

			s += "\n";
			String line = "  " + aliases[0];
			Info infoAnno = cmdClass.getAnnotation(Info.class);
			if (infoAnno != null) {
				String info = infoAnno.value();
				if (info.length() > 0) {
					String[] ii = info.split("\n");
					info = ii[0];
					if (info.length() > 100)
						info = info.substring(0, 97) + "...";
					line += StringUtil.spaces(line.length() < 27 ? (30 - line.length()) : 3);
					line += info;
				}
			}
			s += line;
		}
		cec.usageInfo(s);
	}

	/**
	 * Returns false only when the parsed command has no instance or commandExecute returns false;
	 * an exception is reported and counted as true.
	 */
	public boolean execute(ParsedCommand pc, CommandExecutionContext cec) {

		SmartCommand cmd = pc.getCommand();
		if (cmd == null)
			return false;

		try {
			return cmd.commandExecute(pc, cec);
		} catch (Exception e) {
			cec.error("Exception occurred while executing command " + pc.getCommandNamePath() + ": (" + e.getClass().getName() + ") " + e.getMessage());
			e.printStackTrace();
		}

		return true;
	}// execute(ParsedCommand)

	public String getUsageInfo(ParsedCommand pc, CommandExecutionContext cec, boolean showDetailedInfo) {
		return generateUsageInfo(pc, cec, showDetailedInfo);
	}

	/**
	 * Builds the text in the pending variable line and appends it to usage with a newline whenever
	 * a new line starts; the last pending line is appended at the end. Returns null if a
	 * subcommand class has an empty alias list.
	 */
	private String generateUsageInfo(ParsedCommand pc, CommandExecutionContext cec, boolean showDetailedInfo) {
		String usage = "";
		String line = "";

		String cmdNamePath = String.join(" ", pc.getCommandNamePath());
		line += cmdNamePath;

		Class<? extends SmartCommand> cmdClass = pc.getCommandClass();

		// Subcommand
		SubCommands subCommandAnno = cmdClass.getAnnotation(SubCommands.class);
		if (subCommandAnno != null) {
			Class<? extends SmartCommand>[] subCommandClasses = subCommandAnno.value();
			if (subCommandClasses.length > 0) {
				String alternatives = "";
				for (Class<? extends SmartCommand> subClass : subCommandClasses) {
					Aliases aliasesAnno = subClass.getAnnotation(Aliases.class);
					String[] aliases = aliasesAnno.value();
					if (aliases.length <= 0) {
						cec.error("no aliases for command " + cmdClass.getName());
						return null;
					}

					if (alternatives.length() > 0)
						alternatives += " | ";
					alternatives += aliases[0];
				}
				// Subcommands are listed by first alias, e.g. "[add | remove]".
				line += "  [" + alternatives + "]";
			}

			Info infoAnno = cmdClass.getAnnotation(Info.class);
			{
				if (infoAnno != null) {
					usage += line + "\n";
					line = indentMultiLineTo(2, infoAnno.value(), true);
				}
			}
		}
		else {// no sub commands

			boolean showFlagInfo = showDetailedInfo;
			Flag[] flags = Annotations.getFlags(cmdClass);
			if (flags.length > 0) {
				line += " ";
				// More than two flags always switches to the "[FLAGS]" placeholder and the FLAGS
				// table, even without "??"; options follow the same rule below.
				if (flags.length > 2)
					showFlagInfo = true;
				if (showFlagInfo)
					line += " [FLAGS]";
				else {
					for (Flag flag : flags) {
						line += " [-" + flag.name() + "]";
					}
				}
			}

			boolean showOptionsInfo = showDetailedInfo;
			Option[] options = Annotations.getOptions(cmdClass);
			if (options.length > 0) {
				line += " ";
				if (options.length > 2)
					showOptionsInfo = true;
				if (showOptionsInfo)
					line += " [OPTIONS]";
				else {
					// Each option is shown as "[-o <valueName>]", falling back to the long name
					// and then to "..." when neither is set.
					for (Option opt : options) {
						line += " [-" + opt.name() + " ";
						if (opt.valueName().length() > 0)
							line += "<" + opt.valueName() + ">";
						else {
							if (opt.longName().length() > 0)
								line += "<" + opt.longName() + ">";
							else
								line += "...";
						}
						line += "]";
					}
				}
			}

			Parameter[] params = Annotations.getParams(cmdClass);
			for (Parameter par : params) {
				line += "  <" + par.name() + ">";
			}

			Info infoAnno = cmdClass.getAnnotation(Info.class);
			if (infoAnno != null) {
				usage += line + "\n";
				line = indentMultiLineTo(2, infoAnno.value(), true);
			}

			//////////////////////////////////////////////
			//// Explain flags

			if (showFlagInfo && (flags != null && flags.length > 0)) {
				usage += line + "\n\n";
				line = "FLAGS:";
				for (Flag flag : flags) {
					usage += line + "\n";
					line = "  -" + flag.name();
					if (flag.longName().length() > 0)
						line += ", --" + flag.longName();
					if (flag.info() != null) {
						// Info text starts at cec.getInfoColumn(). If the name part already runs
						// past the column minus 3, it goes on its own line and the info starts on
						// a fresh, fully padded line. With column 30, "  -v, --verbose" (15
						// characters) gets 15 spaces.
						if (line.length() > cec.getInfoColumn() - 3) {
							usage += line + "\n";
							line = "";
						}
						line += StringUtil.spaces((cec.getInfoColumn() - line.length()));
						line += indentMultiLineTo(cec.getInfoColumn(), flag.info(), false);
					}
				}
			}

			//////////////////////////////////////////////
			//// Explain options

			if (showOptionsInfo && (options != null && options.length > 0)) {
				usage += line + "\n\n";
				line = "OPTIONS:";
				for (Option opt : options) {
					usage += line + "\n";
					line = "  -" + opt.name();
					if (opt.longName().length() > 0)
						line += ", --" + opt.longName();

					line += " <";
					if (opt.valueName().length() > 0)
						line += opt.valueName() + " : ";
					line += opt.type().getSimpleName() + ">";
					if (opt.info() != null) {
						if (line.length() > cec.getInfoColumn() - 3) {
							usage += line + "\n";
							line = "";
						}
						line += StringUtil.spaces((cec.getInfoColumn() - line.length()));
						line += indentMultiLineTo(cec.getInfoColumn(), opt.info(), false);
					}
				}
			}

			//////////////////////////////////////////////
			//// Explain parameters

			if (showDetailedInfo && params.length > 0) {
				usage += line + "\n\n";
				line = "PARAMS:";
				for (Parameter par : params) {
					usage += line + "\n";
					line = "  <" + par.name();
					line += " : " + par.type().getSimpleName();
					line += ">";
					if (par.info().length() > 0) {
						if (line.length() > cec.getInfoColumn() - 3) {
							usage += line + "\n";
							line = "";
						}
						line += StringUtil.spaces((cec.getInfoColumn() - line.length()));
						line += indentMultiLineTo(cec.getInfoColumn(), par.info(), false);
					}
				}
			}

			if (showFlagInfo || showOptionsInfo)
				line += "\n";
		}// else(no sub commands)

		usage += line;

		return usage;
	}

	/**
	 * Splits on newlines and indents every line after the first, and the first too when asked. For
	 * example, ("a\nb", 2, false) gives "a\n  b".
	 */
	private String indentMultiLineTo(int indent, String multiLineString, boolean alreadyIndentFirstLine) {
		String s = "";
		String[] lines = multiLineString.split("\\n");
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				s += "\n";

			if (i > 0 || alreadyIndentFirstLine)
				s += StringUtil.spaces(indent);
			s += lines[i];
		}
		return s;
	}

	public String getPrompt() {
		return prompt;
	}

	/**
	 * The loops read the prompt on every iteration, so a change shows at the next prompt.
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

}
