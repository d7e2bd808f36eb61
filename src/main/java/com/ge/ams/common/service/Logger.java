package com.ge.ams.common.service;

import java.util.Arrays;
import java.util.logging.Level;

/**
 * The service's logger; it writes through java.util.logging.
 */
public class Logger {

	private final java.util.logging.Logger logger;

	Logger(String name) {
		this.logger = java.util.logging.Logger.getLogger(name);
	}

	public void info(String message) {
		logger.info(message);
	}

	/**
	 * The arguments are appended to the message.
	 */
	public void debug(String message, Object... args) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(message + Arrays.toString(args));
		}
	}

	public void warn(Throwable throwable, String message) {
		logger.log(Level.WARNING, message, throwable);
	}
}
