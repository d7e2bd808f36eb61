/*
 * Reads a whole audit record from JSON with Jackson's ObjectMapper into AuditObjectDetail. It
 * checks that a JSON null oldValue comes back as the text "{}" while the other fields keep their
 * values.
 */
package com.ge.ams.audit.entities;

import static org.junit.Assert.assertEquals;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class AuditObjectDetailDeserializeTest {

	@Test
	public void jsonNullValueBecomesAnEmptyObject() throws Exception {
		// newValue is a JSON string that holds escaped JSON, so the getter returns the inner text
		// {"a":1} as it is, not parsed.
		AuditObjectDetail detail = new ObjectMapper().readValue("{\"id\":7,\"userId\":\"u\",\"tenantId\":\"t\","
				+ "\"timestamp\":100,\"reason\":\"r\",\"action\":\"create\",\"identifier\":\"doc\",\"versionId\":2,"
				+ "\"oldValue\":null,\"newValue\":\"{\\\"a\\\":1}\"}", AuditObjectDetail.class);
		assertEquals(Long.valueOf(7), detail.getId());
		assertEquals("{}", detail.getOldValue());
		assertEquals("{\"a\":1}", detail.getNewValue());
		assertEquals("create", detail.getAction());
		assertEquals("t", detail.getTenantId());
		assertEquals(Long.valueOf(2), detail.getVersionId());
	}
}
