/*
 * Groups four arithmetic sub commands under "calc". Each one reads its typed values from the
 * ParsedCommand, computes in double precision and prints the result through cec.info. The parent
 * command does no arithmetic itself.
 */
package de.dfki.utils.commandante.examples.ex2;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Info;
import de.dfki.utils.commandante.anno.Option;
import de.dfki.utils.commandante.anno.Options;
import de.dfki.utils.commandante.anno.Parameter;
import de.dfki.utils.commandante.anno.Params;
import de.dfki.utils.commandante.anno.SubCommands;
import de.dfki.utils.commandante.cec.CommandExecutionContext;

/**
 * A test calculate parent command with many sub commands for different arithmetic operations.
 */
@Aliases("calc")
@SubCommands({ CalcCommand.CalcSqrCommand.class, CalcCommand.CalcFracCommand.class, CalcCommand.CalcSumCommand.class, CalcCommand.CalcPlusMinusCommand.class })
public class CalcCommand implements SmartCommand {
	@Override
	public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
		// Running "calc" without a sub command does nothing and reports failure by returning
		// false.
		return false;
	}

	/**
	 * A test calculate square command.
	 */
	@Aliases("sqr")
	@Parameter(name = "number", type = Double.class)
	@Info("calculate square, i.e., <number>²")
	public static class CalcSqrCommand implements SmartCommand {

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			Double number = pc.getParameter("number", Double.class);
			// Returns false here rather than unboxing a null value in the product below.
			if (number == null) {
				return false;
			}

			// For example, 3 gives "Result: 9.0", because the product is a primitive double.
			double result = number * number;
			cec.info("Result: " + result);
			return true;
		}
	}

	/**
	 * A test calculate fraction command.
	 */
	@Aliases("frac")
	@Params({ @Parameter(name = "nominator", type = Double.class), @Parameter(name = "denominator", type = Double.class) })
	@Info("calculate fraction, i.e., <nominator>/<denominator>")
	public static class CalcFracCommand implements SmartCommand {

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			Double nominator = pc.getParameter("nominator", Double.class);
			Double denominator = pc.getParameter("denominator", Double.class);
			// Both values are checked before unboxing, and either one missing makes the command
			// fail with false.
			if (nominator == null || denominator == null) {
				return false;
			}

			// This is floating-point division, so a zero denominator gives Infinity or NaN instead
			// of throwing; for example, 1 and 4 give 0.25.
			double result = nominator / denominator;
			cec.info("Result: " + result);
			return true;
		}
	}

	/**
	 * A test calculate sum command.
	 */
	@Aliases("sum")
	@Parameter(name = "numbers", type = Double[].class)
	@Info("calculate sum of numbers")
	public static class CalcSumCommand implements SmartCommand {

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			Double[] numbers = pc.getParameter("numbers", Double.class);

			double result = 0;
			// Each element is unboxed as it is added; for example, 1, 2 and 3.5 give 6.5.
			for (double num : numbers) {
				result += num;
			}

			cec.info("Result: " + result);
			return true;
		}
	}

	/**
	 * A test calculate plus and/or minus command.
	 */
	@Aliases({ "plusminus", "plus-minus", "pm" })
	@Options({ @Option(name = "plus", type = Double[].class, info = "space separated list of values to add"), @Option(name = "minus", type = Double[].class, info = "space separated list of values to substract") })
	@Info("calculate plus and/or minus of numbers")
	public static class CalcPlusMinusCommand implements SmartCommand {

		@Override
		public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
			// An absent option becomes an empty array, so its loop runs zero times. With neither
			// option given, the result is 0.0. Plus values 5 and 2 with minus value 3 give 4.0.
			Double[] plus = pc.getOption("plus", Double.class, new Double[0]);
			Double[] minus = pc.getOption("minus", Double.class, new Double[0]);

			double result = 0;
			for (double num : plus) {
				result += num;
			}
			for (double num : minus) {
				result -= num;
			}

			cec.info("Result: " + result);
			return true;
		}
	}
}
