package com.ge.dsp.stub;

import com.ge.dsp.security.context.Attribute;
import com.ge.dsp.security.context.DSPSecurityContext;
import com.ge.dsp.security.context.DSPSecurityContextHolder;
import com.ge.dsp.security.context.Subject;
import com.ge.dsp.security.context.SubjectList;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the hosting platform's sign-in. A request needs the HTTP Basic credentials of a
 * user in users.properties (name=password,attribute=value,...), or it is answered 401. For a
 * listed user, the request's thread holds a security context with the user's name as principal
 * and one subject with the user's attributes, until the response.
 */
@Priority(Priorities.AUTHENTICATION)
public class BasicAuthFilter implements ContainerRequestFilter, ContainerResponseFilter {

	private final Properties users = new Properties();

	public BasicAuthFilter() {
		try (InputStream in = BasicAuthFilter.class.getResourceAsStream("/users.properties")) {
			users.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void filter(ContainerRequestContext request) {
		String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
		if (header != null && header.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)),
					StandardCharsets.UTF_8).split(":", 2);
			String[] user = users.getProperty(credentials[0], "").split(",");
			if (credentials.length == 2 && !user[0].isEmpty() && user[0].equals(credentials[1])) {
				List<Attribute> attributes = new ArrayList<>();
				for (int i = 1; i < user.length; i++) {
					String[] attribute = user[i].split("=", 2);
					attributes.add(new Attribute(attribute[0], Collections.<Object>singletonList(attribute[1])));
				}
				SubjectList subjects = new SubjectList();
				subjects.add(new Subject(attributes));
				DSPSecurityContextHolder.setContext(new DSPSecurityContext(() -> credentials[0], subjects));
				return;
			}
		}
		request.abortWith(Response.status(Response.Status.UNAUTHORIZED)
				.header(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=\"audit\"").build());
	}

	@Override
	public void filter(ContainerRequestContext request, ContainerResponseContext response) {
		DSPSecurityContextHolder.clearContext();
	}
}
