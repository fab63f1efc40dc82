/*
 * Turns command-line tokens into a ParsedCommand in two steps. parseCommand checks the first token
 * against the root command's aliases, then parse follows SubCommands annotations one level per
 * matching token, and an instance is created for the command it stops at. parseParameters then
 * consumes the remaining tokens of that command: a leading run of '-' tokens as flags or options,
 * and the rest as positional parameters in annotation order. Values are built reflectively through
 * a public single-String constructor of the declared type, and array types collect tokens until
 * the next '-' token. All parse state lives in the ParsedCommand, whose token list is consumed
 * front to back.
 */
package de.dfki.utils.commandante.parser;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Annotations;
import de.dfki.utils.commandante.anno.Flag;
import de.dfki.utils.commandante.anno.Option;
import de.dfki.utils.commandante.anno.Parameter;
import de.dfki.utils.commandante.anno.SubCommands;
import de.dfki.utils.commandante.cec.CommandExecutionContext;
import de.dfki.utils.commandante.exception.BadValueForOption;
import de.dfki.utils.commandante.exception.BadValueForParameter;
import de.dfki.utils.commandante.exception.MissingValueForOption;
import de.dfki.utils.commandante.exception.MissingValueForParameter;
import de.dfki.utils.commandante.exception.ParsingException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class ArgsParser {

	/**
	 * Returns null instead of throwing when args is empty or the first token is not one of the
	 * values of commandClass's Aliases annotation.
	 */
	public static ParsedCommand parseCommand(Class<? extends SmartCommand> commandClass, String[] args, CommandExecutionContext cec) throws Exception {
		if (args.length <= 0) return null;
		String mainCommandName = args[0];

		Aliases aliasesAnno = commandClass.getAnnotation(Aliases.class);
		String[] aliases = aliasesAnno.value();
		if (!ArrayUtils.contains(aliases, mainCommandName)) return null;
		// The command name is dropped here, so ParsedCommand gets only the tokens after it:
		// ["tool", "db", "add"] leaves ["db", "add"].
		args = Arrays.copyOfRange(args, 1, args.length);

		ParsedCommand pcStart = new ParsedCommand(commandClass, mainCommandName, args);
		ParsedCommand pc = parse(pcStart, cec);
		if (pc == null) return null;
		pc.createCommandInstance();
		return pc;
	}

	/**
	 * Descends recursively: if the next token equals an alias of a declared subcommand, pc.sub
	 * builds a child for it and parsing continues there. With ["db", "add", "x"], where db
	 * declares add, the result is the add command with "x" still pending. It stops at the first
	 * token that names no subcommand, or when tokens run out.
	 */
	private static ParsedCommand parse(ParsedCommand pc, CommandExecutionContext cec) {
		Class<? extends SmartCommand> cmdClass = pc.getCommandClass();
		String arg = pc.getNextArg();
		if (arg == null) return pc;

		SubCommands subCommandAnno = cmdClass.getAnnotation(SubCommands.class);
		if (subCommandAnno != null) {
			Class<? extends SmartCommand>[] subCommandClasses = subCommandAnno.value();
			if (subCommandClasses.length > 0) {

				// look, whether arg matches (one of the aliases of) a sub command
				for (Class<? extends SmartCommand> subClass : subCommandClasses) {
					Aliases aliasesAnno = subClass.getAnnotation(Aliases.class);
					String[] aliases = aliasesAnno.value();
					// Subcommands are tried in declaration order and aliases in array order, and
					// the first exact, case-sensitive match wins.
					for (String alias : aliases) {
						if (alias.equals(arg)) {
							ParsedCommand sub = pc.sub(subClass, arg);
							return parse(sub, cec);
						}
					}
				}
			}
		}

		return pc; // no more subcommands, hence remaining arg can only be a parameter

	}

	/**
	 * Consumes pc's remaining tokens in two phases: a leading run of '-' tokens as flags and
	 * options, then positional parameters. It returns false for an unknown '-' token or a
	 * parameter without a value, and throws ParsingException subclasses for missing, unconvertible
	 * or surplus values.
	 */
	public static boolean parseParameters(ParsedCommand pc, CommandExecutionContext cec) throws Exception {
		Class<? extends SmartCommand> cmdClass = pc.getCommandClass();

		// parse options and flags
		Flag[] flagAnnos = Annotations.getFlags(cmdClass);
		Option[] optionAnnos = Annotations.getOptions(cmdClass);
		// Tokens are removed with getAndRemoveNextArg only after they match, so the token that
		// ends this loop is left for the parameter phase.
		while (pc.hasArgs()) {
			String arg = pc.getNextArg();
			if (!arg.startsWith("-")) break; // neither flag nor option -> stop parsing flags and options

			// Flags are checked before options, so a name used by both resolves as a flag, which
			// takes no value.
			Flag flag = findFlag(arg, flagAnnos);
			if (flag != null) {
				pc.getAndRemoveNextArg();
				pc.setFlag(flag.name());
				continue;
			}
			Option option = findOption(arg, optionAnnos);
			if (option != null) {
				// The option token is removed first, so its value is the next token: "-n 5" leaves
				// "5" to be converted to the Option's type.
				pc.getAndRemoveNextArg();
				boolean success = parseValueForOption(option, pc);
				if (!success) {
					throw new BadValueForOption(pc, option, "Error parsing value for option " + option.name());
				}
				continue;
			}

			// neither flag nor option
			cec.error("Unknown flag/option: " + arg);
			return false;

		}

		// parse actual parameters
		Parameter[] params = Annotations.getParams(cmdClass);
		// Without Parameter annotations the command accepts no positional tokens and succeeds only
		// if nothing is left.
		if (params.length <= 0) {
			if (!pc.hasArgs()) return true;
			throw new ParsingException("Too many arguments / Missing parameters annotation for command " + cmdClass.getName());
		}

		// Parameters are filled in annotation order. An array parameter takes tokens until the end
		// or the next '-' token, so only such a token can reach a parameter declared after it.
		for (int i = 0; i < params.length; i++) {
			Parameter par = params[i];
			boolean success = parseParameter(par, pc);
			if (!success) return false;
		}

		// Surplus tokens are an error, not ignored.
		if (pc.hasArgs()) {
			throw new ParsingException("Too many arguments (all parameters handled, but still arguments left)");
		}

		return true;
	}

	/**
	 * Strips one leading '-' for a short name or two for a long one. "-v" compares "v" with
	 * name(), "--verbose" compares "verbose" with longName(), and null is returned when nothing
	 * matches.
	 */
	private static Flag findFlag(String arg, Flag[] flagAnnos) {
		if (!arg.startsWith("-")) return null;
		arg = arg.substring(1);
		boolean isLong = arg.startsWith("-");
		if (isLong) arg = arg.substring(1);

		for (Flag flag : flagAnnos) {
			boolean match = isLong ? flag.longName().equals(arg) : flag.name().equals(arg);
			if (match) return flag;
		}
		return null;
	}

	/**
	 * Uses the same prefix rules as findFlag, applied to Option names.
	 */
	private static Option findOption(String arg, Option[] optionAnnos) {
		if (!arg.startsWith("-")) return null;
		arg = arg.substring(1);
		boolean isLong = arg.startsWith("-");
		if (isLong) arg = arg.substring(1);

		for (Option option : optionAnnos) {
			boolean match = isLong ? option.longName().equals(arg) : option.name().equals(arg);
			if (match) return option;
		}
		return null;

	}

	/**
	 * Records par as the last processed parameter before parsing, so it is set even when the
	 * parsing below throws. On success the value is stored under par.name().
	 */
	public static boolean parseParameter(Parameter par, ParsedCommand pc) throws Exception {
		pc.setLastProcessedParameter(par);

		Object value = null;
		Class parType = par.type();
		// Array types read a variable number of tokens; any other type reads exactly one value.
		if (parType.isArray()) value = parseArrayParameter(parType, par, pc);
		else value = parseSingleParameter(parType, par, pc);

		if (value == null) return false;
		pc.setParameter(par.name(), value);
		return true;
	}

	/**
	 * Builds the value through parType's public constructor taking one String: Integer with "42"
	 * gives 42. Primitive types such as int have no such constructor, so they end in
	 * BadValueForParameter.
	 */
	private static Object parseSingleParameter(Class parType, Parameter par, ParsedCommand pc) throws Exception {
		if (!pc.hasArgs()) {
			throw new MissingValueForParameter(pc, par, "Not enough arguments - expected to parse parameter <" + par.name() + ">");
		}

		// get single-String-constructor; without one, constructor stays null
		Constructor constructor = null;
		try {
			constructor = parType.getConstructor(String.class);
		} catch (NoSuchMethodException e) {}
		if (constructor != null) {
			// Several tokens may be consumed here when the value starts with a quote.
			String stringParameter = getNextStringAndRemoveArg(pc);
			try {
				return constructor.newInstance(stringParameter);
			} catch (Exception e) {
				throw new BadValueForParameter(pc, par, "Exception occurred while parsing \"" + stringParameter + "\" as parameter <" + par.name() + "> - expected type was " + parType);
			}
		}

		throw new BadValueForParameter(pc, par, "No constructor with String parameter found for " + parType.getName());
	}

	/**
	 * Collects elements until no tokens remain or the next token starts with '-', then copies them
	 * into an array of the component type. Zero matching tokens give an empty array, not null, so
	 * parseParameter still succeeds.
	 */
	private static Object parseArrayParameter(Class parType, Parameter par, ParsedCommand pc) throws Exception {

		List list = new LinkedList<>();
		Class elementType = parType.getComponentType();
		while (pc.hasArgs() && !pc.getNextArg().startsWith("-")) {
			// Each element reuses par, so error messages name the array parameter itself.
			Object element = parseSingleParameter(elementType, par, pc);
			list.add(element);
		}

		Object array = Array.newInstance(elementType, list.size());
		int i = 0;
		for (Object element : list) {
			Array.set(array, i++, element);
		}
		return array;
	}

	/**
	 * Stores the value under opt.name(), the short name, whichever form the user typed.
	 */
	public static boolean parseValueForOption(Option opt, ParsedCommand pc) throws Exception {
		Object value = null;
		Class optType = opt.type();
		if (optType.isArray()) value = parseArrayValueForOption(optType, opt, pc);
		else value = parseSingleValueForOption(optType, opt, pc);

		if (value == null) return false;
		pc.setOption(opt.name(), value);
		return true;
	}

	/**
	 * Does the same conversion as parseSingleParameter but throws option exceptions. A missing
	 * String constructor is reported at the getConstructor call instead of at the end.
	 */
	public static Object parseSingleValueForOption(Class optType, Option opt, ParsedCommand pc) throws Exception {
		if (!pc.hasArgs()) {
			throw new MissingValueForOption(pc, opt, "Not enough arguments - expected to parse value for option -" + opt.name());
		}

		// get single-String-constructor
		Constructor constructor = null;
		try {
			constructor = optType.getConstructor(String.class);
		} catch (Exception e) {
			throw new BadValueForOption(pc, opt, "Class " + optType.getName() + " has no constructor with String parameter");
		}
		if (constructor != null) {
			String stringParameter = getNextStringAndRemoveArg(pc);
			try {
				return constructor.newInstance(stringParameter);
			} catch (Exception e) {
				throw new BadValueForOption(pc, opt, "Exception occurred while parsing \"" + stringParameter + "\" as value for option -" + opt.name() + " - expected type was " + optType);
			}
		}

		throw new BadValueForOption(pc, opt, "No constructor with String parameter found for " + optType.getName());
	}

	/**
	 * Mirrors parseArrayParameter. An option followed directly by a '-' token or by nothing gets
	 * an empty array, so "-f -v" stores an empty array for f.
	 */
	private static Object parseArrayValueForOption(Class optType, Option opt, ParsedCommand pc) throws Exception {
		List list = new LinkedList<>();
		Class elementType = optType.getComponentType();
		while (pc.hasArgs() && !pc.getNextArg().startsWith("-")) {
			Object element = parseSingleValueForOption(elementType, opt, pc);
			list.add(element);
		}

		Object array = Array.newInstance(elementType, list.size());
		int i = 0;
		for (Object element : list) {
			Array.set(array, i++, element);
		}
		return array;
	}

	/**
	 * Joins the tokens from one that starts with a quote through the first token that ends with
	 * the same quote, separated by single spaces, then strips the outer quotes. Example: ["\"a",
	 * "b\""] becomes "a b". A lone "\"" token opens a quote. A quote that no token closes is a
	 * ParsingException.
	 */
	private static String getNextStringAndRemoveArg(ParsedCommand pc) throws ParsingException {
		String s = pc.getAndRemoveNextArg();
		String wholeString = s;

		// Only the first token decides quoting; a token that merely ends with a quote is returned
		// unchanged.
		if (s.startsWith("\"") || s.startsWith("'")) {
			String quote = s.substring(0, 1);
			// The length check stops a lone quote token from closing itself: ["'", "x'"] joins to
			// "' x'", which strips to " x" with its leading space kept. The closing test looks
			// only at the end of the latest token.
			while (wholeString.length() < 2 || !s.endsWith(quote)) {
				if (!pc.hasArgs()) throw new ParsingException("Missing closing quote after " + wholeString);
				s = pc.getAndRemoveNextArg();
				wholeString += " " + s;
			}
			wholeString = wholeString.substring(1, wholeString.length() - 1); // cut quotation marks
		}

		return wholeString;
	}

}
