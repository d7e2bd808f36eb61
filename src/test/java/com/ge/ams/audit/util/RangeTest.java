/*
 * Checks how Range reads the Range headers against a total. Only a closed items=first-last value
 * is used; without one the first page is served. Pages hold at most 100 items and are clamped to
 * the total. The answer is 206 when it covers less than the total and 200 otherwise. A range that
 * starts at or past the total, or ends before it starts, throws 416.
 */
package com.ge.ams.audit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class RangeTest {

	private static void assertPage(List<String> ranges, long total, int offset, int size, int status, String contentRange) {
		Range range = new Range(ranges, total);
		assertEquals(offset, range.getOffset());
		assertEquals(size, range.getSize());
		Response response = range.createResponse(null).build();
		assertEquals(Range.ITEMS, response.getHeaderString(Range.ACCEPT_RANGES));
		assertEquals(status, response.getStatus());
		assertEquals(contentRange, response.getHeaderString(Range.CONTENT_RANGE));
	}

	@Test
	public void withoutClosedRangeServesTheFirstPage() {
		// 150 items without a range give items 0-99, which is part of the total, so 206.
		assertPage(null, 150, 0, 100, 206, "items 0-99/150");
		assertPage(Arrays.asList("items=5-"), 5, 0, 5, 200, "items 0-4/5");
		// A total of zero still reports items 0-0/0 with size 0.
		assertPage(Collections.<String>emptyList(), 0, 0, 0, 200, "items 0-0/0");
	}

	@Test
	public void closedRangeIsClampedToTheTotalAndToOneHundred() {
		// The bytes value is skipped, and spaces around '=' are accepted. 90-200 is clamped to
		// 90-149, which is 60 items.
		assertPage(Arrays.asList("bytes=0-1", "items = 90-200"), 150, 90, 60, 206, "items 90-149/150");
		// Asking for 200 items gets 100.
		assertPage(Arrays.asList("items=0-199"), 300, 0, 100, 206, "items 0-99/300");
		assertPage(Arrays.asList("items=0-9"), 10, 0, 10, 200, "items 0-9/10");
	}

	@Test
	public void rangeOutsideTheTotalIsNotSatisfiable() {
		for (String range : new String[] {"items=10-19", "items=5-4"}) {
			try {
				new Range(Arrays.asList(range), 10);
				fail(range);
			} catch (WebApplicationException e) {
				assertEquals(416, e.getResponse().getStatus());
			}
		}
	}
}
