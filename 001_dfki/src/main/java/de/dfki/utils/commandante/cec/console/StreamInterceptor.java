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

/**
 * Interceptor for System.out and System.err
 * to clear the prompt line and then print the intercepted content.
 * Afterwards, the prompt line will be restored.
 * 
 *
 */
public class StreamInterceptor extends PrintStream {

	public enum Type { OUT, ERR }

	private PrintStream formerOut;
	private Terminal terminal;
	private LineReader reader;
	private Type type;
	private AttributedStyle style;
	
	/**
	 * Constructor of StreamInterceptor own System.out and System.err
	 * can be restored calling shutdown().
	 * @param formerOut Former redirected PrinStream
	 * @param terminal
	 * @param reader
	 * @param type Type of stream to cache: (out or err)
	 */
	public StreamInterceptor(PrintStream formerOut, Terminal terminal, LineReader reader, Type type) {
		
		// The former stream is the underlying target, so the print methods not overridden here
		// still write to it directly.
		super(formerOut);
		
		this.formerOut = formerOut;
		this.terminal = terminal;
		this.reader = reader;
		this.type = type;
		if (type == Type.OUT) {
			this.style = AttributedStyle.DEFAULT;
			// Building the object replaces the global stream as a side effect; shutdown() puts
			// back formerOut.
			System.setOut(this);
		} else {
			this.style = AttributedStyle.DEFAULT.foreground(AttributedStyle.RED);
			System.setErr(this);
		}

	}
	
	/**
	 * Shutdown PrinStream interception
	 */
	public void shutdown() {
		if(type == Type.OUT) {
			System.setOut(formerOut);
		} else {
			System.setErr(formerOut);
		}
	}

	/**
	 * Clear prompt line
	 * @return True if clearing was performed
	 */
	public boolean clearPromptLine() {
		boolean isReading = false;
		try {
			// The reading state is read reflectively from LineReaderImpl; if the reader is another
			// implementation or the lookup fails, this counts as not reading and the prompt is
			// left alone.
			isReading = (boolean) ReflectionUtil.getField(LineReaderImpl.class, reader, "reading");
		} catch (Exception e) {
			log_exception("Exception while getting protected field 'reading'", e);
		}
		if(isReading) {
			try {
				reader.callWidget(LineReader.CLEAR);
			} catch (Throwable t) {
				log_exception("Exception while clearing prompt line", t);
			}
		}
		return isReading;
	}

	/**
	 * Redraw prompt line 
	 */
	public void redrawPromptLine() {
		boolean isReading = false;
		try {
			isReading = (boolean) ReflectionUtil.getField(LineReaderImpl.class, reader, "reading");
		} catch (Exception e) {
			log_exception("Exception while getting protected field 'reading'", e);
		}
		if(isReading) {
			try {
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

		// Output goes to the terminal writer, not to formerOut, so it can be placed between
		// clearing and redrawing the prompt.
		terminal.writer().println(new AttributedStringBuilder().style(style).append(s).toAnsi());

		redrawPromptLine();
	}


	@Override
	public void println() {
		println("");
	}

	@Override
	public void write(byte[] buf) throws IOException {
		this.write(buf, 0, buf.length);
	}

	@Override
	public void write(byte[] buf, int off, int len) {

		String s = "";

		try {
			// Each write call is decoded on its own, so a multi-byte UTF-8 character split across
			// two calls is garbled.
			s = new String(buf, off, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = "Exception (" + e.getClass().getName() + ") " + e.getMessage();
		}

		// Only one trailing newline is removed, because println adds one back; each write call
		// therefore ends up on its own line.
		if (s.endsWith("\n")) {
			s = s.substring(0, s.length() - 1);
		}

		println(s);
	}
	

	/**
	 * Simple exception printer (not using any slf4j methods)
	 * @param text
	 * @param t
	 */
	private void log_exception(String text, Throwable t) {
		if (text == null) {
			text = "";
		}
		if (t != null) {
			if(text.length() > 0) {
				text += " ";
			}
			text += "("+t.getClass().getName()+") " + t.getMessage();
		}
		
		// Errors go straight to the terminal and not to System.err, since System.err may be this
		// interceptor and would call back into it.
		terminal.writer().println(new AttributedStringBuilder().style(AttributedStyle.DEFAULT.foreground(AttributedStyle.MAGENTA)).append(text).toAnsi());
	}

}
