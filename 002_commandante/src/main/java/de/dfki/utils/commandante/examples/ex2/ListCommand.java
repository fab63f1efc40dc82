package de.dfki.utils.commandante.examples.ex2;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Info;
import de.dfki.utils.commandante.anno.Parameter;
import de.dfki.utils.commandante.anno.Params;
import de.dfki.utils.commandante.anno.SubCommands;
import de.dfki.utils.commandante.examples.Example2;

/**
 * A test sub command for adding elements to a list or printing it.
 */
@Aliases("list")
@SubCommands({ ListCommand.ListGetCommand.class, ListCommand.ListAddCommand.class, ListCommand.ListAddPersonCommand.class, ListCommand.ListAddPersonsCommand.class })
public class ListCommand implements SmartCommand<Example2.TestCommandExecutionContext> {
	@Override
	public boolean commandExecute(ParsedCommand pc, Example2.TestCommandExecutionContext cec) {
		// Running bare "list" behaves like "list get".
		return listGet(pc, cec);
	}

	protected static boolean listGet(ParsedCommand pc, Example2.TestCommandExecutionContext cec) {
		// This prints the list's toString, for example "[a, b]".
		cec.info(cec.getStore().getList().toString());
		return true;
	}

	/**
	 * A test sub command (of test ListCommand) for printing the list contents.
	 */
	@Aliases("get")
	@Info("shows contents of list")
	public static class ListGetCommand implements SmartCommand<Example2.TestCommandExecutionContext> {
		@Override
		public boolean commandExecute(ParsedCommand pc, Example2.TestCommandExecutionContext cec) {
			return listGet(pc, cec);
		}
	}

	/**
	 * A test sub command (of test ListCommand) for adding elements to the list. Demonstrates usage of commands with variable number of parameters (i.e., an array as parameter).
	 *
	 * Possible usage: list add a b c
	 *
	 */
	@Aliases("add")
	@Parameter(name = "elements", type = String[].class, info = "elements to be added to the list")
	public static class ListAddCommand implements SmartCommand<Example2.TestCommandExecutionContext> {
		@Override
		public boolean commandExecute(ParsedCommand pc, Example2.TestCommandExecutionContext cec) {

			String[] elements = pc.getParameter("elements", String[].class);

			// An empty array means no elements were given, and the command fails without changing
			// the list.
			if (elements.length <= 0) {
				cec.error("no elements specified");
				return false;
			}

			for (String element : elements) {
				// Elements are appended in the order given, and duplicates are kept.
				cec.getStore().getList().add(element);
			}

			cec.info("" + elements.length + " elements added to list.");
			return true;
		}

	}

	/**
	 * A test sub command (of test ListCommand) for showing how custom classes can be used for easily parsing command line arguments.
	 *
	 * Possible usage: list addp AL on
	 *
	 * (adds "AL:true" to the list)
	 *
	 */
	@Aliases({ "addp", "add-person" })
	@Params({ @Parameter(name = "person", type = Person.class, info = "adds *one* person to the list (the person's name is added)"), @Parameter(name = "state", type = OnOff.class, info = "state of the person (nonsense)") })
	public static class ListAddPersonCommand implements SmartCommand<Example2.TestCommandExecutionContext> {
		@Override
		public boolean commandExecute(ParsedCommand pc, Example2.TestCommandExecutionContext cec) {

			Person person = pc.getParameter("person", Person.class);
			OnOff state = pc.getParameter("state", OnOff.class);
			// The entry is the canonical upper-case name plus the boolean, for example "AL:true".
			String name = person.getName() + ":" + state.getState();
			cec.getStore().getList().add(name);
			cec.info("added " + name + " to list.");
			return true;
		}
	}

	/**
	 * A test sub command (of test ListCommand) for showing how custom classes can be used for easily parsing command line arguments. Demonstrates usage of commands with variable number of parameters (i.e., an
	 * array as parameter). - Additionally: demonstrates tab completion for Person parameters with multiple entries.
	 *
	 * Possible usage: list addpp AL CJ HM
	 *
	 * (adds "AL", "CJ", and "HM" to the list)
	 *
	 */
	@Aliases({ "addpp", "add-persons" })
	@Parameter(name = "persons", type = Person[].class, info = "adds persons to the list (the names are added)")
	public static class ListAddPersonsCommand implements SmartCommand<Example2.TestCommandExecutionContext> {
		@Override
		public boolean commandExecute(ParsedCommand pc, Example2.TestCommandExecutionContext cec) {

			Person[] persons = pc.getParameter("persons", Person[].class);
			// With no persons given, the command reports an error and leaves the list untouched.
			if (persons.length <= 0) {
				cec.error("no persons specified");
				return false;
			}

			for (Person person : persons) {
				// Stores the canonical spelling from KNOWN_PERSONS, not what the user typed.
				String name = person.getName();
				cec.getStore().getList().add(name);
			}

			cec.info("added " + persons.length + " persons to list.");
			return true;
		}
	}
}
