/*
 * Checks how QueryFilter turns the filters that are set into JPQL. Each non-null filter adds one
 * condition, joined by and. The select query ends with order by a.id desc, while the count query
 * has no ordering. getProperties holds one named parameter per condition, and setting a filter
 * back to null removes both again.
 */
package com.ge.ams.audit.util;

import static org.junit.Assert.assertEquals;

import com.ge.ams.audit.entities.AuditObjectChange;
import com.ge.ams.audit.entities.AuditObjectDetail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class QueryFilterTest {

	@Test
	public void onlyFiltersThatAreSetBecomeConditions() {
		// actions becomes an in list and identifier's * becomes a like with %; userId(null) adds
		// nothing.
		QueryFilter<AuditObjectDetail> filter = new QueryFilter<>(AuditObjectDetail.class)
				.actions(Arrays.asList("create", "update")).identifier("doc*").tenantId("t1").userId(null);
		String where = "AuditObjectDetail a where a.action in (:action) and a.identifier like :identifier "
				+ "and a.tenantId = :tenantId ";
		assertEquals("select a from " + where + "order by a.id desc", filter.getQueryString());
		assertEquals("select count(a) from " + where, filter.getCountQueryString());
		Map<String, Object> expected = new HashMap<>();
		expected.put("action", Arrays.asList("create", "update"));
		expected.put("identifier", "doc%");
		expected.put("tenantId", "t1");
		assertEquals(expected, filter.getProperties());

		filter.identifier(null).actions(null);
		assertEquals("select count(a) from AuditObjectDetail a where a.tenantId = :tenantId ", filter.getCountQueryString());
		assertEquals(1, filter.getProperties().size());
	}

	@Test
	public void bothTimeBoundsApplyUnderTheirOwnNames() {
		// before gives a strict timestamp < and after a strict timestamp >, each with its own
		// parameter, so both bounds hold together.
		QueryFilter<AuditObjectChange> filter = new QueryFilter<>(AuditObjectChange.class).before(20L).after(10L)
				.elementUri("u.*.name");
		assertEquals("select a from AuditObjectChange a where a.timestamp < :before and a.timestamp > :after "
				+ "and a.elementUri like :elementUri order by a.id desc", filter.getQueryString());
		assertEquals(20L, filter.getProperties().get("before"));
		assertEquals(10L, filter.getProperties().get("after"));
		assertEquals("u.%.name", filter.getProperties().get("elementUri"));
	}

	@Test
	public void withoutFiltersThereIsNoWhereClause() {
		QueryFilter<AuditObjectDetail> filter = new QueryFilter<>(AuditObjectDetail.class);
		assertEquals("select a from AuditObjectDetail a order by a.id desc", filter.getQueryString());
	}
}
