/*
 * Provides tab completion for a JLine line reader from the annotated command classes known to a
 * SmartCommandExecutor. For the first word it offers main command aliases. Otherwise it parses the
 * finished words before the cursor and then offers one of these: sub-command aliases, values for
 * an option still lacking one, unset flags and options, or parameter values. Values come from
 * public static ValueCompleter methods declared on the value type, invoked reflectively with the
 * current word. Exceptions are reported through the execution context, and any candidates already
 * added stay in the list.
 */
package de.dfki.utils.commandante;

import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Annotations;
import de.dfki.utils.commandante.anno.Flag;
import de.dfki.utils.commandante.anno.Info;
import de.dfki.utils.commandante.anno.Option;
import de.dfki.utils.commandante.anno.Parameter;
import de.dfki.utils.commandante.anno.SubCommands;
import de.dfki.utils.commandante.anno.ValueCompleter;
import de.dfki.utils.commandante.cec.CommandExecutionContext;
import de.dfki.utils.commandante.exception.FailedToParseParameter;
import de.dfki.utils.commandante.exception.FailedToParseValueForOption;
import de.dfki.utils.commandante.exception.ValueCompleterException;
import de.dfki.utils.commandante.parser.ArgsParser;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jline.reader.Candidate;
import org.jline.reader.Completer;
import org.jline.reader.LineReader;
import org.jline.reader.ParsedLine;

public class JlineCompleter implements Completer {
    
    /**
     * The executor parses the earlier words and lists the main command classes; the context is
     * passed to parsing and to value completers, and receives error reports.
     */
    private SmartCommandExecutor sce;
    private CommandExecutionContext cec;

    public JlineCompleter(SmartCommandExecutor sce, CommandExecutionContext cec) {
	this.sce = sce;
	this.cec = cec;
    }
    

    @Override
    public void complete(LineReader reader, ParsedLine line, List<Candidate> candidates) {
	try {
	    String current = line.word();
	    
	    // Index 0 means the cursor sits in the first word, where only command names can fit.
	    if (line.wordIndex() <= 0) {
		// no word selected - or only one word -> just list commands
		// or we are at the very beginning of a sequence
		complete_emptyOrSingleArg(reader, current, candidates);
		return;
	    }
	    else {
		// we have to parse ...
		// Only the finished words before the cursor word are parsed; the cursor word is then
		// matched as a prefix against the candidates.
		String[] before_args = line.words().subList(0, line.wordIndex()).toArray(new String[]{});
		
		// A null result means the earlier words did not resolve to a command, so nothing is
		// offered.
		ParsedCommand pc = sce.parse(before_args, cec);
		if (pc == null)
		    return;

		
		// A command that declares sub-commands expects one as its next word, so flags, options and
		// values are not offered for it.
		if (hasSubCommands(pc)) {
		    // expect sub commands
		    completeSubCommands(pc, line.word(), candidates);
		    return;
		}
		else {
		    // parse main command
		    boolean success = false;
		    try {
			// The parser consumes the remaining words. The exception it throws tells which slot
			// the cursor word has to fill.
			success = ArgsParser.parseParameters(pc, cec);
		    }
		    catch (FailedToParseValueForOption e) {
			// for option no value found
			// -> list possible values for the option
			completeValueForOption(pc, e.option, current, candidates);
			return;
		    }
		    catch (FailedToParseParameter e) {
			// for parameter no value found
			// -> complete option or complete direct value
			if (current.length() <= 0 || current.startsWith("-")) {
			    // complete flags and options
			    completeFlagsAndOptions(pc, current, candidates);
			}
			// For an empty word both branches run. For example, "" lists the flags and options
			// plus parameter values, "-" lists only flags and options, and "ab" lists only
			// parameter values.
			if (current.length() <= 0 || !current.startsWith("-")) {
			    // try value completion when current is 0 or dont start with -
			    completeValueForParameter(pc, e.parameter, current, candidates);
			}
		    }
		    // A false result without an exception falls through and offers nothing.
		    if (success) {
			if (current.length() <= 0 || current.startsWith("-")) {
			    // complete flags and options
			    completeFlagsAndOptions(pc, current, candidates);
			}
			
			// Values are offered for the parameter that was processed last, and only once at least
			// one parameter value has been stored.
			if (pc.hasParameters()) {
			    // parse was completely consistent - we can try to add the parameter values
			    Parameter par = pc.getLastProcessedParameter();
			    completeValueForParameter(pc, par, current, candidates);
			}
			return;
		    }
		}
	    }
	} catch(Exception e) {
	    // The error goes to the context and the stack trace is printed; JLine still receives
	    // whatever candidates were added before the failure.
	    cec.error("Exception while completer is processing " + line.words() + " : (" + e.getClass().getSimpleName() + ") " + e.getMessage());
	    e.printStackTrace();
	}
    }


    /**
     * For an array-typed parameter, the completer methods are looked up on the element type. For
     * example, a parameter of type X[] is searched on X.
     */
    private void completeValueForParameter(ParsedCommand pc, Parameter parameter, String current, List<Candidate> candidates) throws ValueCompleterException {
	Class valueType = parameter.type();
	if (valueType.isArray())
	    valueType = valueType.getComponentType();
	completeValueOfType(pc, valueType, current, candidates);
    }

    /**
     * Same array unwrapping as for parameters, applied to the option's declared type.
     */
    private void completeValueForOption(ParsedCommand pc, Option option, String current, List<Candidate> candidates) throws ValueCompleterException {
	Class valueType = option.type();
	if (valueType.isArray())
	    valueType = valueType.getComponentType();
	completeValueOfType(pc, valueType, current, candidates);
    }
    /**
     * Because getMethods includes inherited public methods, every annotated method found
     * contributes candidates, so several completers on one type add up.
     */
    private void completeValueOfType(ParsedCommand pc, Class valueType, String current, List<Candidate> candidates) throws ValueCompleterException {
	if (valueType == null)
	    return;
	
	// scan valueType class for public static methods having the annotation ValueCompleter and return value String[] or Collection<String>
	Method[] methods = valueType.getMethods();
	for (Method m : methods) {
	    // check for ValueCompleter annotation
	    ValueCompleter anno = m.getAnnotation(ValueCompleter.class);
	    if (anno == null) continue;
	    
	    // check access modifiers for static + public
	    if (!Modifier.isStatic(m.getModifiers()))
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " must be static");
	    if (!Modifier.isPublic(m.getModifiers()))
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " must be public");
	    if (Modifier.isAbstract(m.getModifiers()))
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " must not be abstract");
	    
	    // check parameter Types
	    Class<?>[] parameterTypes = m.getParameterTypes();
	    if (parameterTypes.length < 1)
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " requires a String parameter");

	    // first parameter must be String
	    if (!parameterTypes[0].equals(String.class))
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " should have one parameter of type String");
	    
	    // optionally 2nd parameter assignable from CommandExecutionContext
	    if (parameterTypes.length > 1) {
		if (parameterTypes.length > 2)
		    throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " has to many parameters");
		if (!CommandExecutionContext.class.isAssignableFrom(parameterTypes[1]))
		    throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " has 2 parameters, then the 2nd must be of type CommandExecutionContext");
	    }
	    
	    // check return type
	    Class<?> returnType = m.getReturnType();
	    // Any Collection subtype is accepted here; the element type is not checked until after the
	    // call.
	    if (!Collection.class.isAssignableFrom(returnType) && !returnType.equals(String[].class))
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " should return String[] or Collection<String>");

	    Object result = null;
	    try {
	    // got method to do completions -> call with current string
		if (current == null)
		    current = "";
		
		// The method's arity decides whether the execution context is passed as the second
		// argument.
		if (parameterTypes.length == 1)
		    result = m.invoke(null, current);
		else
		    result = m.invoke(null, current, cec);
	    }
	    catch (Exception e) {
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " failed on invoke - exception: (" + e.getClass().getName() + ") " + e.getMessage());
	    }

	    // An array result is wrapped as a list so that both return forms share the loop below.
	    if (returnType.equals(String[].class)) {
		// convert String[] -> to collection
		String[] array = (String[])result;
		result = Arrays.asList(array);
	    }

	    if (!(result instanceof Collection))
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " has bad return type - should be array or collection of String");
	    
	    Class<?> componentType = result.getClass().getComponentType();
	    if (componentType != null && !componentType.equals(String.class))
		throw new ValueCompleterException(pc, valueType, "Method " + m.getName() + " has bad return type - the returned collection must contain Strings but contains " + componentType.getName());
	    
	    // iterate over completions and add as candidates
	    Collection<String> coll = (Collection<String>)result;
	    // Results are not filtered by the current word here; the completer method receives that
	    // word and can filter for itself.
	    for (String c : coll) {
		candidates.add(new Candidate(c));
	    }
	    
	}
    }
    
    /**
     * An empty word or a word starting with "-" continues; any other word yields nothing.
     */
    private void completeFlagsAndOptions(ParsedCommand pc, String current, List<Candidate> candidates) {
	// list flags and options of current command
	if (current.length() > 0 && !current.startsWith("-"))
	    return;
	
	// One leading dash is stripped, and a second one switches to long names. For example, "--ve"
	// becomes "ve" with longName true, so it matches a flag whose long name is "verbose" and shows
	// "--verbose". "---x" keeps one dash and matches nothing that lacks it.
	if (current.startsWith("-"))
	    current = current.substring(1);
	boolean longName = false;
	if (current.startsWith("-")) {
	    current = current.substring(1);
	    longName = true;
	}
	    
	// support flags:
	Class<? extends SmartCommand> cmdClass = pc.getCommandClass();
	Flag[] flags = Annotations.getFlags(cmdClass);
	for (Flag flag : flags) {
	    // Flags already present on the parsed command are skipped, so none is offered twice; the
	    // check uses the short name.
	    if (!pc.hasFlag(flag.name())) {
		// flag not yet set
		String name = longName ? flag.longName() : flag.name();
		// Names that are empty are skipped, so a flag without a long name is not offered after
		// "--".
		if (name.length() > 0 && name.startsWith(current)) {
		    String display = (longName ? "--" : "-") + name;
		    String desc = flag.info().length() > 0 ? shortDesc(flag.info()) : null;
		    // The short name serves as the candidate key, and complete=true lets JLine finish the
		    // word with a space.
		    candidates.add(new Candidate(display, display, null, desc, null, flag.name(), true));
		}
	    }
	}

	// support options:
	Option[] options = Annotations.getOptions(cmdClass);
	for (Option opt : options) {
	    // Options already given a value are skipped in the same way as set flags.
	    if (!pc.hasOption(opt.name())) {
		// option not yet set
		String name = longName ? opt.longName() : opt.name();
		if (name.length() > 0 && name.startsWith(current)) {
		    String display = (longName ? "--" : "-") + name;
		    String desc = opt.info().length() > 0 ? shortDesc(opt.info()) : null;
		    candidates.add(new Candidate(display, display, null, desc, null, opt.name(), true));
		}
	    }
	}
    }
    /**
     * Newlines become "|" and tabs become spaces so the description fits on one line. Text longer
     * than 30 characters is cut to 27 characters plus "...", for example a 40-character info
     * becomes exactly 30.
     */
    private String shortDesc(String s) {
	s = s.replace("\n", "|");
	s = s.replace("\t", " ");
	if (s.length() > 30) {
	    s = s.substring(0, 27) + "...";
	}
	return s;
    }

    
    /**
     * The method returns true only when the annotation exists and lists at least one class.
     */
    private boolean hasSubCommands(ParsedCommand pc) {
	// check if current command has the @SubCommands annotation
	SubCommands subCommandAnno = pc.getCommandClass().getAnnotation(SubCommands.class);
	if (subCommandAnno != null) {
	    Class<? extends SmartCommand>[] subCommandClasses = subCommandAnno.value();
	    return subCommandClasses.length > 0;
	}
	return false;
    }
    private void completeSubCommands(ParsedCommand pc, String current, List<Candidate> candidates) {

	// list sub commands
	SubCommands subCommandAnno = pc.getCommandClass().getAnnotation(SubCommands.class);
	if (subCommandAnno != null) {
	    Class<? extends SmartCommand>[] subCommandClasses = subCommandAnno.value();
	    if (subCommandClasses.length > 0) {

		for (Class<? extends SmartCommand> subCmdClass : subCommandClasses) {
		    Aliases aliasesAnno = subCmdClass.getAnnotation(Aliases.class);
		    String[] aliases = aliasesAnno.value();
		    for (String cmdName : aliases) {
			// alias fits?
			if ((current.length() <= 0 && aliases[0] == cmdName) || (current.length() > 0 && cmdName.startsWith(current))) {

			    Info infoAnno = subCmdClass.getAnnotation(Info.class);
			    String desc = (infoAnno != null && infoAnno.value().length() > 0) ? 
				shortDesc(infoAnno.value()) : null; 
			    // The description comes from the Info annotation when it exists and is non-empty;
			    // otherwise none is shown.
			    candidates.add(new Candidate(cmdName, cmdName, null, desc, null, aliases[0], true));
			}
		    }
		}
	    }
	}
    }

    /**
     * Unlike sub-commands, every alias matching the prefix is listed, and an empty word matches
     * all aliases of every main command.
     */
    private void complete_emptyOrSingleArg(LineReader reader, String current, List<Candidate> candidates) {
	for (Class<? extends SmartCommand> cmdClass : sce.getMainCommandClasses()) {
	    Aliases aliasesAnno = cmdClass.getAnnotation(Aliases.class);
	    String[] aliases = aliasesAnno.value();
	    for (String cmdName : aliases) {
		if (cmdName.startsWith(current)) {
		    Info infoAnno = cmdClass.getAnnotation(Info.class);
		    String desc = (infoAnno != null && infoAnno.value().length() > 0) ? 
			shortDesc(infoAnno.value()) : null; 
		    candidates.add(new Candidate(cmdName, cmdName, null, desc, null, aliases[0], true));
		}
	    }
	}
    }
}
