package de.dfki.utils.commandante.examples.ex2;

import de.dfki.utils.commandante.ParsedCommand;
import de.dfki.utils.commandante.SmartCommand;
import de.dfki.utils.commandante.anno.Aliases;
import de.dfki.utils.commandante.anno.Flag;
import de.dfki.utils.commandante.anno.Parameter;
import de.dfki.utils.commandante.cec.CommandExecutionContext;

/**
 * A test coord command (single parameter, which is a custom class)
 *
 *
 */
@Aliases("coord")
@Flag(name = "multiline", info = "print coords in multiple lines")
@Parameter(name = "x,y,z", type = CoordCommand.Coord.class)
public class CoordCommand implements SmartCommand {

	@Override
	public boolean commandExecute(ParsedCommand pc, CommandExecutionContext cec) {
		// The parameter name is literally "x,y,z"; the value is parsed by the Coord(String)
		// constructor.
		Coord coord = pc.getParameter("x,y,z", Coord.class);
		if (pc.hasFlag("multiline")) {
			// With the flag, each component goes on its own line instead of being separated by " |
			// ".
			cec.info(coord.toString("\n"));
		} else {
			cec.info(coord.toString());
		}
		return true;
	}

	/**
	 * Test Coord object.
	 */
	public static class Coord {
		public double x;
		public double y;
		public double z;

		/**
		 * Generate a Coord from custom string representation. For custom classes a public *constructor* to parse it
		 * from a string must exist if this class is used to parse a command parameter or option.
		 * 
		 * @param fromString string representation
		 */
		public Coord(String fromString) {
			// Expects at least three comma-separated numbers, as in "1,2.5,3". Any extra parts are
			// ignored, while fewer parts or a non-number throw and make the value unparseable.
			String[] split = fromString.split(",");
			x = Double.parseDouble(split[0]);
			y = Double.parseDouble(split[1]);
			z = Double.parseDouble(split[2]);
		}

		@Override
		public String toString() {
			// The default separator gives "x = 1.0 | y = 2.0 | z = 3.0".
			return toString(" | ");
		}

		/**
		 * Custom string representation with custom separator. Prints something like "x = 1.2&lt;separator&gt;y = 3.4&lt;separator&gt;z = 5.1".
		 * 
		 * @param separator the custom separator
		 * @return custom string representation
		 */
		public String toString(String separator) {
			return "x = " + x + separator + "y = " + y + separator + "z = " + z;
		}
	}
}
