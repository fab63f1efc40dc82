/*
 * Checks how the execution contexts print command output. The plain context prints bare lines, the
 * quiet one prints nothing, and the ANSI one wraps each line in 24-bit colour escapes. A terminal
 * context writes styled lines to a dumb JLine terminal fed from a pipe. Because the terminal
 * writes on its own thread, assertions poll the screen buffer. With a line reader attached, text
 * printed while a prompt is open appears above it and the prompt is redrawn.
 */
package de.dfki.utils.commandante.cec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;
import org.junit.jupiter.api.Test;

import de.dfki.utils.commandante.ExecutorTest;

public class ContextTest extends ExecutorTest {

	/**
	 * Collects everything the terminal writes, escapes included.
	 */
	private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
	/**
	 * Written to in order to type keys into the terminal's input.
	 */
	private final PipedOutputStream keys = new PipedOutputStream();

	/** A dumb terminal that reads the keys written to {@link #keys} and shows on {@link #screen}. */
	private Terminal terminal() throws IOException {
		// system(false) keeps the real console out, so output lands only in the buffer.
		return TerminalBuilder.builder().system(false).type("dumb")
				.streams(new PipedInputStream(keys), screen).build();
	}

	private String screen() {
		return screen.toString(StandardCharsets.UTF_8);
	}

	/** Waits up to 20 s for the screen to meet the condition; the terminal writes it on its own thread. */
	private boolean eventually(Predicate<String> condition) throws InterruptedException {
		// Polls every 100 ms, giving up after 200 tries.
		for (int i = 0; i < 200 && !condition.test(screen()); i++) {
			Thread.sleep(100);
		}
		// Tests once more after the loop, so a match that arrives on the last sleep still counts.
		return condition.test(screen());
	}

	private boolean waitForScreen(String text) throws InterruptedException {
		return eventually(s -> s.contains(text));
	}

	@Test
	public void plainQuietAndAnsiContextsPrintLines() {
		// An unknown command prints "Command not understood:" plus its name.
		executor.execute(new String[] { "hello" }, new CommandExecutionContext());
		executor.execute(new String[] { "nothing" }, new CommandExecutionContext());
		assertEquals("Hi! How are you?\nCommand not understood: nothing\n", printed());
		executor.execute(new String[] { "hello" }, new QuietCommandExecutionContext());
		assertEquals("", printed());
		// Each line gets an RGB foreground escape (38;2;r;g;b) and a reset; error and usage lines
		// get different colours.
		executor.execute(new String[] { "calc" }, new AnsiCommandExecutionContext());
		assertEquals("\u001b[38;2;255;0;0mFurther arguments required\u001b[0m\n"
				+ "\u001b[38;2;184;134;11mUsage: calc  [sqr | frac | sum | plusminus]\u001b[0m\n", printed());
		executor.execute(new String[] { "roll" }, new AnsiCommandExecutionContext());
		// Matched with a regex because the die roll is random between 1 and 6.
		assertTrue(printed().matches("\u001b\\[38;2;0;139;139mResult: [1-6]\u001b\\[0m\n"));
	}

	@Test
	public void terminalContextStylesEachLineWhenItIsPrinted() throws Exception {
		context.setTerminal(terminal());
		// "-p" without a value gives an error line in 31m and a usage line in 33m.
		run("hello", "-p");
		assertTrue(waitForScreen("\u001b[31mNot enough arguments"), screen());
		assertTrue(waitForScreen("\u001b[33mUsage: hello"), screen());
		// rolling prints from a scheduler thread after the command has returned
		run("rolling");
		// Waiting for the fifth roll gives the scheduler time to print; the first line carries the
		// 36m style.
		assertTrue(waitForScreen("roll #5"), screen());
		assertTrue(screen().contains("\u001b[36mRolling"), screen());
	}

	@Test
	public void interceptorsPutPrintedTextAboveThePromptAndRedrawIt() throws Exception {
		// Saved so the test can check afterwards that the original stream is back.
		PrintStream out = System.out;
		Terminal terminal = terminal();
		context.setTerminal(terminal);
		LineReader reader = LineReaderBuilder.builder().terminal(terminal).build();
		// With true, text printed to System.out and System.err while the prompt is open lands
		// above it, as the asserts below show.
		context.setReader(reader, true);
		String[] line = new String[1];
		// readLine blocks until a line is typed, so it runs on its own thread; the array lets the
		// lambda hand back the result.
		Thread reading = new Thread(() -> line[0] = reader.readLine("prompt> "));
		try {
			reading.start();
			assertTrue(waitForScreen("prompt> "));
			// Printing from another thread and joining it shows the interception also covers
			// output from other threads.
			Thread printer = new Thread(() -> System.out.println("from a thread"));
			printer.start();
			printer.join();
			System.err.println("an error");
			assertTrue(waitForScreen("\u001b[31man error"), screen());
			// The prompt is drawn again after the error text.
			assertTrue(eventually(s -> s.lastIndexOf("prompt> ") > s.indexOf("an error")), screen());
			assertTrue(screen().indexOf("from a thread") > screen().indexOf("prompt> "), screen());
			// Typing a line ends readLine; the join waits at most 10 seconds.
			keys.write("typed\n".getBytes(StandardCharsets.UTF_8));
			reading.join(10_000);
			assertEquals("typed", line[0]);
		} finally {
			// Detaching in finally restores the streams even if an assertion fails.
			context.setReader(null, false);
		}
		assertSame(out, System.out);
	}
}
