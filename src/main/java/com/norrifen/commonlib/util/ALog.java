/*
 * Every public method passes into log, which drops messages below the shared level, formats the
 * rest and sends them to the matching android.util.Log method under one tag. The level is kept in
 * a volatile static, so a setLevel call on any thread takes effect for every later call.
 */
package com.norrifen.commonlib.util;

import android.util.Log;

/**
 * App-wide logger over android.util.Log, gated by a level. The message is formatted with
 * String.format only when arguments are given; a message that does not fit its format is logged
 * as it is. A Throwable given as the last argument is logged with its stack trace.
 */
public class ALog {

	/**
	 * From the most verbose to none: a message is logged when its level is at least the set one.
	 */
	public enum Level {
		V, D, I, W, E, NONE
	}

	private static final String TAG = "Tvin";

	/**
	 * Starts at V, so every call from D upward is logged until setLevel raises it; NONE sits above
	 * E and silences everything.
	 */
	private static volatile Level sLevel = Level.V;

	public static void setLevel(Level level) {
		sLevel = level;
	}

	public static void d(String fmt, Object... args) {
		log(Level.D, fmt, args);
	}

	public static void i(String fmt, Object... args) {
		log(Level.I, fmt, args);
	}

	public static void w(String fmt, Object... args) {
		log(Level.W, fmt, args);
	}

	public static void e(String fmt, Object... args) {
		log(Level.E, fmt, args);
	}

	private static void log(Level level, String fmt, Object... args) {
		// Compares enum order: with the level at W, a D call (ordinal 1) is below W (ordinal 3)
		// and returns here before any formatting.
		if (level.ordinal() < sLevel.ordinal()) {
			return;
		}
		String message = format(fmt, args);
		Throwable tr = null;
		// The Throwable also stays among the format arguments, so a format with a matching %s
		// prints its text as well.
		if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
			tr = (Throwable) args[args.length - 1];
		}
		switch (level) {
			case D:
				Log.d(TAG, message, tr);
				break;
			case I:
				Log.i(TAG, message, tr);
				break;
			case W:
				Log.w(TAG, message, tr);
				break;
			// E and any other level reach Log.e; NONE never gets here because its ordinal exceeds
			// every call's level.
			default:
				Log.e(TAG, message, tr);
				break;
		}
	}

	private static String format(String fmt, Object... args) {
		// A null fmt becomes the string "null", and a message with no arguments is returned
		// untouched, so a lone percent sign in it is not read as a format.
		if (fmt == null || args == null || args.length == 0) {
			return String.valueOf(fmt);
		}
		try {
			return String.format(fmt, args);
		} catch (RuntimeException e) {
			return fmt;
		}
	}
}
