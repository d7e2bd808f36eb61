/*
 * Gives each caller a service Logger named after its class's fully qualified name.
 */
package com.ge.ams.common.service;

public class LoggerFactory {

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getName());
	}
}
