/*
 * Stores and reads audit entities through a JPA EntityManager inside Spring transactions. Inserts
 * persist each new detail, plus one change row for each patch that JSONComparator finds between
 * the detail's old and new values. Query and count bind the same QueryFilter properties, so a page
 * and its total describe the same set.
 */
package com.ge.ams.audit.impl;

import com.ge.ams.audit.entities.AuditObjectChange;
import com.ge.ams.audit.entities.AuditObjectDetail;
import com.ge.ams.audit.entities.Patch;
import com.ge.ams.audit.repository.AuditServiceRepository;
import com.ge.ams.audit.util.JSONComparator;
import com.ge.ams.audit.util.QueryFilter;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The implementation of {@link AuditServiceRepository}
 */
@Repository
@Transactional
public class AuditServiceRepositoryImpl implements AuditServiceRepository {

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Long> updateAuditRecord(List<AuditObjectDetail> auditObjectDetails) {
        // The whole batch runs in one transaction. A record whose id already exists is left
        // untouched and gets no derived changes, yet its id is still returned, so the returned ids
        // match the input one to one and in order.
        try {
            updateClassLoader();
            List<Long> ids = new ArrayList<>();
            for (AuditObjectDetail auditObjectDetail : auditObjectDetails) {
                AuditObjectDetail detail = entityManager.find(AuditObjectDetail.class, auditObjectDetail.getId());

                if (detail == null) {
                    entityManager.persist(auditObjectDetail);
                    List<Patch> patches = JSONComparator.getInstance().diff(
                            auditObjectDetail.getOldValue(),
                            auditObjectDetail.getNewValue(),
                            auditObjectDetail.getIdentifier());
                    for (Patch patch : patches) {
                        // Each change copies the detail's action, ids, reason, tenant, timestamp,
                        // user and version, plus the patch's element fields, so changes can be
                        // filtered without joining the detail.
                        AuditObjectChange auditObjectChange = new AuditObjectChange(auditObjectDetail.getAction(),
                                auditObjectDetail.getId(), auditObjectDetail.getIdentifier(),
                                auditObjectDetail.getReason(), auditObjectDetail.getTenantId(),
                                auditObjectDetail.getTimestamp(), auditObjectDetail.getUserId(),
                                auditObjectDetail.getVersionId(), patch.getElementAction(),
                                patch.getElementUri(), patch.getElementNewValue(), patch.getElementOldValue());
                        entityManager.persist(auditObjectChange);
                    }
                }
                ids.add(auditObjectDetail.getId());
            }
            return ids;
        } catch (Exception e) {
            // Throwables.propagate rethrows unchecked exceptions as they are and wraps checked
            // ones in RuntimeException, which under Spring's default rule marks the transaction
            // for rollback.
            throw Throwables.propagate(e);
        }
    }

    @Override
    public AuditObjectDetail getAuditObjectDetail(long id) {
        return entityManager.find(AuditObjectDetail.class, id);
    }

    @Override
    public <T> List<T> query(QueryFilter<T> queryFilter, int offset, int max) {
        updateClassLoader();
        // do not attempt to query if max is 0
        if (max == 0) {
            return Collections.emptyList();
        }
        TypedQuery<T> query = entityManager.createQuery(queryFilter.getQueryString(), queryFilter.getClazz());
        // Every filter property is bound as a named parameter, so the names in the query string
        // and in the property map must agree.
        for (Map.Entry<String, Object> entry : queryFilter.getProperties().entrySet()) {
            query.setParameter(entry.getKey(), entry.getValue());
        }
        // offset and max page the result, e.g. offset 20 with max 10 returns rows 21 to 30.
        return query.setFirstResult(offset).setMaxResults(max).getResultList();
    }

    @Override
    public <T> Long count(QueryFilter<T> queryFilter) {
        Query query = entityManager.createQuery(queryFilter.getCountQueryString());
        for (Map.Entry<String, Object> entry : queryFilter.getProperties().entrySet()) {
            query.setParameter(entry.getKey(), entry.getValue());
        }
        // JPQL COUNT yields a Long, hence the cast; the query returns exactly one row.
        return (Long) query.getSingleResult();
    }

    private void updateClassLoader() {
        // Sets the thread's context class loader to the loader of this class, so class lookups
        // during the call that go through the context loader resolve there.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
    }
}
