package com.ge.dsp.core.spi;

import java.util.Map;

/**
 * Stand-in for the hosting platform's service manager, which publishes a service object as a REST
 * web service; the attributes switch on platform features such as HTTPS and authentication.
 */
public interface IServiceManagerService {

	void createRestWebService(Object service, Map<String, String> attributes);
}
