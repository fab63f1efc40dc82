package de.dfki.utils.commandante.examples;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.SmartCommandExecutor;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Info;
import de.dfki.utils.commandante.cec.CommandExecutionContext;
import de.dfki.utils.commandante.cec.TerminalCommandExecutionContext;
import de.dfki.utils.commandante.examples.ex2.CalcCommand;
import de.dfki.utils.commandante.examples.ex2.CoordCommand;
import de.dfki.utils.commandante.examples.ex2.HelloCommand;
import de.dfki.utils.commandante.examples.ex2.ListCommand;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A slightly longer example with some more commands and a sub command showcasing the possibilities of this framework.
 */
public class Example2 {

	/**
	 * Test main method.
	 *
	 * @param args the cli arguments
	 * @throws Exception the exception
	 */
	public static void main(String[] args) throws Exception {
		TestStore store = new TestStore();
		TestCommandExecutionContext context = new TestCommandExecutionContext(store);
		SmartCommandExecutor executor = new SmartCommandExecutor(HelloCommand.class, ListCommand.class,
				CalcCommand.class, CoordCommand.class, RollCommand.class, RollingCommand.class);
		// Runs the given arguments as one command, or opens the console when there are none.
		executor.executeOrConsole(args, context);
	}

	/**
	 * A simple test store with just a list of Strings to work on in the commands.
	 *
	 * (This exists somewhat exemplary to demonstrate how to easily use the installed {@link CommandExecutionContext}s generic type to add a "program context".)
	 */
	public static class TestStore {
		private LinkedList<String> list = new LinkedList<String>();

		/**
		 * The list stored in the test store object.
		 *
		 * @return the list
		 */
		public LinkedList<String> getList() {
			return list;
		}
	}

	/**
	 * A simple execution context with the {@link TestStore} (this constitutes the actual "program context").
	 */
	public static class TestCommandExecutionContext extends TerminalCommandExecutionContext {
		private TestStore store;

		/**
		 * Instantiates a new test command execution context.
		 *
		 * @param store the store
		 */
		public TestCommandExecutionContext(TestStore store) {
			this.store = store;
		}

		/**
		 * Gets the {@link TestStore} program context.
		 *
		 * @return the {@link TestStore} program context
		 */
		public TestStore getStore() {
			return store;
		}
	}

	/**
	 * A simple test command roll a dice and print the result.
	 */
	@Info("roll a die -> random number between 1 and 6 ")
	@Aliases("roll")
	public static class RollCommand implements SmartCommand {

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			// Math.random() is in [0, 1), so times 6 and truncated gives 0 to 5, and adding 1
			// gives 1 to 6; for example 0.999 * 6 = 5.994, which becomes 5 and then 6.
			int num = 1 + (int) (Math.random() * 6);
			cec.info("Result: " + num);
			return true;
		}
	}

	/**
	 * A simple test command roll a dice 5 times each 2 seconds on an extra thread and print the result. Demonstrates usage of parallel threads that continue to print information even if the console was "returned".
	 *
	 * (This works because the CEC is passed to each command and is able to correctly take care of jline-console redraws (if necessary) - like this it should be possible to print some status
	 * information while the "active command execution thread" is waiting for user interaction concurrently on another thread.)
	 */
	@Info("rolling a die a few times (asynchronously) -> random numbers between 1 and 6 ")
	@Aliases("rolling")
	public static class RollingCommand implements SmartCommand {
		/**
		 * The counter is shared by all runs of this command instance and is written from the
		 * scheduler thread, so a second start while one is running resets the count for both.
		 */
		private int times = 0;
		/**
		 * The pool is created once per command instance and shut down by the first run that
		 * finishes, so a later run of this instance would try to schedule on a terminated pool.
		 */
		private ScheduledExecutorService threadPool = Executors.newScheduledThreadPool(1);

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			times = 5;
			// The identity hash only tags the output lines, so concurrent runs can be told apart.
			int rolling_hash = hashCode();

			// The first roll comes after 2 seconds and then every 2 seconds; with times = 5 the
			// task stops after the fifth roll, about 10 seconds in.
			threadPool.scheduleAtFixedRate(() -> {
				int num = 1 + (int) (Math.random() * 6);
				// The roll number counts down from 5 to 1, not up.
				cec.info("Rolling (" + rolling_hash + ") roll #" + times + " -> result: " + num);
				times--;
				if (times <= 0) {
					cec.info("Rolling (" + rolling_hash + ") finished.");
					// shutdownNow stops the repeating task; cancelling the future alone would
					// leave the pool thread alive.
					threadPool.shutdownNow();
				}
			}, 2, 2, TimeUnit.SECONDS);

			// This line prints right away, before any roll, because scheduling does not block.
			cec.info("Rolling (" + rolling_hash + ") started...");

			return true;
		}
	}
}
