/*
 * Runs the example command sets once per call and checks what they print. It uses helpers
 * inherited from ExecutorTest: run, printed, stdin and context. It covers direct calls of the
 * examples' main methods, aliases, sub-commands, typed values built from strings, quoting, and a
 * "-" argument fed from standard input.
 */
package de.dfki.utils.commandante;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.dfki.utils.commandante.examples.Example2;
import de.dfki.utils.commandante.examples.MostMinimalExample;

public class OneShotTest extends ExecutorTest {

	@Test
	public void mainRunsItsArgumentsAsOneCommand() throws Exception {
		// The whole array acts as one command line: "-p al" sets the person, shown upper-cased,
		// and "--nice" adds the stars.
		Example2.main(new String[] { "hello", "-p", "al", "--nice" });
		assertEquals("*** Hi AL! How are you? ***\n", printed());
		// 1 + 2 + 3 prints as "6".
		MostMinimalExample.main(new String[] { "sum", "1", "2", "3" });
		assertEquals("Result: 6\n", printed());
	}

	@Test
	public void aliasesFlagsAndOptionsByShortAndLongName() {
		assertEquals("Hi! How are you?\n", run("hi"));
		// "-n" is the short name and "--person" the long name; "hallo" gives the German text
		// without "-de".
		assertEquals("*** Tach auch MS! ***\n", run("hallo", "-n", "--person", "ms"));
		assertEquals("Tach auch!\n", run("hello", "-de"));
	}

	@Test
	public void subCommandsWithTypedAndArrayValues() {
		assertEquals("Result: 6.5\n", run("calc", "sum", "1", "2", "3.5"));
		// Each array option collects the numbers after it: 1 + 2 − 0.5 = 2.5.
		assertEquals("Result: 2.5\n", run("calc", "pm", "-plus", "1", "2", "-minus", "0.5"));
		// 1 / 4 = 0.25.
		assertEquals("Result: 0.25\n", run("calc", "frac", "1", "4"));
	}

	@Test
	public void customTypesAreBuiltFromTheirStringConstructor() {
		// The single argument "1,2,3.5" becomes one coordinate with three doubles.
		assertEquals("x = 1.0 | y = 2.0 | z = 3.5\n", run("coord", "1,2,3.5"));
		assertEquals("x = 1.0\ny = 2.0\nz = 3.0\n", run("coord", "-multiline", "1,2,3"));
		// "on" sets the person's state, stored as "AL:true"; add-persons below adds names only.
		run("list", "addp", "al", "on");
		run("list", "add-persons", "cj", "Hm");
		assertEquals(List.of("AL:true", "CJ", "HM"), context.getStore().getList());
	}

	@Test
	public void listAddsQuotedValuesAndShowsTheList() {
		// "\"a" and "b\"" join into one element "a b", and 'c' loses its quotes, so two elements
		// are added.
		assertEquals("2 elements added to list.\n", run("list", "add", "\"a", "b\"", "'c'"));
		assertEquals("[a b, c]\n", run("list"));
		assertEquals("[a b, c]\n", run("list", "get"));
	}

	@Test
	public void aDashArgumentIsReplacedByTheWordsOfStandardInput() {
		// The three words a, b and c from two input lines replace the single "-".
		stdin("a b\nc\n");
		assertEquals("3 elements added to list.\n", run("list", "add", "-"));
		assertEquals(List.of("a", "b", "c"), context.getStore().getList());
	}
}
