/*
 * Console execution context that prints every message kind to System.out. Info, usage and error
 * text is passed through Ansi.fg(...).text with its own colour before printing, while plain output
 * is printed as is.
 */
package de.dfki.utils.commandante.cec;

import de.dfki.commons.ansi.Ansi;

import java.awt.Color;

public class AnsiCommandExecutionContext extends CommandExecutionContext {
	@Override
	public void output(String message) {
		System.out.println(message);
	}

	@Override
	public void info(String message) {
		System.out.println(Ansi.fg(Ansi.DARK_CYAN).text(message));
	}
	
	@Override
	public void usageInfo(String message) {
		System.out.println(Ansi.fg(Ansi.DARK_GOLD).text(message));
	}
	
	@Override
	public void error(String message) {
		System.out.println(Ansi.fg(Color.red).text(message));
	}

	/**
	 * Demo entry point that prints one sample line per message kind, styled the same way as the
	 * four overrides.
	 */
	public static void main(String[] args) {
		System.out.println("this is normal output");
		System.out.println(Ansi.fg(Ansi.DARK_CYAN).text("this is an info message"));
		System.out.println(Ansi.fg(Ansi.DARK_GOLD).text("this is a usageInfo message"));
		System.out.println(Ansi.fg(Color.red).text("this is an error message"));
	}
}
