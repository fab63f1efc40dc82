/*
 * Builds a greeting from an optional Person option and switches it to German when the "de" flag is
 * set or the command was called as "hallo". The "n" flag wraps the greeting in asterisks, and the
 * result is printed through cec.info.
 */
package de.dfki.utils.commandante.examples.ex2;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Flag;
import de.dfki.utils.commandante.anno.Flags;
import de.dfki.utils.commandante.anno.Info;
import de.dfki.utils.commandante.anno.Option;
import de.dfki.utils.commandante.cec.CommandExecutionContext;

/**
 * A simple test command with various information and output.
 */
@Aliases({ "hello", "hi", "hallo" })
@Info("prints a greeting")
@Flags({ @Flag(name = "de", info = "greet in german\ndefault is english"), @Flag(name = "n", longName = "nice", info = "greet especially nicely ;)") })
@Option(name = "p", longName = "person", valueName = "pers", type = Person.class, info = "the name of the person to greet\n(this is optional)")
public class HelloCommand implements SmartCommand {
	@Override
	public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
		Person person = pc.getOption("p", Person.class);

		// Stays empty when no person is given, so the greeting reads "Hi! How are you?". With AL
		// it reads "Hi AL! How are you?", since the leading space is part of the name string.
		String personString = "";
		if (person != null) {
			personString = " " + person.getName();
		}

		String greet = "Hi" + personString + "! How are you?";

		String commandName = pc.getCommandName();
		// Checking the name used for the call lets the "hallo" alias pick German without the flag.
		boolean isGerman = pc.hasFlag("de") || commandName.equals("hallo");
		if (isGerman) {
			greet = "Tach auch" + personString + "!";
		}
		if (pc.hasFlag("n")) {
			// This wrapping comes after the language choice, so it applies to either text, for
			// example "*** Tach auch AL! ***".
			greet = "*** " + greet + " ***";
		}

		cec.info(greet);
		return true;
	}
}
