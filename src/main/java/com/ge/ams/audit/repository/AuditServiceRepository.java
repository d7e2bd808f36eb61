/*
 * Persistence operations for audit records: lookup by id, filtered paging and counting over a
 * generic entity type, and batch insertion that returns the record ids.
 */
package com.ge.ams.audit.repository;

import com.ge.ams.audit.entities.AuditObjectDetail;
import com.ge.ams.audit.util.QueryFilter;

import java.util.List;

/**
 * The access to Audit service
 */
public interface AuditServiceRepository {

    AuditObjectDetail getAuditObjectDetail(long id);
    <T> List<T> query(QueryFilter<T> queryFilter, int offset, int max);
    List<Long> updateAuditRecord(List<AuditObjectDetail> auditObjectDetails);
    <T> Long count(QueryFilter<T> queryFilter);

}
