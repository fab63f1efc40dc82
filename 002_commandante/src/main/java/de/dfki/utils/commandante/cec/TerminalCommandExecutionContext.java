/*
 * Writes command messages to a JLine terminal with a style per kind (default, cyan, yellow, red),
 * or to System.out when no terminal is set, where usage and error messages get a text prefix.
 * setReader can redirect System.out and System.err through two StreamInterceptors. While isReading
 * is true and redirection is on, each write first clears the prompt line and redraws it
 * afterwards, so the message does not mix with the line being typed. Every write holds the lock on
 * token, so messages from different threads come out one at a time.
 */
package de.dfki.utils.commandante.cec;

import de.dfki.utils.commandante.cec.console.StreamInterceptor;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

public class TerminalCommandExecutionContext extends CommandExecutionContext {
	private Terminal terminal;
	private LineReader reader;
	/**
	 * Both are non-null only while a reader is set with redirection on; outInterceptor also does
	 * the prompt clearing and redrawing for this class.
	 */
	private StreamInterceptor outInterceptor, errInterceptor;
	
	/**
	 * Lock object that the four output methods synchronize on.
	 */
	public String token = "token";
	/**
	 * Set from outside; a write clears and redraws the prompt only when this is true and
	 * outInterceptor exists.
	 */
	public boolean isReading = false;
	
	public TerminalCommandExecutionContext() {
		// Starts without a terminal, so every message goes to System.out until setTerminal is
		// called.
		this(null);
	}
	
	public TerminalCommandExecutionContext(Terminal terminal) {
		this.terminal = terminal;
	}

	public Terminal getTerminal() {
		return terminal;
	}
	
	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}
	
	public void setReader(LineReader reader, boolean redirectOutAndErr) {
		// The old interceptors restore the previous System.out and System.err first, so repeated
		// calls never stack interceptors, and the new ones wrap the restored streams.
		if (outInterceptor != null) outInterceptor.shutdown();
		if (errInterceptor != null) errInterceptor.shutdown();
		outInterceptor = errInterceptor = null;
		this.reader = reader;
		// The interceptors take the terminal field as it is now, so setTerminal must come before
		// this call for them to have a terminal to write to; each constructor installs itself as
		// System.out or System.err.
		if (reader != null && redirectOutAndErr) {
			outInterceptor = new StreamInterceptor(System.out, terminal, reader,
					StreamInterceptor.Type.OUT);
			errInterceptor = new StreamInterceptor(System.err, terminal, reader,
					StreamInterceptor.Type.ERR);
		}
	}
	
	@Override
	public void output(String message) {
		synchronized(token) {
			if (terminal != null) {
				// Example: with redirection on and isReading true, the prompt is cleared, the
				// message is printed and flushed, and the prompt is redrawn; otherwise the line is
				// only printed.
				boolean mustRedraw = (outInterceptor != null && isReading);
				if (mustRedraw) outInterceptor.clearPromptLine();				
				terminal.writer().println(new AttributedStringBuilder().style(AttributedStyle.DEFAULT)
						.append(message).toAnsi());
				// Flushing before the redraw makes the message appear before the prompt is shown
				// again.
				terminal.flush();
				if (mustRedraw) outInterceptor.redrawPromptLine();
			} else {
				System.out.println(message);
			}
		}
	}
	
	@Override
	public void info(String message) {
		synchronized(token) {
			if (terminal != null) {
				boolean mustRedraw = (outInterceptor != null && isReading);
				if (mustRedraw) outInterceptor.clearPromptLine();				
				terminal.writer().println(new AttributedStringBuilder().style(AttributedStyle.DEFAULT.foreground(AttributedStyle.CYAN))
						.append(message).toAnsi());
				terminal.flush();
				if (mustRedraw) outInterceptor.redrawPromptLine();
			} else {
				System.out.println(message);
			}
		}
	}
	
	@Override
	public void usageInfo(String message) {
		synchronized(token) {
			if (terminal != null) {
				boolean mustRedraw = (outInterceptor != null && isReading);
				if (mustRedraw) outInterceptor.clearPromptLine();				
				terminal.writer().println(new AttributedStringBuilder().style(AttributedStyle.DEFAULT.foreground(AttributedStyle.YELLOW))
						.append(message).toAnsi());
				terminal.flush();
				if (mustRedraw) outInterceptor.redrawPromptLine();
			} else {
				// Without a terminal the message kind is shown by a text prefix instead of a
				// colour.
				System.out.println("[USAGE] " + message);
			}
		}
	}
	
	@Override
	public void error(String message) {
		synchronized(token) {
			if (terminal != null) {
				boolean mustRedraw = (outInterceptor != null && isReading);
				if (mustRedraw) outInterceptor.clearPromptLine();				
				terminal.writer().println(new AttributedStringBuilder().style(AttributedStyle.DEFAULT.foreground(AttributedStyle.RED))
						.append(message).toAnsi());
				terminal.flush();
				if (mustRedraw) outInterceptor.redrawPromptLine();
			} else {
				System.out.println("[ERROR] " + message);
			}
		}
	}
}
