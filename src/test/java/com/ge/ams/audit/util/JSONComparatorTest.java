/*
 * Checks JSONComparator.diff on two nested documents. Changed leaves come back first as modified
 * and new leaves as added, and removed leaves come last. Each path starts with the given root, is
 * joined by dots and numbers array elements from 1; a missing side is null. a changes from the
 * number 1 to the string "1" and gives no patch, so leaves are compared by their text.
 */
package com.ge.ams.audit.util;

import static org.junit.Assert.assertEquals;

import com.ge.ams.audit.entities.Patch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JSONComparatorTest {

	@Test
	public void diffListsAddedAndModifiedLeavesThenRemovedOnes() throws Exception {
		String oldJson = "{\"a\":1,\"b\":{\"c\":2},\"d\":[5,6],\"f\":\"gone\"}";
		String newJson = "{\"a\":\"1\",\"b\":{\"c\":3},\"d\":[5],\"e\":{\"x\":[true]}}";
		List<String> patches = new ArrayList<>();
		for (Patch patch : JSONComparator.getInstance().diff(oldJson, newJson, "doc")) {
			patches.add(patch.getElementAction() + " " + patch.getElementUri() + " "
					+ patch.getElementNewValue() + " " + patch.getElementOldValue());
		}
		assertEquals(Arrays.asList(
				"modified doc.b.c 3 2",
				"added doc.e.x.1 true null",
				"removed doc.d.2 null 6",
				"removed doc.f null gone"), patches);
	}
}
