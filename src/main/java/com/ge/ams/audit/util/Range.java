package com.ge.ams.audit.util;

import java.util.List;
import java.util.regex.Pattern;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * This class contains the information for paging the result
 * 
 * This has simple pagination: Range: items=0-4
 * Content-Range: items 0-4/100
 * 
 **/
public class Range {

	/* constants */
	public static final String ITEMS = "items";
	public static final String SPACE = " ";
	public static final String EQUALS = "=";
	public static final String HYPHEN = "-";
	public static final String SLASH = "/";
	public static final String CONTENT_RANGE = "Content-Range";
	public static final String ACCEPT_RANGES = "Accept-Ranges";
	public static final Integer MAX_RECORD = 100; // 100 records default
	/* status code */
	public static final Integer OK = 200;
	public static final Integer REQUESTED_RANGE_NOT_SATISFIABLE = 416;
	public static final Integer PARTIAL = 206;
	/* variables */
	private Integer offset;
	private Integer size = MAX_RECORD;
	private Long total;
	private int status = OK;
	private String contentRange;
	private List<String> ranges;

	public Range() {
		// do nothing.
	}

	public Range(List<String> ranges, long total) {
		this.total = total;
		this.ranges = ranges;
		init();
	}

	/**
	 * private method to set appropriate values of the variables
	 */
	private void init() {
		String rangeString = getItemString(ranges);
		// Only one closed "items=N-M" range is honoured. Open ranges like "items=5-", malformed
		// values or no header fall back to the first page.
		if (rangeString != null && Pattern.matches("\\d+-\\d+", rangeString)) {
			initStandardTypeRangeHeader(rangeString);
		} else {
			initDefault();
		}
	}

	private String getItemString(List<String> ranges) {
		if (ranges == null)
			return null;
		String itemPrefix = ITEMS + EQUALS; // items=0-4
		for (String range : ranges) {
			// Spaces are dropped so "items = 0-4" still matches. The first value with the prefix
			// wins.
			range = range.replaceAll(SPACE, "");
			if (range.startsWith(itemPrefix)) {
				range = range.substring(itemPrefix.length());
				return range;
			}
		}

		return null;
	}

	/**
	 * used to initiate standard type ranges request 
	 * items=offset-last
	 * @param rangeString
	 * offset-last
	 */
	private void initStandardTypeRangeHeader(String rangeString) {
		String[] split = rangeString.split(HYPHEN);
		// Digits beyond int range make parseInt throw NumberFormatException.
		this.offset = Integer.parseInt(split[0]);
		int end = Integer.parseInt(split[1]);

		// if requested range is invalid then throw
		// RequestedRangeNotSatisfiable exception
		if (offset >= total) {
			throw new WebApplicationException(REQUESTED_RANGE_NOT_SATISFIABLE);
		}
		if (end < offset) {
			throw new WebApplicationException(REQUESTED_RANGE_NOT_SATISFIABLE);
		}

		// Clamp to the last record, then to MAX_RECORD. E.g. items=90-200, total 150 gives size 60
		// and "items 90-149/150" (206). items=0-199, total 300 gives size 100 and "items
		// 0-99/300".
		end = (int) Math.min(end, total - 1);
		this.size = end - offset + 1;
		this.size = Math.min(size, MAX_RECORD);
		// 200 only when the page covers the whole total.
		status = size.intValue() == total.intValue() ? OK : PARTIAL;
		// content range display end as size - 1.
		contentRange = ITEMS + SPACE + offset + HYPHEN + (offset + size - 1)
				+ SLASH + total;
	}

	/**
	 * used when no standard range is requested; returns the first page
	 */
	private void initDefault() {
		/* initiating default values if there is no matching range type */
		this.offset = 0;
		// The min with 100 keeps the cast to int in range.
		this.size = (int) Math.min(MAX_RECORD, total);
		this.size = Math.max(size, 0); /* minimum value of the size is 0 */
		status = size < total ? PARTIAL : OK;
		// With total 0 this gives size 0, status 200 and "items 0-0/0".
		contentRange = ITEMS + SPACE + offset + HYPHEN + Math.max(size - 1, 0)
				+ SLASH + total;

	}

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}

	public Response.ResponseBuilder createResponse(Object entity) {
		Response.ResponseBuilder response = Response.status(status);
		if (contentRange != null) {
			response.header(CONTENT_RANGE, contentRange);
		}
		if (entity != null) {
			response.entity(entity);
		}
		// Sent on every response, paged or not.
		response.header(ACCEPT_RANGES, ITEMS);
		return response;
	}
}
