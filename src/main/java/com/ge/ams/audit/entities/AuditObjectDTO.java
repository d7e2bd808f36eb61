/*
 * Read-side view of an audit entry whose JSON output leaves out null fields. It is built either
 * from one AuditObjectChange, which fills the element fields, or from an AuditObjectDetail, which
 * fills the whole old and new values. The two-argument constructor also adds a patches list made
 * from the given changes. Only the chosen source's fields are set, so the rest stay null and drop
 * out of the JSON.
 */
package com.ge.ams.audit.entities;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Simple value object
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AuditObjectDTO extends AuditRecord {

    /**
     * Used in place of null element values, so they serialize as empty strings instead of being
     * left out.
     */
    public static final String BLANK = "";

    private Long id;
    private Long auditId;
    private String elementUri;
    private String elementNewValue;
    private String elementOldValue;
    private List<Patch> patches;
    private String oldValue;
    private String newValue;
    private String elementAction;

    /**
     * Delegates to the detail constructor, then wraps each change in a Patch in list order; an
     * empty list gives an empty patches list rather than null.
     */
    public AuditObjectDTO(AuditObjectDetail detail, List<AuditObjectChange> auditObjectChanges) {
        this(detail);
        patches = new ArrayList<>();
        for (AuditObjectChange aoc:auditObjectChanges) {
            patches.add(new Patch(aoc));
        }
    }

    public AuditObjectDTO(AuditObjectChange record) {

        super(
                record.getAction(),
                record.getIdentifier(),
                record.getReason(),
                record.getTenantId(),
                record.getTimestamp(),
                record.getUserId(),
                record.getVersionId()
        );
        this.id = record.getId();
        this.auditId = record.getAuditId();
        // Unlike elementUri and elementAction, nulls here become BLANK, so these two keys are
        // always present when built from a change.
        this.elementNewValue = record.getElementNewValue() == null ? BLANK : record.getElementNewValue();
        this.elementOldValue = record.getElementOldValue() == null ? BLANK : record.getElementOldValue();
        this.elementUri = record.getElementUri();
        this.elementAction = record.getElementAction();
    }

    public AuditObjectDTO(AuditObjectDetail record) {
        super(
                record.getAction(),
                record.getIdentifier(),
                record.getReason(),
                record.getTenantId(),
                record.getTimestamp(),
                record.getUserId(),
                record.getVersionId()
        );
        this.id = record.getId();
        this.newValue = record.getNewValue();
        this.oldValue = record.getOldValue();
    }

    public String getElementAction() {
        return elementAction;
    }

    public String getElementUri() {
        return elementUri;
    }

    public List<Patch> getPatches() {
        return patches;
    }

    public String getNewValue() {
        return newValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getElementNewValue() {
        return elementNewValue;
    }

    public String getElementOldValue() {
        return elementOldValue;
    }

    public Long getAuditId() {
        return auditId;
    }

    public Long getId() {
        return id;
    }
}
