package com.ge.dsp.stub;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

import sun.misc.Signal;

/**
 * Stand-in for the platform container that hosts the service: it creates the Spring context of
 * the service's own configuration, with the service-manager stand-in in it, and closes the
 * context on Ctrl-C or when the JVM shuts down.
 */
public class AuditHost {

	public static void main(String[] args) {
		ConfigurableApplicationContext context = start();
		context.registerShutdownHook();
		// Ctrl-C closes the context before the JVM's shutdown hooks run, since java.util.logging
		// drops what is logged while they run.
		Signal.handle(new Signal("INT"), signal -> {
			context.close();
			System.exit(130);
		});
	}

	public static ConfigurableApplicationContext start() {
		GenericXmlApplicationContext context = new GenericXmlApplicationContext();
		context.registerBean(ServiceManager.class);
		context.load("classpath:audit-service-context.xml");
		context.refresh();
		return context;
	}
}
