/*
 * Base for the command tests. It builds an executor for Example2's commands and a context with its
 * own store, swaps System.out for an in-memory buffer before each test, and restores System.out
 * and System.in afterwards. Subclasses call run to execute a command line and get its printed
 * output, or stdin to feed console input.
 */
package de.dfki.utils.commandante;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import de.dfki.utils.commandante.examples.Example2;
import de.dfki.utils.commandante.examples.ex2.CalcCommand;
import de.dfki.utils.commandante.examples.ex2.CoordCommand;
import de.dfki.utils.commandante.examples.ex2.HelloCommand;
import de.dfki.utils.commandante.examples.ex2.ListCommand;

/**
 * Runs Example2's commands with its context and reads what they print on System.out.
 */
public abstract class ExecutorTest {
	/**
	 * JUnit creates a new instance for each test, so each test starts with an empty store.
	 */
	protected final Example2.TestCommandExecutionContext context = new Example2.TestCommandExecutionContext(new Example2.TestStore());
	protected final SmartCommandExecutor executor = new SmartCommandExecutor(HelloCommand.class, ListCommand.class,
			CalcCommand.class, CoordCommand.class, Example2.RollCommand.class, Example2.RollingCommand.class);

	/**
	 * Saved when the instance is made, so restoreStreams can put back the streams from before the
	 * test.
	 */
	private final PrintStream formerOut = System.out;
	private final InputStream formerIn = System.in;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeEach
	public void captureOut() {
		// Auto flush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	public void restoreStreams() {
		System.setOut(formerOut);
		System.setIn(formerIn);
	}

	/** What was printed since the last call. */
	protected String printed() {
		// Line separators become \n so expected strings hold on every platform; the buffer is then
		// emptied.
		String s = printed.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
		printed.reset();
		return s;
	}

	/** Runs one command line, given as its words, and returns what it printed. */
	protected String run(String... args) {
		// Earlier output is thrown away, so only this command's lines are returned.
		printed();
		executor.execute(args, context);
		return printed();
	}

	/**
	 * Sets System.in to the text as UTF-8 bytes; restoreStreams puts the old stream back.
	 */
	protected static void stdin(String text) {
		System.setIn(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}
}
