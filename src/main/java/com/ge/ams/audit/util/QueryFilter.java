/*
 * Builds a query string, a matching count query and the named-parameter values over the entity
 * class T from optional filter values. Each fluent setter stores one value and marks the filter
 * dirty. The getters call generate, which rebuilds all three results only when something changed
 * since the last build. A null value leaves its condition out. Setters may be called in any order,
 * because generate always emits conditions in one fixed order.
 */
package com.ge.ams.audit.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFilter<T> {

	/* conditions for the named parameters */
	public static final String EQUALS = " = :%s";
	public static final String GREATER_THAN = " > :%s";
	public static final String LESS_THAN = " < :%s";
	public static final String LIKE = " like :%s";
	public static final String IN = " in (:%s)";

	/* values of the named parameters */
	private List<String> actions;
	private Long auditId;
	private String identifier;
	private String reason;
	private String tenantId;
	private Long before;
	private Long after;
	private String userId;
	private Long versionId;
	private List<String> elementActions;
	private String elementUri;
	private String elementNewValue;
	private String elementOldValue;

	private Class<T> clazz;
	private String queryString;
	private String countQueryString;
	private Map<String, Object> properties;
	/**
	 * Starts true so that the first getter call builds the query even when no filter was set.
	 */
	private boolean isDirty = true;

	public QueryFilter<T> actions(List<String> actions) {
		this.actions = actions;
		dirty();
		return this;
	}

	public QueryFilter<T> auditId(Long auditId) {
		this.auditId = auditId;
		dirty();
		return this;
	}

	public QueryFilter<T> identifier(String identifier) {
		this.identifier = identifier;
		dirty();
		return this;
	}

	public QueryFilter<T> reason(String reason) {
		this.reason = reason;
		dirty();
		return this;
	}

	public QueryFilter<T> tenantId(String tenantId) {
		this.tenantId = tenantId;
		dirty();
		return this;
	}

	public QueryFilter<T> before(Long before) {
		this.before = before;
		dirty();
		return this;
	}

	public QueryFilter<T> after(Long after) {
		this.after = after;
		dirty();
		return this;
	}

	public QueryFilter<T> userId(String userId) {
		this.userId = userId;
		dirty();
		return this;
	}

	public QueryFilter<T> versionId(Long versionId) {
		this.versionId = versionId;
		dirty();
		return this;
	}

	public QueryFilter<T> elementAction(List<String> elementActions) {
		this.elementActions = elementActions;
		dirty();
		return this;
	}

	public QueryFilter<T> elementUri(String elementUri) {
		this.elementUri = elementUri;
		dirty();
		return this;
	}

	public QueryFilter<T> elementNewValue(String elementNewValue) {
		this.elementNewValue = elementNewValue;
		dirty();
		return this;
	}

	public QueryFilter<T> elementOldValue(String elementOldValue) {
		this.elementOldValue = elementOldValue;
		dirty();
		return this;
	}

	private void dirty() {
		this.isDirty = true;
	}

	public QueryFilter(Class<T> clazz) {
		this.clazz = clazz;
	}

	private void generate() {
		if (!isDirty) {
			return;
		}
		// A new map is made on each rebuild, so a map returned earlier by getProperties keeps its
		// old values.
		properties = new HashMap<>();
		boolean appended = false;
		// build from clause
		StringBuilder query = new StringBuilder();
		// With no filters and an entity class whose simple name is X, the full query becomes
		// "select a from X a order by a.id desc".
		query.append(clazz.getSimpleName()).append(" a ");

		/* fetch the properties from the filters applied */
		/* audit data */
		appended = appendQuery("action", "action", actions, appended, IN, query) | appended;
		appended = appendQuery("identifier", "identifier", identifier,
				appended, LIKE, query) | appended;
		appended = appendQuery("reason", "reason", reason, appended, LIKE, query) | appended;
		appended = appendQuery("tenantId", "tenantId", tenantId, appended,
				EQUALS, query) | appended;
		// before and after both constrain a.timestamp but bind under separate keys, so both bounds
		// can apply together. Setting both gives "a.timestamp < :before and a.timestamp > :after".
		appended = appendQuery("timestamp", "before", before, appended,
				LESS_THAN, query) | appended;
		appended = appendQuery("timestamp", "after", after, appended,
				GREATER_THAN, query) | appended;
		appended = appendQuery("userId", "userId", userId, appended, EQUALS, query) | appended;
		appended = appendQuery("versionId", "versionId", versionId, appended,
				EQUALS, query) | appended;
		appended = appendQuery("auditId", "auditId", auditId, appended, EQUALS, query) | appended;

		/* element data */
		appended = appendQuery("elementAction", "elementAction",
				elementActions, appended, IN, query)| appended;
		appended = appendQuery("elementUri", "elementUri", elementUri, appended,
				LIKE, query) | appended;
		appended = appendQuery("elementNewValue", "elementNewValue",
				elementNewValue, appended, LIKE, query) | appended;
		appended = appendQuery("elementOldValue", "elementOldValue",
				elementOldValue, appended, LIKE, query) | appended;

		// build count query
		countQueryString = "select count(a) from " + query.toString();

		// build full query
		queryString = "select a from " + query
				.append("order by a.id desc").toString();
		isDirty = false;

	}

	private boolean appendQuery(String field, String key, Object value,
			boolean appended, String condition, StringBuilder sb) {
		if (value != null) {
			sb.append(appended ? "and " :"where ");
			// Each condition ends with a space, which separates it from the next "and" or from the
			// final "order by".
			sb.append("a.").append(field).append(String.format(condition, key)).append(" ");
			// For LIKE conditions each "*" becomes the SQL wildcard "%", so identifier "ab*" binds
			// as "ab%". Every LIKE value is cast to String, while other conditions bind the value
			// unchanged. An empty list is still non-null, so it still adds an IN condition.
			properties.put(key, condition.equals(LIKE) ? ((String) value).replaceAll("\\*", "%") : value);
			return true;
		}
		return false;
	}

	public String getQueryString() {
		generate();
		return queryString;
	}

	public String getCountQueryString() {
		generate();
		return countQueryString;
	}

	public Map<String, Object> getProperties() {
		generate();
		return properties;
	}

	public Class<T> getClazz() {
		generate();
		return clazz;
	}

}
