package com.ge.ams.common.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * The service's settings: ams.properties, where a system property of the same name overrides a
 * value.
 */
@Component
@PropertySource("classpath:ams.properties")
public class Configurator {

	@Autowired
	private Environment environment;

	public String getProperty(String name) {
		return environment.getProperty(name);
	}
}
