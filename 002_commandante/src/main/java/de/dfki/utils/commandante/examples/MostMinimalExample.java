package de.dfki.utils.commandante.examples;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.SmartCommandExecutor;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Info;
import de.dfki.utils.commandante.anno.Parameter;
import de.dfki.utils.commandante.anno.Params;
import de.dfki.utils.commandante.cec.CommandExecutionContext;

/**
 * A really minimal example. Provides two commands to do arithmetics with floating point numbers OR integers.
 */
public class MostMinimalExample {
	/**
	 * Test main method.
	 * 
	 * @param args the cli arguments
	 */
	public static void main(String[] args) {
		SmartCommandExecutor executor = new SmartCommandExecutor(CalcFracCommand.class, CalcSumCommand.class);
		CommandExecutionContext context = new CommandExecutionContext();
		// Without arguments the plain console is used here, not the jline one.
		if (args.length > 0) {
			executor.execute(args, context);
		} else {
			executor.console(context);
		}
	}

	/**
	 * A test calculate fraction command that works on doubles.
	 */
	@Aliases("frac")
	@Params({ @Parameter(name = "nominator", type = Double.class), @Parameter(name = "denominator", type = Double.class) })
	@Info("calculate fraction, i.e., <nominator>/<denominator>")
	public static class CalcFracCommand implements SmartCommand {

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			// Neither value is checked for null, so unboxing fails if a parameter is missing.
			Double nominator = pc.getParameter("nominator", Double.class);
			Double denominator = pc.getParameter("denominator", Double.class);

			// Double division never throws, so a zero denominator yields Infinity or NaN instead
			// of an error.
			double result = nominator / denominator;
			cec.info("Result: " + result);
			return true;
		}
	}

	/**
	 * A test calculate sum command that works on integers.
	 */
	@Aliases("sum")
	@Parameter(name = "elements", type = Integer[].class, info = "calculates the sum of the specified integers")
	public static class CalcSumCommand implements SmartCommand {

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			// The loop unboxes each element, so a null array or element would throw.
			Integer[] elements = pc.getParameter("elements", Integer[].class);

			int result = 0;
			for (int number : elements) {
				// This is int arithmetic, so large sums wrap around silently.
				result += number;
			}
			cec.info("Result: " + result);
			return true;
		}
	}
}
