/*
 * Formats and prints log lines for one owning class, filtered by a minimum level. Each level
 * method checks a boolean flag, which set() derives from the numeric level, before calling log().
 * log() renders the line with parseToConsole, prints it, then hands the raw fields to every static
 * LogIntercept. Whatever the flag says, each level method also forwards the call to every entry in
 * logListeners. The three static parse methods fill one shared StringBuilder and return it, and
 * they differ only in colour markup, timestamp and level label.
 */
package com.dralevia.sandship.runtime.logging;

import com.badlogic.gdx.utils.Array;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class Logger implements LoggerInterface {

	/**
	 * ANSI foreground colour sequences; parseToConsole uses red, yellow, green, cyan and white for
	 * error down to trace and always closes the line with ANSI_RESET.
	 */
	public static final String ANSI_RESET = "\u001B[0m";
	public static final String ANSI_BLACK = "\u001B[30m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_YELLOW = "\u001B[33m";
	public static final String ANSI_BLUE = "\u001B[34m";
	public static final String ANSI_PURPLE = "\u001B[35m";
	public static final String ANSI_CYAN = "\u001B[36m";
	public static final String ANSI_WHITE = "\u001B[37m";

	/**
	 * libGDX colour markup tags in #RRGGBBAA form with full alpha, used by parseToLibGDX; the
	 * empty brackets restore the previous colour.
	 */
	public static final String LIBGDX_RESET = "[]";
	public static final String LIBGDX_BLACK = "[#000000ff]";
	public static final String LIBGDX_RED = "[#ff0000ff]";
	public static final String LIBGDX_GREEN = "[#00ff00ff]";
	public static final String LIBGDX_YELLOW = "[#ffff00ff]";
	public static final String LIBGDX_BLUE = "[#0000ffff]";
	public static final String LIBGDX_PURPLE = "[#ff00ffff]";
	public static final String LIBGDX_CYAN = "[#00ffffff]";
	public static final String LIBGDX_WHITE = "[#ffffffff]";

	/**
	 * Higher numbers are more severe, and a level is emitted when the configured level is at or
	 * below it, so LEVEL_NONE at 6 sits above every real level and silences all of them.
	 */
	public static final int LEVEL_NONE = 6;
	public static final int LEVEL_ERROR = 5;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_TRACE = 1;

	/**
	 * Only its simple name is used, written in brackets in every formatted line from this logger.
	 */
	private Class responsibleClass;

	private int level = LEVEL_INFO;
	/**
	 * Cached results of the level comparison, recomputed by set(); the defaults match the initial
	 * LEVEL_INFO. Assigning a flag directly changes filtering without changing level, because the
	 * per-level methods read only these flags.
	 */
	public boolean ERROR = true;
	public boolean WARN = true;
	public boolean INFO = true;
	public boolean DEBUG = false;
	public boolean TRACE = false;

	/**
	 * Receives every call made through the level methods, regardless of this logger's own flags;
	 * LoggerFactory fills it with its current listeners when the logger is created.
	 */
	protected Array<LoggerInterface> logListeners = new Array<>();
	/**
	 * Static, so it is shared by all Logger instances; log() calls each entry after the line is
	 * printed.
	 */
	private static Array<LogIntercept> logIntercepts = new Array<>();

	/**
	 * Gets the unformatted parts of a printed entry, in which context and throwable may be null.
	 */
	public interface LogIntercept {
		void intercept(Class responsibleClass, int level, String context, String message, Throwable throwable);
	}

	public Logger (Class responsibleClass) {
		this.responsibleClass = responsibleClass;
	}

	/**
	 * Example: set(LEVEL_WARN) with 4 makes ERROR and WARN true and INFO, DEBUG and TRACE false.
	 * set(LEVEL_NONE) turns all five off, and any value below 1 turns all five on.
	 */
	public void set(int level) {
		this.level = level;
		ERROR = level <= LEVEL_ERROR;
		WARN = level <= LEVEL_WARN;
		INFO = level <= LEVEL_INFO;
		DEBUG = level <= LEVEL_DEBUG;
		TRACE = level <= LEVEL_TRACE;
	}

	public void NONE() {
		set(LEVEL_NONE);
	}

	public void ERROR() {
		set(LEVEL_ERROR);
	}

	public void WARN() {
		set(LEVEL_WARN);
	}

	public void INFO() {
		set(LEVEL_INFO);
	}

	public void DEBUG() {
		set(LEVEL_DEBUG);
	}
	public void TRACE() {
		set(LEVEL_TRACE);
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Returns the live static array, so adding to it registers an intercept for every logger.
	 */
	public static Array<LogIntercept> getLogIntercepts() {
		return logIntercepts;
	}

	/**
	 * Every level method follows this pattern: it calls the local log() only when the matching
	 * flag is set, then passes the same arguments, tagged with this logger's class and level, to
	 * each listener unconditionally. A null context omits the prefix and a null error omits the
	 * stack trace.
	 */
	@Override
	public void error(String message, Throwable error) {
		if (ERROR) {
			log(responsibleClass, LEVEL_ERROR, null, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_ERROR, null, message, error);
		}
	}

	@Override
	public void error(String context, String message, Throwable error) {
		if (ERROR) {
			log(responsibleClass, LEVEL_ERROR, context, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_ERROR, context, message, error);
		}
	}

	@Override
	public void error(String message) {
		if (ERROR) {
			log(responsibleClass, LEVEL_ERROR, null, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_ERROR, null, message, null);
		}
	}

	@Override
	public void error(String context, String message) {
		if (ERROR) {
			log(responsibleClass, LEVEL_ERROR, context, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_ERROR, context, message, null);
		}
	}

	@Override
	public void warn(String message, Throwable error) {
		if (WARN) {
			log(responsibleClass, LEVEL_WARN, null, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_WARN, null, message, error);
		}
	}

	@Override
	public void warn(String context, String message, Throwable error) {
		if (WARN) {
			log(responsibleClass, LEVEL_WARN, context, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_WARN, context, message, error);
		}
	}

	@Override
	public void warn(String message) {
		if (WARN) {
			log(responsibleClass, LEVEL_WARN, null, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_WARN, null, message, null);
		}
	}

	@Override
	public void warn(String context, String message) {
		if (WARN) {
			log(responsibleClass, LEVEL_WARN, context, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_WARN, context, message, null);
		}
	}

	@Override
	public void info(String message, Throwable error) {
		if (INFO) {
			log(responsibleClass, LEVEL_INFO, null, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_INFO, null, message, error);
		}
	}

	@Override
	public void info(String context, String message, Throwable error) {
		if (INFO) {
			log(responsibleClass, LEVEL_INFO, context, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_INFO, context, message, error);
		}
	}

	@Override
	public void info(String message) {
		if (INFO) {
			log(responsibleClass, LEVEL_INFO, null, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_INFO, null, message, null);
		}
	}

	@Override
	public void info(String context, String message) {
		if (INFO) {
			log(responsibleClass, LEVEL_INFO, context, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_INFO, context, message, null);
		}
	}

	@Override
	public void debug(String message, Throwable error) {
		if (DEBUG) {
			log(responsibleClass, LEVEL_DEBUG, null, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_DEBUG, null, message, error);
		}
	}

	@Override
	public void debug(String context, String message, Throwable error) {
		if (DEBUG) {
			log(responsibleClass, LEVEL_DEBUG, context, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_DEBUG, context, message, error);
		}
	}

	@Override
	public void debug(String message) {
		if (DEBUG) {
			log(responsibleClass, LEVEL_DEBUG, null, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_DEBUG, null, message, null);
		}
	}

	@Override
	public void debug(String context, String message) {
		if (DEBUG) {
			log(responsibleClass, LEVEL_DEBUG, context, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_DEBUG, context, message, null);
		}
	}

	@Override
	public void trace(String message, Throwable error) {
		if (TRACE) {
			log(responsibleClass, LEVEL_TRACE, null, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_TRACE, null, message, error);
		}
	}

	@Override
	public void trace(String context, String message, Throwable error) {
		if (TRACE) {
			log(responsibleClass, LEVEL_TRACE, context, message, error);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_TRACE, context, message, error);
		}
	}

	@Override
	public void trace(String message) {
		if (TRACE) {
			log(responsibleClass, LEVEL_TRACE, null, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_TRACE, null, message, null);
		}
	}

	/**
	 * Listeners are still called when TRACE is off, so the message is built and forwarded even at
	 * the default INFO level.
	 */
	@Override
	public void trace(String context, String message) {
		if (TRACE) {
			log(responsibleClass, LEVEL_TRACE, context, message, null);
		}
		for (int i = 0; i < logListeners.size; i++) {
			logListeners.get(i).log(responsibleClass, LEVEL_TRACE, context, message, null);
		}
	}

	/**
	 * Each call to any of the three parse methods clears this builder, so the returned
	 * CharSequence is overwritten by the next parse and must be copied first, as log() does with
	 * toString().
	 */
	static StringBuilder builder = new StringBuilder(256);

	/**
	 * Does not check the level flags itself, so when another logger forwards to this one as a
	 * listener, the line prints whatever this logger's level is. Intercepts run after printing and
	 * receive the raw fields, not the formatted text.
	 */
	@Override
	public void log(Class responsibleClass, int level, String context, String message, Throwable error) {
		CharSequence parsed = parseToConsole(responsibleClass, level, context, message, error);
		print(parsed.toString());

		for (int i = 0; i < logIntercepts.size; i++) {
			logIntercepts.get(i).intercept(responsibleClass, level, context, message, error);
		}
	}

	/**
	 * Override to redirect output; the default writes the line plus a newline to standard output.
	 */
	public void print(String parsed) {
		System.out.println(parsed);
	}

	/**
	 * Layout: colour, timestamp, padded level label, [SimpleName], optional "context: ", message,
	 * then an optional newline and stack trace, ending with ANSI_RESET. A level outside 1 to 5
	 * matches neither switch and gets no colour or label.
	 */
	public static CharSequence parseToConsole (Class responsibleClass, int level, String context, String message, Throwable error) {
		builder.setLength(0);
		//color
		switch (level) {
			case LEVEL_ERROR:
				builder.append(ANSI_RED);
				break;
			case LEVEL_WARN:
				builder.append(ANSI_YELLOW);
				break;
			case LEVEL_INFO:
				builder.append(ANSI_GREEN);
				break;
			case LEVEL_DEBUG:
				builder.append(ANSI_CYAN);
				break;
			case LEVEL_TRACE:
				builder.append(ANSI_WHITE);
				break;
		}
		// Calendar months count from 0, hence the +1; fields are not zero-padded, so a minute of 7
		// prints as 7, not 07.
		builder.append(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		builder.append('/');
		builder.append(Calendar.getInstance().get(Calendar.MONTH) + 1);
		builder.append('/');
		builder.append(Calendar.getInstance().get(Calendar.YEAR));
		builder.append(' ');
		builder.append(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		builder.append(':');
		builder.append(Calendar.getInstance().get(Calendar.MINUTE));
		builder.append(':');
		builder.append(Calendar.getInstance().get(Calendar.SECOND));
		switch (level) {
			case LEVEL_ERROR:
				// Every label is eight characters wide, with WARN and INFO given an extra leading
				// space, so the messages line up.
				builder.append(" ERROR: ");
				break;
			case LEVEL_WARN:
				builder.append("  WARN: ");
				break;
			case LEVEL_INFO:
				builder.append("  INFO: ");
				break;
			case LEVEL_DEBUG:
				builder.append(" DEBUG: ");
				break;
			case LEVEL_TRACE:
				builder.append(" TRACE: ");
				break;
		}
		builder.append('[');
		builder.append(responsibleClass.getSimpleName());
		builder.append("] ");
		if (context != null) {
			builder.append(context);
			builder.append(": ");
		}

		builder.append(message);
		if (error != null) {
			// The whole trace, causes included, is captured as text. trim() drops its trailing
			// line break so the reset code ends the last trace line.
			StringWriter errors = new StringWriter(256);
			error.printStackTrace(new PrintWriter(errors));
			builder.append('\n');
			builder.append(errors.toString().trim());
		}

		builder.append(ANSI_RESET);

		return builder;
	}
	/**
	 * Same layout for markup-aware libGDX text, without timestamp or level label, so the level
	 * shows only through colour.
	 */
	public static CharSequence parseToLibGDX (Class responsibleClass, int level, String context, String message, Throwable error) {
		builder.setLength(0);
		//color
		switch (level) {
			case LEVEL_ERROR:
				builder.append(LIBGDX_RED);
				break;
			case LEVEL_WARN:
				builder.append(LIBGDX_YELLOW);
				break;
			case LEVEL_INFO:
				builder.append(LIBGDX_GREEN);
				break;
			case LEVEL_DEBUG:
				builder.append(LIBGDX_CYAN);
				break;
			case LEVEL_TRACE:
				builder.append(LIBGDX_WHITE);
				break;
		}

		builder.append('[');
		builder.append(responsibleClass.getSimpleName());
		builder.append("] ");
		if (context != null) {
			builder.append(context);
			builder.append(": ");
		}

		builder.append(message);
		if (error != null) {
			StringWriter errors = new StringWriter(256);
			error.printStackTrace(new PrintWriter(errors));
			builder.append('\n');
			builder.append(errors.toString().trim());
		}

		builder.append(LIBGDX_RESET);

		return builder;
	}
	/**
	 * Plain-text variant with no colour codes and no level label. The bracketed class name follows
	 * the seconds with no space between them.
	 */
	public static CharSequence parseToFileFriendly (Class responsibleClass, int level, String context, String message, Throwable error) {
		builder.setLength(0);

		builder.append(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		builder.append('/');
		builder.append(Calendar.getInstance().get(Calendar.MONTH) + 1);
		builder.append('/');
		builder.append(Calendar.getInstance().get(Calendar.YEAR));
		builder.append(' ');
		builder.append(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		builder.append(':');
		builder.append(Calendar.getInstance().get(Calendar.MINUTE));
		builder.append(':');
		builder.append(Calendar.getInstance().get(Calendar.SECOND));

		builder.append('[');
		builder.append(responsibleClass.getSimpleName());
		builder.append("] ");
		if (context != null) {
			builder.append(context);
			builder.append(": ");
		}

		builder.append(message);
		if (error != null) {
			StringWriter errors = new StringWriter(256);
			error.printStackTrace(new PrintWriter(errors));
			builder.append('\n');
			builder.append(errors.toString().trim());
		}

		return builder;
	}
}
