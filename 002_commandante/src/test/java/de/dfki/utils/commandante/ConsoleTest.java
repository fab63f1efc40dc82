/*
 * Tests the interactive console, fed from a fake stdin and read from the captured System.out. The
 * console runs on a thread of its own, so each test joins that thread before checking the output.
 */
package de.dfki.utils.commandante;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.dfki.utils.commandante.examples.MostMinimalExample;

public class ConsoleTest extends ExecutorTest {

	/** Waits for the console threads that a main or console command started. */
	private static void joinConsoles() throws InterruptedException {
		// Console threads are found by the name readingLoopThread, and each one gets up to 10 s to
		// end after quit or bye.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("readingLoopThread")) {
				t.join(10_000);
			}
		}
	}

	@Test
	public void plainConsoleRunsLinesUntilQuit() throws InterruptedException {
		// The empty line prints the command list, quit ends the loop, and the sum after quit is
		// never run.
		stdin("frac 1 4\n\nsum 1 2\nquit\nsum 3\n");
		MostMinimalExample.main(new String[0]);
		joinConsoles();
		// Each output follows a > prompt, and one last prompt is printed before quit is read.
		assertEquals("> Result: 0.25\n"
				+ "> Commands:\n"
				+ "  frac                        calculate fraction, i.e., <nominator>/<denominator>\n"
				+ "  sum\n"
				+ "> Result: 3\n"
				+ "> ", printed());
	}

	@Test
	public void consoleCommandSetsThePromptAndExplainToggles() throws Exception {
		stdin("list add \"a b\" c\nexplain\nlist get\nexplain\nbye\nlist get\n");
		// -no-jline reads plain stdin, and -prompt replaces > with ex>.
		executor.executeOrConsole(new String[] { "console", "-no-jline", "-prompt", "ex> " }, context);
		joinConsoles();
		String out = printed();
		// explain is switched on, so list get is preceded by an explanation naming the command
		// class; the second explain switches it off.
		assertTrue(out.startsWith("ex> 2 elements added to list.\nex> Explain mode is now: true\nex> ----"), out);
		assertTrue(out.contains("command: de.dfki.utils.commandante.examples.ex2.ListCommand$ListGetCommand\n"), out);
		assertTrue(out.endsWith("[a b, c]\nex> Explain mode is now: false\nex> "), out);
		// The quoted a b stays one element, and the list get after bye is never run.
		assertEquals(List.of("a b", "c"), context.getStore().getList());
	}
}
