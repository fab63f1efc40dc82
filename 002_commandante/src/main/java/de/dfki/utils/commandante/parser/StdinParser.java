/*
 * Expands a placeholder token in an argument array into the words read from standard input.
 * injectStdinStringsIntoArgs copies args in order. For each element equal to token, it reads
 * System.in to end of stream, splits every line on single whitespace characters and splices the
 * pieces in place of that element.
 */
package de.dfki.utils.commandante.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StdinParser {

	public static String[] injectStdinStringsIntoArgs(String token, String[] args) {
		List<String> argsList = new ArrayList<>();
		for (int i=0; i<args.length; i++) {
			String arg = args[i];
			if (arg.equals(token)) {
				// Every element equal to token triggers its own read of System.in.
				List<String> linesFromStdin = getLinesFromStdin();
				List<String> strings = lines2whitespaceSeparatedStrings(linesFromStdin);
				argsList.addAll(strings);
			} else {
				argsList.add(arg);
			}
		}
		return argsList.toArray(new String[0]);
	}

	private static List<String> getLinesFromStdin() {
		ArrayList<String> lines = new ArrayList<>();

		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(System.in));

			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					lines.add(line);
				}
			} catch (IOException e) {
				// After a read error, the lines read so far are still returned.
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the wrapped InputStreamReader and with it
			// System.in.
			if (br != null) {
				try {
					br.close();
				} catch (Throwable t) { ; }
			}
		}
		return lines;
	}

	private static List<String> lines2whitespaceSeparatedStrings(List<String> lines) {
		List<String> strings = new ArrayList<>();
		for (String line : lines) {
			// Each single whitespace character splits, so runs of them give empty strings: "a  b"
			// gives ["a", "", "b"], and an empty line gives [""].
			String[] split = line.split("[ \r\n\t]");
			strings.addAll(Arrays.asList(split));
		}

		return strings;
	}

}
