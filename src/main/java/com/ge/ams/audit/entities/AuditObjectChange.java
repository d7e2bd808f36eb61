/*
 * Persisted audit row for one element-level change inside an audit entry: the element URI, the
 * action on it and its old and new values, linked by auditId, plus the shared fields handed to
 * AuditRecord. The public constructor clips old and new values so neither is longer than
 * ELEMENT_VALUE_LENGTH characters.
 */
package com.ge.ams.audit.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "audit_object_change")
public class AuditObjectChange extends AuditRecord {

    public static final int ELEMENT_VALUE_LENGTH = 255;
    @Id
    @GeneratedValue
    private Long id;

    public Long getId() {
        return id;
    }

    private Long auditId;
    private String elementAction;

    public Long getAuditId() {
        return auditId;
    }

    public String getElementAction() {
        return elementAction;
    }

    public String getElementUri() {
        return elementUri;
    }

    public String getElementNewValue() {
        return elementNewValue;
    }

    public String getElementOldValue() {
        return elementOldValue;
    }

    private String elementUri;
    private String elementOldValue;
    private String elementNewValue;

    /**
     * No-argument constructor that JPA needs to build instances when loading rows.
     */
    protected AuditObjectChange() {
    }

    /**
     * Values over the limit keep their first 252 characters plus "...", giving exactly 255; for
     * example a 300-character value becomes 252 + 3 = 255. Null and short values pass through
     * unchanged.
     */
    private static String shorten(String value) {
        if (value != null && value.length() > ELEMENT_VALUE_LENGTH) {
            return String.format("%s%s", value.substring(0, ELEMENT_VALUE_LENGTH - 3), "...");
        }
        return value;
    }

    public AuditObjectChange(String action, Long auditId, String identifier, String reason, String tenantId, Long timestamp, String userId, Long versionId,
                             String elementAction, String elementUri, String elementNewValue, String elementOldValue) {
        super(action, identifier, reason, tenantId, timestamp, userId, versionId);
        this.auditId = auditId;
        this.elementAction = elementAction;
        this.elementUri = elementUri;
        this.elementNewValue = shorten(elementNewValue);
        this.elementOldValue = shorten(elementOldValue);
    }
}
