/*
 * Turns a JSON object into an AuditObjectDetail by reading it as a tree, pulling each field by
 * name and passing them all to the public constructor.
 */
package com.ge.ams.audit.entities;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class AuditObjectDetailDeserialize extends JsonDeserializer<AuditObjectDetail> {

	@Override
	public AuditObjectDetail deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {

		JsonNode node = jp.readValueAsTree();
		
		// Every key must be present: a missing key makes get return null, and the following call
		// throws NullPointerException.
		Long id = node.get("id").asLong();
		String userId = node.get("userId").asText();
		String tenantId = node.get("tenantId").asText();
		Long timestamp = node.get("timestamp").asLong();
		String reason = node.get("reason").asText();
		String action = node.get("action").asText();
		String identifier =  node.get("identifier").asText();
		Long versionId = node.get("versionId").asLong();
		
		String oldValue;
		// A JSON null becomes the empty-object text {} rather than a null string.
		if(node.get("oldValue").isNull()){
			oldValue = "{}";
		}else{
			oldValue = node.get("oldValue").asText();
		}
		
		String newValue;
		if(node.get("newValue").isNull()){
			newValue = "{}";
		}else{
			newValue = node.get("newValue").asText();
		}

		// The constructor takes newValue before oldValue, so the argument order here matters.
		return new AuditObjectDetail(action, id, identifier, reason, tenantId, timestamp, userId, versionId, newValue, oldValue);
	}

}
