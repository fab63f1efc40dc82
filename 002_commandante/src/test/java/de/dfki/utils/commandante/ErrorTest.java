/*
 * Tests how the executor reports bad command lines. Each error is printed as an [ERROR] line,
 * often followed by the command's usage, and is never thrown. The messages also show the parsing
 * rules: flags and options may come in any order before parameters, array values stop at the next
 * dash, and unknown sub-commands fall back to their parent.
 */
package de.dfki.utils.commandante;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

public class ErrorTest extends ExecutorTest {

	/**
	 * Usage text that follows errors of the hello command.
	 */
	private static final String HELLO_USAGE = "[USAGE] Usage: hello  [-de] [-n]  [-p <pers>]\n  prints a greeting\n";

	@Test
	public void errorsAreReportedWithUsageAndNeverThrown() {
		// An unknown command gets no usage, since there is no command to describe.
		assertEquals("[ERROR] Command not understood: greet me\n", run("greet", "me"));
		assertEquals("[ERROR] Unknown flag/option: -x\n" + HELLO_USAGE, run("hello", "-x"));
		// -p at the end of the line has no value left to take.
		assertEquals("[ERROR] Not enough arguments - expected to parse value for option -p\n" + HELLO_USAGE, run("hello", "-p"));
		// nobody is taken as the value of -p but fails to convert, so the error names both the
		// value and the option.
		assertTrue(run("hello", "-p", "nobody").startsWith("[ERROR] Exception occurred while parsing \"nobody\" as value for option -p"));
		// hello takes no parameters, so a word after it is an argument too many.
		assertTrue(run("hello", "you").startsWith("[ERROR] Too many arguments / Missing parameters annotation for command"));
		// An unclosed quote is reported together with the text that follows it.
		assertEquals("[ERROR] Missing closing quote after \"al\n" + HELLO_USAGE, run("hello", "-p", "\"al"));
	}

	@Test
	public void parametersMissingRefusedOrLeftOver() {
		// frac needs two parameters, and the message names the first one that is missing.
		assertEquals("[ERROR] Not enough arguments - expected to parse parameter <denominator>\n"
				+ "[USAGE] Usage: calc frac  <nominator>  <denominator>\n"
				+ "  calculate fraction, i.e., <nominator>/<denominator>\n", run("calc", "frac", "1"));
		// 1,2 lacks the third coordinate of <x,y,z> and fails to parse.
		assertTrue(run("coord", "1,2").startsWith("[ERROR] Exception occurred while parsing \"1,2\" as parameter <x,y,z>"));
		assertTrue(run("calc", "sqr", "2", "3").startsWith("[ERROR] Too many arguments (all parameters handled, but still arguments left)"));
	}

	@Test
	public void flagsAndOptionsComeBeforeParameters() {
		// -n and -p may come in either order with the same result.
		assertEquals("*** Hi AL! How are you? ***\n", run("hello", "-n", "-p", "al"));
		assertEquals("*** Hi AL! How are you? ***\n", run("hello", "-p", "al", "-n"));
		// Once a parameter is read, a following flag counts as a surplus argument, and -1 is read
		// as an unknown flag rather than a number.
		assertTrue(run("coord", "1,2,3", "-multiline").startsWith("[ERROR] Too many arguments"));
		assertTrue(run("calc", "sum", "-1").startsWith("[ERROR] Unknown flag/option: -1"));
	}

	@Test
	public void arrayValuesStopAtTheNextDash() {
		assertEquals("Result: -0.5\n", run("calc", "pm", "-minus", "0.5"));
		// -b ends the array of elements and is left over as a surplus argument.
		assertTrue(run("list", "add", "a", "-b").startsWith("[ERROR] Too many arguments"));
		// With no elements the command reports its own error and then the missing argument, with
		// usage but no description line.
		assertEquals("[ERROR] no elements specified\n[ERROR] Further arguments required\n[USAGE] Usage: list add  <elements>\n",
				run("list", "add"));
		// Neither failing add changed the store.
		assertEquals(List.of(), context.getStore().getList());
	}

	@Test
	public void unknownSubCommandsStayWithTheParent() {
		// remove is not a sub-command of list, so both words stay with ListCommand, which takes no
		// parameters.
		assertTrue(run("list", "remove", "a").startsWith("[ERROR] Too many arguments / Missing parameters annotation for command "
				+ "de.dfki.utils.commandante.examples.ex2.ListCommand"));
	}
}
