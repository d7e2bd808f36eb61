/*
 * Runs the audit service end to end over HTTP. start() picks a free port, starts the host context
 * and inserts three records once: two of tenant-a under alice and one of tenant-b under bob; every
 * test then reads them. send() sets the credentials, an optional Range header and an optional JSON
 * POST body. json() and texts() flatten answers into lists of space-joined fields to compare. All
 * tests share this static state and the database, so a test that writes (a repeated id, a refused
 * tenant) must leave the first three records as they were.
 */
package com.ge.ams.audit.impl;

import static org.junit.Assert.assertEquals;

import com.ge.dsp.stub.AuditHost;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The service as the README starts it: in the host stand-in, over PostgreSQL, called over HTTP.
 * Each run stores records under ids and an identifier of its own.
 */
public class AuditServiceTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Ten times the clock in milliseconds, so ids BASE+1 to BASE+9 never meet those of a run
	 * started even a millisecond earlier: that run's largest id is at most (t-1)*10+9 = t*10-1.
	 */
	private static final long BASE = System.currentTimeMillis() * 10;
	/**
	 * Unique per run, so identifier filters find only this run's records.
	 */
	private static final String DOC = "doc-" + BASE;
	/**
	 * 300 'x' characters, longer than a stored patch value may be (see the 252-character cut
	 * below).
	 */
	private static final String LONG_VALUE = new String(new char[300]).replace('\0', 'x');

	private static ConfigurableApplicationContext host;
	private static String base;
	private static HttpResponse<String> inserted;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the OS pick a free port. The socket is closed again before the host binds
		// the port, and the property must be set before AuditHost.start() reads it.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("dsp.webservice.port", String.valueOf(socket.getLocalPort()));
		}
		host = AuditHost.start();
		base = "http://localhost:" + System.getProperty("dsp.webservice.port") + "/audit";
		// Record 1 has a JSON null oldValue. Record 2 changes name, drops gone and adds tags.
		// inserted keeps alice's answer for the insert test.
		inserted = send("alice", "", null, "[" + record(1, "tenant-a", 1000, "create", "null",
				"{\"name\":\"n\",\"note\":\"" + LONG_VALUE + "\"}") + ","
				+ record(2, "tenant-a", 2000, "update", "{\"name\":\"n\",\"gone\":1}", "{\"name\":\"m\",\"tags\":[true]}") + "]");
		send("bob", "", null, "[" + record(3, "tenant-b", 1500, "update", "{}", "{\"b\":1}") + "]");
	}

	@AfterClass
	public static void stop() {
		host.close();
	}

	/**
	 * oldValue and newValue are given as JSON text and sent as JSON strings. The exception is the
	 * text "null", which is sent as a JSON null. The record gets id BASE+id, userId "u"+id and
	 * versionId id.
	 */
	private static String record(long id, String tenant, long timestamp, String action, String oldValue, String newValue)
			throws Exception {
		return "{\"id\":" + (BASE + id) + ",\"userId\":\"u" + id + "\",\"tenantId\":\"" + tenant + "\",\"timestamp\":"
				+ timestamp + ",\"reason\":\"reason " + id + "\",\"action\":\"" + action + "\",\"identifier\":\"" + DOC
				+ "\",\"versionId\":" + id + ",\"oldValue\":" + ("null".equals(oldValue) ? oldValue : MAPPER.writeValueAsString(oldValue))
				+ ",\"newValue\":" + MAPPER.writeValueAsString(newValue) + "}";
	}

	/**
	 * A null user sends no Authorization header, and the password is always the user name plus
	 * "-secret". A body makes the request a JSON POST; without one it is a GET.
	 */
	private static HttpResponse<String> send(String user, String path, String range, String body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
		if (user != null) {
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(
					(user + ":" + user + "-secret").getBytes(StandardCharsets.UTF_8)));
		}
		if (range != null) {
			request.header("Range", range);
		}
		if (body != null) {
			request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static JsonNode json(HttpResponse<String> response) throws Exception {
		return MAPPER.readTree(response.body());
	}

	/**
	 * An item that lacks a field gives "-". So a removed patch with no new value reads as "removed
	 * doc.gone - 1".
	 */
	private static List<String> texts(JsonNode items, String... fields) {
		List<String> texts = new ArrayList<>();
		for (JsonNode item : items) {
			StringBuilder text = new StringBuilder();
			for (String field : fields) {
				text.append(text.length() == 0 ? "" : " ").append(item.has(field) ? item.get(field).asText() : "-");
			}
			texts.add(text.toString());
		}
		return texts;
	}

	@Test
	public void startedServiceAnswersListedUsersOnly() throws Exception {
		// A filter that matches nothing is still answered 200 and still advertises item ranges.
		HttpResponse<String> response = send("alice", "?filter=identifier=none-" + BASE, null, null);
		assertEquals(200, response.statusCode());
		assertEquals("items", response.headers().firstValue("Accept-Ranges").orElse(null));
		assertEquals(401, send(null, "", null, null).statusCode());
	}

	@Test
	public void insertStoresEachRecordWithOnePatchPerChangedField() throws Exception {
		// Insert answers the ids it stored as a JSON array, in input order.
		assertEquals("[" + (BASE + 1) + "," + (BASE + 2) + "]", inserted.body());

		JsonNode records = json(send("alice", "/" + (BASE + 2), null, null));
		assertEquals(1, records.size());
		assertEquals("{\"name\":\"n\",\"gone\":1}", records.get(0).get("oldValue").asText());
		assertEquals("{\"name\":\"m\",\"tags\":[true]}", records.get(0).get("newValue").asText());
		// Array elements are numbered from 1, so the first element of tags is tags.1.
		assertEquals(List.of("removed " + DOC + ".gone - 1", "added " + DOC + ".tags.1 true -", "modified " + DOC + ".name m n"),
				texts(records.get(0).get("patches"), "elementAction", "elementUri", "elementNewValue", "elementOldValue"));

		JsonNode created = json(send("alice", "/" + (BASE + 1), null, null)).get(0);
		assertEquals("{}", created.get("oldValue").asText());
		// Record 1's null oldValue was stored as "{}", so every field of its newValue is a patch
		// of kind added. note's 300 characters are cut to 252 and followed by "...".
		assertEquals(List.of("added " + DOC + ".note " + LONG_VALUE.substring(0, 252) + "...", "added " + DOC + ".name n"),
				texts(created.get("patches"), "elementAction", "elementUri", "elementNewValue"));
	}

	@Test
	public void repeatedInsertStoresNothingNew() throws Exception {
		// This sends id BASE+2 again with other content: the id is answered, but the stored record
		// keeps its action update and its 3 patches.
		HttpResponse<String> again = send("alice", "", null,
				"[" + record(2, "tenant-a", 9000, "delete", "{}", "{\"other\":1}") + "]");
		assertEquals("[" + (BASE + 2) + "]", again.body());
		JsonNode record = json(send("alice", "/" + (BASE + 2), null, null)).get(0);
		assertEquals("update", record.get("action").asText());
		assertEquals(3, record.get("patches").size());
	}

	@Test
	public void insertForAnotherTenantIsForbidden() throws Exception {
		// alice may not insert for tenant-b, and the refusal stores nothing, so bob finds no
		// record with that id.
		assertEquals(403, send("alice", "", null, "[" + record(4, "tenant-b", 4000, "create", "{}", "{\"a\":1}") + "]").statusCode());
		assertEquals(404, send("bob", "/" + (BASE + 4), null, null).statusCode());
	}

	@Test
	public void recordOfAnotherTenantOrUnknownIdIsNotFound() throws Exception {
		// Another tenant's record is answered 404, the same as an id that was never stored, not
		// 403.
		assertEquals(404, send("bob", "/" + (BASE + 1), null, null).statusCode());
		assertEquals(404, send("alice", "/" + (BASE + 9), null, null).statusCode());
	}

	@Test
	public void queryAnswersTheTenantsRecordsNewestFirstPageByPage() throws Exception {
		// A trailing * matches any rest of the identifier; the answer lists BASE+2 before BASE+1.
		HttpResponse<String> all = send("alice", "?filter=identifier=doc-" + BASE + "*", null, null);
		assertEquals(200, all.statusCode());
		// Content-Range reads items first-last/total; an answer that covers the whole total is
		// 200.
		assertEquals("items 0-1/2", all.headers().firstValue("Content-Range").orElse(null));
		assertEquals(List.of((BASE + 2) + " u2", (BASE + 1) + " u1"), texts(json(all), "id", "userId"));

		// items=1-5 against a total of 2 is clamped to 1-1, and the part answer is 206.
		HttpResponse<String> page = send("alice", "?filter=identifier=" + DOC, "items=1-5", null);
		assertEquals(206, page.statusCode());
		assertEquals("items 1-1/2", page.headers().firstValue("Content-Range").orElse(null));
		assertEquals(List.of(String.valueOf(BASE + 1)), texts(json(page), "id"));

		// Filter terms are split at ':'. The two action terms are alternatives, while all the
		// other terms must hold. after=999 and before=1001 bound the timestamp strictly, so only
		// record 1 (timestamp 1000) matches.
		String filter = "?filter=identifier=" + DOC + ":action=create:action=delete:after=999:before=1001:userId=u1:versionId=1:reason=reason*";
		assertEquals(List.of(String.valueOf(BASE + 1)), texts(json(send("alice", filter, null, null)), "id"));
		// Under the same identifier, bob sees only tenant-b's record 3.
		assertEquals(List.of(String.valueOf(BASE + 3)), texts(json(send("bob", "?filter=identifier=" + DOC, null, null)), "id"));
	}

	@Test
	public void rangePastTheTotalOrFilterWithoutValueIsRefused() throws Exception {
		// items=2-3 starts at the total of 2, so nothing can be served.
		assertEquals(416, send("alice", "?filter=identifier=" + DOC, "items=2-3", null).statusCode());
		// A filter term without '=' is refused with 400.
		assertEquals(400, send("alice", "?filter=identifier=" + DOC + ":action", null, null).statusCode());
	}

	@Test
	public void queryPatchesAnswersTheTenantsChangeRows() throws Exception {
		// The total is 4: record 2's removed and added patches and record 1's two added ones.
		// Record 3 belongs to tenant-b, and modified patches are filtered out.
		HttpResponse<String> patches = send("alice", "/patches?filter=identifier=" + DOC
				+ ":elementAction=added:elementAction=removed:elementUri=" + DOC + ".*", "items=0-1", null);
		assertEquals(206, patches.statusCode());
		assertEquals("items 0-1/4", patches.headers().firstValue("Content-Range").orElse(null));
		// Here the missing side of a patch comes back as empty text rather than absent, so texts
		// writes an empty word and the line gets a double space.
		assertEquals(List.of((BASE + 2) + " removed " + DOC + ".gone  1", (BASE + 2) + " added " + DOC + ".tags.1 true "),
				texts(json(patches), "auditId", "elementAction", "elementUri", "elementNewValue", "elementOldValue"));

		String byValue = "/patches?filter=auditId=" + (BASE + 2) + ":elementNewValue=m:elementOldValue=n";
		// Value filters match record 2's name, which changed from n to m.
		assertEquals(List.of(DOC + ".name"), texts(json(send("alice", byValue, null, null)), "elementUri"));
		// A record id of another tenant gives an empty list rather than an error.
		assertEquals(List.of(), texts(json(send("bob", "/patches?filter=auditId=" + (BASE + 2), null, null)), "elementUri"));
	}
}
