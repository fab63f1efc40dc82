/*
 * Tests JlineCompleter on Example2's commands. Each line is parsed with JLine's DefaultParser as
 * if completing at its end, and the offered candidate values are compared in order.
 */
package de.dfki.utils.commandante;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jline.reader.Candidate;
import org.jline.reader.Parser;
import org.jline.reader.impl.DefaultParser;
import org.junit.jupiter.api.Test;

public class JlineCompleterTest extends ExecutorTest {

	/** The candidates offered for Tab at the end of the line. */
	private List<String> complete(String line) {
		List<Candidate> candidates = new ArrayList<>();
		// No LineReader is passed; these completions work from the parsed line alone.
		new JlineCompleter(executor, context).complete(null,
				new DefaultParser().parse(line, line.length(), Parser.ParseContext.COMPLETE), candidates);
		return candidates.stream().map(Candidate::value).collect(Collectors.toList());
	}

	@Test
	public void completesCommandsAndSubCommands() {
		// An empty line offers all top-level names in registration order, hi and hallo included.
		assertEquals(List.of("hello", "hi", "hallo", "list", "calc", "coord", "roll", "rolling"), complete(""));
		assertEquals(List.of("roll", "rolling"), complete("ro"));
		assertEquals(List.of("get", "add", "addp", "addpp"), complete("list "));
		// The prefix also matches the long sub-command names add-person and add-persons, next to
		// the short ones.
		assertEquals(List.of("add", "addp", "add-person", "addpp", "add-persons"), complete("list ad"));
		// An unknown command gets no candidates.
		assertEquals(List.of(), complete("nothing "));
	}

	@Test
	public void completesFlagsAndOptionsNotYetGiven() {
		assertEquals(List.of("-de", "-n", "-p"), complete("hello "));
		// Flags already given, here -n, are not offered again.
		assertEquals(List.of("-de", "-p"), complete("hello -n "));
		// A double dash offers the long names.
		assertEquals(List.of("--nice", "--person"), complete("hello --"));
		assertEquals(List.of("-multiline"), complete("coord -"));
	}

	@Test
	public void completesValuesFromValueCompleterMethods() {
		// Parameter and option values come from the commands' value completer methods, and a typed
		// prefix such as of or m narrows them.
		assertEquals(List.of("AL", "CJ", "HM", "MK", "MS", "SS"), complete("list addpp "));
		assertEquals(List.of("ON", "OFF"), complete("list addp al "));
		assertEquals(List.of("OFF"), complete("list addp al of"));
		assertEquals(List.of("MK", "MS"), complete("hello -p m"));
	}
}
