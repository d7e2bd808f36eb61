/*
 * Computes a field-level difference between two JSON documents as a list of Patch records. flatten
 * parses a document, and travel walks it recursively, turning each scalar leaf into an entry keyed
 * by its dotted path under objectUri. diff flattens both versions and compares the two maps key by
 * key. The class holds no state, so the shared INSTANCE can serve every caller.
 */
package com.ge.ams.audit.util;

import com.ge.ams.audit.entities.Patch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class JSONComparator {

	private static final JSONComparator INSTANCE = new JSONComparator();

	public static final String PATH_SEPARATOR = ".";

	public static JSONComparator getInstance() {
		return INSTANCE;
	}

	/**
	 * Emits "modified" and "added" patches in the new document's path order, then "removed"
	 * patches in the old document's order. Equal values produce no patch, so identical inputs give
	 * an empty list.
	 */
	public List<Patch> diff(String oldJson, String newJson, String objectUri)
			throws IOException {
		List<Patch> patches = new ArrayList<Patch>();
		Map<String, String> newFields = flatten(newJson, objectUri);
		Map<String, String> oldFields = flatten(oldJson, objectUri);
		for (Entry<String, String> entry : newFields.entrySet()) {
			if (oldFields.containsKey(entry.getKey())) {
				// Values compare as text, so the number 1 and the string "1" at the same path
				// count as equal.
				if (!(oldFields.get(entry.getKey()).equals(entry.getValue()))) {
					patches.add(new Patch("modified", entry.getKey(), entry
							.getValue(), oldFields.get(entry.getKey())));
				}
			} else {
				patches.add(new Patch("added", entry.getKey(), entry.getValue(),
						null));
			}
		}

		for (Entry<String, String> entry : oldFields.entrySet()) {
			if (!(newFields.containsKey(entry.getKey()))) {
				patches.add(new Patch("removed", entry.getKey(), null, entry
						.getValue()));
			}
		}
		return patches;

	}

	public Map<String, String> flatten(String json, String objectUri)
			throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// The LinkedHashMap keeps paths in document order, which sets the order of the patches
		// diff returns.
		return travel(mapper.readTree(json), objectUri,
				new LinkedHashMap<String, String>());
	}

	private Map<String, String> travel(JsonNode node, String parent,
			Map<String, String> flatStructure) {
		if (node instanceof ArrayNode) {
			Iterator<JsonNode> elements = node.getElements();
			// Array positions start at 1: with parent "u", the array ["x","y"] gives "u.1" -> "x"
			// and "u.2" -> "y".
			int i = 1;
			while (elements.hasNext()) {
				JsonNode next = elements.next();
				if (!(next instanceof ObjectNode)
						&& !(next instanceof ArrayNode)) {
					flatStructure.put(parent + PATH_SEPARATOR + i,
							getValueString(next));
				}
				// Recursing into a scalar does nothing, since only arrays and objects are
				// descended. An empty array or object therefore adds no entry at all.
				travel(next, parent + PATH_SEPARATOR + i, flatStructure);
				i++;
			}
		} else if (node instanceof ObjectNode) {
			Iterator<Entry<String, JsonNode>> fields = node.getFields();
			while (fields.hasNext()) {
				Entry<String, JsonNode> next = fields.next();
				if (!(next.getValue() instanceof ObjectNode)
						&& !(next.getValue() instanceof ArrayNode)) {
					flatStructure.put(
							parent + PATH_SEPARATOR + next.getKey(),
							getValueString(next.getValue()));
				}
				travel(next.getValue(),
						parent + PATH_SEPARATOR + next.getKey(), flatStructure);
			}
		}
		return flatStructure;
	}
	
	private String getValueString(JsonNode node) {
		return node.asText();
	}
}
