/*
 * PrintStream that takes over System.out or System.err as soon as it is built and sends each
 * println or write to the JLine terminal, in the default style for OUT or in red for ERR. Around
 * each line it clears the reader's prompt and redraws it afterwards, but only when the reader's
 * protected 'reading' field, read by reflection, is true. shutdown puts the former stream back.
 * Failures in the prompt steps are printed to the terminal in magenta and are not thrown.
 */
package de.dfki.utils.commandante.cec.console;

import de.dfki.commons.reflection.ReflectionUtil;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.jline.reader.LineReader;
import org.jline.reader.impl.LineReaderImpl;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

public class StreamInterceptor extends PrintStream {
	public enum Type {OUT, ERR}
	
	private PrintStream formerOut;
	private Terminal terminal;
	private LineReader reader;
	private Type type;
	private AttributedStyle style;
	
	public StreamInterceptor(PrintStream formerOut, Terminal terminal, LineReader reader, Type type) {
		super(formerOut);
		// Kept so that shutdown can reinstall the stream this object replaced.
		this.formerOut = formerOut;
		this.terminal = terminal;
		this.reader = reader;
		this.type = type;
		// Registers itself globally right away; until shutdown, every System.out or System.err
		// call lands here.
		if (type == Type.OUT) {
			style = AttributedStyle.DEFAULT;
			System.setOut(this);
		} else {
			style = AttributedStyle.DEFAULT.foreground(AttributedStyle.RED);
			System.setErr(this);
		}
	}
	
	public void shutdown() {
		if (type == Type.OUT) {
			System.setOut(formerOut);
		} else {
			System.setErr(formerOut);
		}
	}
	
	public boolean clearPromptLine() {
		// Stays false if the reflection fails, so nothing is cleared and false is returned.
		boolean isReading = false;
		try {
			isReading = (boolean)ReflectionUtil.getField(LineReaderImpl.class,
					reader, "reading");
		} catch (Exception e) {
			log_exception("Exception while getting protected field 'reading'", e);
		}
		if (isReading) {
			try {
				// Errors from the widget are logged and not thrown, so the message still gets
				// printed.
				reader.callWidget(LineReader.CLEAR);	
			} catch (Throwable t) {
				log_exception("Exception while clearing prompt line", t);
			}
		}
		
		return isReading;
	}
	
	public void redrawPromptLine() {
		boolean isReading = false;
		try {
			isReading = (boolean)ReflectionUtil.getField(LineReaderImpl.class,
					reader, "reading");
		} catch (Exception e) {
			log_exception("Exception while getting protected field 'reading'", e);
		}
		if (isReading) {
			try {
				// Calls REDRAW_LINE, then REDISPLAY, then flushes the reader's terminal writer so
				// the prompt shows at once.
				reader.callWidget(LineReader.REDRAW_LINE);
				reader.callWidget(LineReader.REDISPLAY);
				reader.getTerminal().writer().flush();
			} catch (Throwable t) {
				log_exception("Exception while redrawing prompt line", t);
			}
		}
	}
	
	@Override
	public void println(String s) {
		clearPromptLine();
		terminal.writer().println(new AttributedStringBuilder().style(style).append(s).toAnsi());
		redrawPromptLine();
	}
	
	@Override
	public void println() {
		// Prints an empty styled line, with the same clear and redraw around it.
		println("");
	}
	
	@Override
	public void write(byte[] buf) throws IOException {
		write(buf, 0, buf.length);
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		// Example: the bytes for "hi\n" decode to "hi\n", one trailing newline is dropped, and
		// println("hi") writes one line; a chunk without a newline also ends up as a whole line of
		// its own.
		String s = "";
		try {
			s = new String(buf, off, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so this branch only exists to handle the checked
			// exception.
			s = "Exception (" + e.getClass().getName() + ") " + e.getMessage();
		}
		if (s.endsWith("\n")) {
			s = s.substring(0, s.length() - 1);
		}
		println(s);
	}
	
	/**
	 * Writes straight to the terminal and not through the System streams, so logging cannot loop
	 * back into this interceptor; for example, text "X" with an exception gives "X
	 * (ExceptionClassName) message".
	 */
	private void log_exception(String text, Throwable t) {
		if (text == null)
			text = "";
		if (t != null) {
			if (text.length() > 0) text += " ";
			text += "(" + t.getClass().getName() + ") " + t.getMessage();
		}
		terminal.writer().println(new AttributedStringBuilder().style(
				AttributedStyle.DEFAULT.foreground(AttributedStyle.MAGENTA)).append(text).toAnsi());
	}
}
