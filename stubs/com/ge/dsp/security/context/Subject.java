package com.ge.dsp.security.context;

import java.util.List;

/**
 * Stand-in for the hosting platform's subject: the attributes of one identity of the caller.
 */
public class Subject {

	private final List<Attribute> attributes;

	public Subject(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}
}
