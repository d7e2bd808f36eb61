/*
 * Maps one audit entry, with its old and new object values stored as large text, to the
 * audit_object_detail table; the shared audit fields go to the AuditRecord constructor, and JSON
 * input is built by AuditObjectDetailDeserialize.
 */
package com.ge.ams.audit.entities;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@Entity
@Table(name="audit_object_detail")
@JsonDeserialize(using = AuditObjectDetailDeserialize.class)
public class AuditObjectDetail extends AuditRecord {
	
	@Id
	private Long id;
	
	@Lob
	private String oldValue;
	
	@Lob
	private String newValue;
	
	/**
	 * No-argument constructor for JPA, which instantiates the entity before filling its fields.
	 */
	protected AuditObjectDetail(){
	}
	
	public AuditObjectDetail(String action, Long id, String identifier,
			String reason, String tenantId, Long timestamp, String userId, 
			Long versionId, String newValue, String oldValue) {

		super(action, identifier, reason, tenantId, timestamp, 
				userId, versionId);
		
		this.id = id;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	
	public String getNewValue() {
		return newValue;
	}
	
	public String getOldValue() {
		return oldValue;
	}

	public Long getId() {
		return id;
	}
}
