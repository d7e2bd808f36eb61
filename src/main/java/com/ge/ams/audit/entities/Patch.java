/*
 * Carries one element-level change (action, URI, old and new value) as a value for JSON output. It
 * is built either from four strings or from an AuditObjectChange. Jackson's NON_NULL inclusion
 * drops null properties, so id is left out for patches built from strings.
 */
package com.ge.ams.audit.entities;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Patch {
    private Long id;
    private String elementAction;
    private String elementUri;
    private String elementOldValue;
    private String elementNewValue;

    /**
     * The new value comes before the old one in the parameter list, and id stays null.
     */
    public Patch(String elementAction, String elementUri, String elementNewValue, String elementOldValue) {
        this.elementAction = elementAction;
        this.elementUri = elementUri;
        this.elementNewValue = elementNewValue;
        this.elementOldValue = elementOldValue;
    }

    /**
     * Also copies id, so only patches built this way carry one.
     */
    public Patch(AuditObjectChange auditObjectChange) {
        this.elementAction = auditObjectChange.getElementAction();
        this.elementUri = auditObjectChange.getElementUri();
        this.elementOldValue = auditObjectChange.getElementOldValue();
        this.elementNewValue = auditObjectChange.getElementNewValue();
        this.id = auditObjectChange.getId();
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

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        // id is left out of this text.
        return "Patch{" +
                "elementAction='" + elementAction + '\'' +
                ", elementUri='" + elementUri + '\'' +
                ", elementOldValue='" + elementOldValue + '\'' +
                ", elementNewValue='" + elementNewValue + '\'' +
                '}';
    }
}
