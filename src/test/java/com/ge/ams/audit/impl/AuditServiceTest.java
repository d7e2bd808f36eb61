package com.ge.ams.audit.impl;

import static org.junit.Assert.assertEquals;

import com.ge.dsp.stub.AuditHost;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The service as the README starts it: in the host stand-in, over PostgreSQL, called over HTTP.
 */
public class AuditServiceTest {

	private static ConfigurableApplicationContext host;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("dsp.webservice.port", String.valueOf(socket.getLocalPort()));
		}
		host = AuditHost.start();
		base = "http://localhost:" + System.getProperty("dsp.webservice.port") + "/audit";
	}

	@AfterClass
	public static void stop() {
		host.close();
	}

	private static HttpResponse<String> get(String user, String path, String range) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
		if (user != null) {
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(
					(user + ":" + user + "-secret").getBytes(StandardCharsets.UTF_8)));
		}
		if (range != null) {
			request.header("Range", range);
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void startedServiceAnswersListedUsersOnly() throws Exception {
		HttpResponse<String> response = get("alice", "?filter=identifier=none-" + System.nanoTime(), null);
		assertEquals(200, response.statusCode());
		assertEquals("items", response.headers().firstValue("Accept-Ranges").orElse(null));
		assertEquals(401, get(null, "", null).statusCode());
	}
}
