package de.dfki.utils.commandante;

import de.dfki.utils.commandante.anno.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Wraps command with parameters...
 *
 */
public class ParsedCommand {

    /**
     * The parse state of a command line: the chain of commands walked so far, the arguments left
     * over, and the flags, options and parameters collected.
     */
    private Class<? extends SmartCommand> mainCommandClass;
    private SmartCommand command;
    /**
     * The last entry of the class path and of the name path is the current command; both grow
     * together in sub.
     */
    private List<Class<? extends SmartCommand>> commandClassPath;
    private List<String> commandNamePath;
    private String[] args;
    private Map<String, Object> parameters;
    private Parameter lastProcessedParameter;
    private Set<String> flags;
    private Map<String, Object> options;


    /**
     * args holds the arguments after the main command name.
     */
    public ParsedCommand(Class<? extends SmartCommand> mainCommandClass, String mainCommandName, String[] args) {
	this.args = args;
	this.mainCommandClass = mainCommandClass;
	commandClassPath = new ArrayList<>();
	commandClassPath.add(mainCommandClass);
	commandNamePath = new ArrayList<>();
	commandNamePath.add(mainCommandName);
	parameters = new HashMap<>();
	flags = new HashSet<>();
	options = new HashMap<>();
    }
    private ParsedCommand() {
	commandClassPath = new ArrayList<>();
    }


    /**
     * Descends to a sub command: copies the collected state and drops the first argument, which is
     * the sub command name. On an empty args array copyOfRange(1, 0) throws, so callers must know
     * an argument is left.
     */
    public ParsedCommand sub(Class<? extends SmartCommand> subClass, String cmdName) {
	try {
	    ParsedCommand sub = (ParsedCommand) this.clone();
	    sub.commandClassPath.add(subClass);
	    sub.commandNamePath.add(cmdName);
	    // Set here because clone leaves args unset; without it the copy would have no arguments.
	    sub.args = Arrays.copyOfRange(args, 1, args.length);
	    return sub;
	} catch (CloneNotSupportedException e) {
	    e.printStackTrace();
	}
	// Only reached if clone throws, which this class's own clone never does.
	return null;
    }
    

    /**
     * @return the class of the current command
     */
    public Class<? extends SmartCommand> getCommandClass() {
	if (commandClassPath != null && commandClassPath.size() > 0) 
	    return commandClassPath.get(commandClassPath.size() - 1);
	return null;
    }
    /**
     * @return the name of the current command
     */
    public String getCommandName() {
	if (commandNamePath != null && commandNamePath.size() > 0) 
	    return commandNamePath.get(commandNamePath.size() - 1);
	return null;
    }
    

    // *** Arg Functions *** ----------------------------------------------------
    /**
     * @return true, when there are more arguments
     */
    public boolean hasArgs() {
	return args.length > 0;
    }
    /**
     * @return peek to the next argument if available, or null otherwise
     */
    public String getNextArg() {
	if (args.length <= 0)
	    return null;
	return args[0];
    }
    /**
     * take the next argument if available (remove from list)
     * @return the next argument if available, otherwise null
     */
    public String getAndRemoveNextArg() {
	if (args.length <= 0)
	    return null;
	String arg = args[0];
	// Arguments are consumed by copying the array shorter, so an array handed out by getArgs
	// earlier keeps its old contents.
	args = Arrays.copyOfRange(args, 1, args.length);
	return arg;
    }
    
    /**
     * store parameter under name
     * @param name
     * @param value
     */
    public void  setParameter(String name, Object value) {
	parameters.put(name, value);
    }
    
    /**
     * retrieve parameter cast to given type or null
     * @param name
     * @param type
     */
    public <T> T getParameter(String name, Class type) {
	return getParameter(name, type, null);
    }
    /**
     * A parameter stored as null is treated as missing and gets the default.
     */
    public <T> T getParameter(String name, Class type, T defaultValue) {
	Object value = parameters.get(name);
	if (value == null)
	    value = defaultValue;
	// The cast is unchecked; a wrong T fails only where the caller uses the value.
	return (T)value;
    }
    
    /**
     * set a flag
     * @param flag
     */
    public void setFlag(String flag) {
	flags.add(flag);
    }
    /**
     * has flag?
     * @param flag
     * @return true if flag was set
     */
    public boolean hasFlag(String flag) {
	return flags.contains(flag);
    }
    /**
     * set an option
     * @param name name of option
     * @param value value to set
     */
    public void setOption(String name, Object value) {
	options.put(name, value);
    }
    /**
     * has option with name?
     * @param name name of option
     * @return true if has option named by name
     */
    public boolean hasOption(String name) {
	return options.containsKey(name);
    }
    /**
     * retrieve option by name -> cast to type expected
     * @param <T>
     * @param name
     * @param type
     * @return option value if available or null
     */
    public <T> T getOption(String name, Class type) {
	// Returns null both for an unset option and for one stored with a null value; hasOption tells
	// them apart.
	Object value = options.get(name);
	return (T)value;
    }
    /**
     * retrieve option by name -> cast to type expected
     * @param <T>
     * @param name
     * @param type
     * @return option value if available or defaultValue
     */
    public <T> T getOption(String name, Class type, T defaultValue) {
	Object value = options.get(name);
	return value != null ? (T)value : defaultValue;
    }
    
    
    /**
     * Copies the collections so a sub command changes none of the parent's state;
     * lastProcessedParameter and args are not copied.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
	ParsedCommand pc = new ParsedCommand();
	pc.mainCommandClass = this.mainCommandClass;
	pc.command = command;
	pc.commandClassPath = new ArrayList<>(commandClassPath);
	pc.commandNamePath = new ArrayList<>(commandNamePath);
	
	pc.parameters = new HashMap<>(parameters);
	pc.flags = new HashSet<>(flags);
	pc.options = new HashMap<>(options);

	// ignore args!
	
	return pc;
    }
    
    @Override
    public String toString() {
	String s = "";
	if (command != null)
	    s += "command: " + command.getClass().getName();
	else {
	    s += "path: " + commandClassPath.stream().map(cls -> cls.getSimpleName()).collect(Collectors.toList());
	}
	if (args.length > 0) {
	    s += "\nargs: " + String.join(" ", args);
	}
	if (!flags.isEmpty()) {
	    s += "\nflags: " + flags.toString();
	}
	if (!options.isEmpty()) {
	    s += "\noptions:";
	    for (String name : options.keySet()) {
		s += "\n  " + name + " = ";
		Object value = options.get(name);
		// Casting to Object[] only works for arrays of objects; an array of primitives would throw
		// here.
		if (value != null && value.getClass().isArray()) {
		    s += "[ ";
		    Object[] array = (Object[]) value;
		    for (int e=0 ; e < array.length ; ++e) {
			if (e > 0) s += ", ";
			s += array[e].toString();
		    }
		    s += " ]";
		}
		else {
		    s += value;
		}
	    }
	}
	if (!parameters.isEmpty()) {
	    s += "\nparameters:";
	    for (String name : parameters.keySet()) {
		s += "\n  " + name + " = ";
		Object value = parameters.get(name);
		if (value != null && value.getClass().isArray()) {
		    s += "[ ";
		    Object[] array = (Object[]) value;
		    for (int e=0 ; e < array.length ; ++e) {
			if (e > 0) s += ", ";
			s += array[e].toString();
		    }
		    s += " ]";
		}
		else {
		    s += value;
		}
	    }
	}
	
	return s;
    }
    public String[] getArgs() {
        return args;
    }
    public void setArgs(String[] args) {
        this.args = args;
    }
    public List<Class<? extends SmartCommand>> getCommandClassPath() {
        return commandClassPath;
    }
    public List<String> getCommandNamePath() {
        return commandNamePath;
    }
    public Class<? extends SmartCommand> getMainCommandClass() {
        return mainCommandClass;
    }
    public void setMainCommandClass(Class<? extends SmartCommand> mainCommandClass) {
        this.mainCommandClass = mainCommandClass;
    }
    public SmartCommand getCommand() {
        return command;
    }
    public void createCommandInstance() throws Exception {
	Class<? extends SmartCommand> cmdClass = getCommandClass();
	command = instantiate(cmdClass);
    }
    private SmartCommand instantiate(Class<? extends SmartCommand> cls) throws Exception {
	try {
	    // Needs a public no-argument constructor; any failure is rethrown naming the class.
	    return cls.newInstance();
	}
	catch (Exception e) {
	    throw new Exception("Exception while creating new instance of subCommand class " + cls.getName(), e);	    
	}
    }
    /**
     * True once any parameter has been stored, even if others are still missing.
     */
    public boolean hasParameters() {
	return parameters.size() > 0;
    }
    public Parameter getLastProcessedParameter() {
	return lastProcessedParameter;
    }
    public void setLastProcessedParameter(Parameter lastProcessedParameter) {
	this.lastProcessedParameter = lastProcessedParameter;
    }
    
    
    
}
