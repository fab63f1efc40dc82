/*
 * Checks the usage text produced by the example commands. "help", "?" and an empty line list the
 * top-level commands. A trailing "?" gives a one-line usage with the description, and "??" adds
 * FLAGS, OPTIONS or PARAMS sections with value types. The expected strings show the "[USAGE]" and
 * "[ERROR]" prefixes and fixed-width columns.
 */
package de.dfki.utils.commandante;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class UsageTest extends ExecutorTest {

	/**
	 * Descriptions start in a fixed column; commands without a description show their name only.
	 */
	private static final String COMMANDS = "[USAGE] Commands:\n"
			+ "  hello                       prints a greeting\n"
			+ "  list\n"
			+ "  calc\n"
			+ "  coord\n"
			+ "  roll                        roll a die -> random number between 1 and 6 \n"
			+ "  rolling                     rolling a die a few times (asynchronously) -> random numbers between 1 and 6 \n";

	@Test
	public void helpQuestionMarkOrAnEmptyLineListTheCommands() {
		assertEquals(COMMANDS, run("help"));
		assertEquals(COMMANDS, run("?"));
		// An empty argument lists the commands like "help".
		assertEquals(COMMANDS, run(""));
	}

	@Test
	public void questionMarksPrintUsageAndDetails() {
		// Flags and options in the one-line form stay bracketed; the option's value shows its
		// name, while "??" adds the type after a colon.
		assertEquals("[USAGE] Usage: hello  [-de] [-n]  [-p <pers>]\n  prints a greeting\n", run("hello", "?"));
		assertEquals("[USAGE] Usage: hello  [FLAGS]  [OPTIONS]\n"
				+ "  prints a greeting\n"
				+ "\n"
				+ "FLAGS:\n"
				+ "  -de                         greet in german\n"
				+ "                              default is english\n"
				+ "  -n, --nice                  greet especially nicely ;)\n"
				+ "\n"
				+ "OPTIONS:\n"
				+ "  -p, --person <pers : Person>\n"
				+ "                              the name of the person to greet\n"
				+ "                              (this is optional)\n"
				+ "\n", run("hello", "??"));
		// Positional params appear in angle brackets, with their types listed under PARAMS.
		assertEquals("[USAGE] Usage: list addp  <person>  <state>\n"
				+ "\n"
				+ "PARAMS:\n"
				+ "  <person : Person>           adds *one* person to the list (the person's name is added)\n"
				+ "  <state : OnOff>             state of the person (nonsense)\n\n", run("list", "addp", "??"));
		// Array options show "..." instead of a value name.
		assertEquals("[USAGE] Usage: calc pm  [-plus ...] [-minus ...]\n"
				+ "  calculate plus and/or minus of numbers\n", run("calc", "pm", "?"));
	}

	@Test
	public void aBareParentAsksForFurtherArguments() {
		// A parent run without a sub-command prints an error, then its sub-commands separated by
		// "|".
		assertEquals("[ERROR] Further arguments required\n[USAGE] Usage: calc  [sqr | frac | sum | plusminus]\n", run("calc"));
	}
}
