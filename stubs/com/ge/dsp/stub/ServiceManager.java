package com.ge.dsp.stub;

import com.ge.dsp.core.spi.IServiceManagerService;
import com.ge.dsp.core.spi.annotation.RestfulServiceAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.PreDestroy;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;

/**
 * Stand-in for the hosting platform's service manager. It publishes a service as a JAX-RS service
 * with Apache CXF on localhost, on the port of the system property dsp.webservice.port (8080 by
 * default), under the address of the service's @RestfulServiceAddress, with Jackson's JSON
 * provider. It serves plain HTTP only, even where HTTPS is asked for.
 */
public class ServiceManager implements IServiceManagerService {

	private static final Logger LOG = Logger.getLogger(ServiceManager.class.getName());

	private final List<Server> servers = new ArrayList<>();

	@Override
	public void createRestWebService(Object service, Map<String, String> attributes) {
		JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
		factory.setAddress("http://localhost:" + Integer.getInteger("dsp.webservice.port", 8080) + "/"
				+ service.getClass().getAnnotation(RestfulServiceAddress.class).value());
		factory.setServiceBean(service);
		List<Object> providers = new ArrayList<>();
		providers.add(new JacksonJsonProvider());
		if (Boolean.parseBoolean(attributes.get("com.ge.dsp.webservice.auth.enable"))) {
			providers.add(new BasicAuthFilter());
		}
		factory.setProviders(providers);
		if (Boolean.parseBoolean(attributes.get("com.ge.dsp.webservice.https.enable"))) {
			LOG.warning("HTTPS is asked for; this stand-in serves plain HTTP on localhost");
		}
		servers.add(factory.create());
		LOG.info("Published " + service.getClass().getSimpleName() + " at " + factory.getAddress());
	}

	@PreDestroy
	public void destroy() {
		for (Server server : servers) {
			server.destroy();
		}
	}
}
