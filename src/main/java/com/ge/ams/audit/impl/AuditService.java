/*
 * Serves the audit REST endpoints and scopes every operation to the tenant read from the caller's
 * security context. Writes first check that each submitted record carries that tenant, then pass
 * the batch to the repository. Reads decode the colon-separated "filter" query parameter into a
 * multimap and build a QueryFilter pinned to the tenant. They count the matches, let Range turn
 * the Range header and that count into an offset and size, fetch that page and wrap each entity in
 * an AuditObjectDTO. Lookup by id returns the detail together with all of its recorded changes.
 */
package com.ge.ams.audit.impl;

import com.ge.ams.audit.dsp.SecurityContextHelper;
import com.ge.ams.audit.entities.AuditObjectChange;
import com.ge.ams.audit.entities.AuditObjectDTO;
import com.ge.ams.audit.entities.AuditObjectDetail;
import com.ge.ams.audit.repository.AuditServiceRepository;
import com.ge.ams.audit.rest.AuditServiceRest;
import com.ge.ams.audit.util.QueryFilter;
import com.ge.ams.audit.util.Range;
import com.ge.ams.common.service.Configurator;
import com.ge.ams.common.service.Logger;
import com.ge.ams.common.service.LoggerFactory;
import com.ge.dsp.core.spi.annotation.RestfulServiceAddress;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The implementation of {@link AuditServiceRest}
 */
@RestfulServiceAddress("audit")
@Component
public class AuditService implements AuditServiceRest {

    /**
     * Configuration key whose value names the security attribute that holds the caller's tenant
     * id.
     */
    public static final String TENANT_ID_MAPPING = "ams.security.attribute.mapping.tenantid";
    /**
     * Separates name=value pairs inside the filter parameter, e.g. action=CREATE:userId=u1 yields
     * two pairs.
     */
    private static final String AND_SEPARATOR = ":";
    private static final char NAME_VALUE_SEPARATOR = '=';
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private AuditServiceRepository repository;

    @Autowired
    private Configurator configurator;

    @Autowired
    private SecurityContextHelper securityContextHelper;

    @Override
	public List<Long> insertAuditRecords(List<AuditObjectDetail> auditObjectDetails) {
        String tenant = getTenant();
        // Every record is checked before anything is written, so a single record of another tenant
        // rejects the whole batch with 403. An empty list passes straight to the repository.
        for (AuditObjectDetail detail : auditObjectDetails) {
            if (!tenant.equals(detail.getTenantId())) {
                throw new WebApplicationException(Response.Status.FORBIDDEN);
            }
        }
        try {
            return repository.updateAuditRecord(auditObjectDetails);
        } catch (Exception e) {
            // Any repository failure is logged and reported as 500 with the cause attached.
            logger.warn(e, "AuditService.insertAuditRecords");
            throw new WebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @Override
    public Response query(UriInfo info, List<String> ranges) {
        String tenant = getTenant();

        final MultivaluedMap<String, String> parameters = getParameters(info);
        QueryFilter<AuditObjectDetail> queryFilter = createCommonQueryFilter(parameters, AuditObjectDetail.class, tenant);

        // The total is taken before paging so Range can size the page against it and describe it
        // in the response.
        Long count = repository.count(queryFilter);

        List<AuditObjectDTO> dtos = new ArrayList<>();
        Range range = new Range(ranges, count);
        List<AuditObjectDetail> auditRecords = repository.query(queryFilter, range.getOffset(), range.getSize());
        for (AuditObjectDetail auditRecord : auditRecords) {
            dtos.add(new AuditObjectDTO(auditRecord));
        }
        return range.createResponse(dtos).build();
    }

    @Override
    public Response queryPatch(UriInfo info, List<String> ranges) {
        String tenant = getTenant();

        final MultivaluedMap<String, String> parameters = getParameters(info);

        // A non-numeric auditId makes Long.valueOf throw NumberFormatException.
        Long auditId = parameters.getFirst("auditId") == null ?
                null : Long.valueOf(parameters.getFirst("auditId"));
        // elementAction may repeat in the filter and all of its values are kept; the other element
        // fields use only their first value.
        List<String> elementActions = parameters.get("elementAction");
        String elementUri = parameters.getFirst("elementUri");
        String elementNewValue = parameters.getFirst("elementNewValue");
        String elementOldValue = parameters.getFirst("elementOldValue");

        QueryFilter<AuditObjectChange> queryFilter =
                createCommonQueryFilter(parameters, AuditObjectChange.class, tenant)
                        .auditId(auditId)
                        .elementAction(elementActions)
                        .elementUri(elementUri)
                        .elementNewValue(elementNewValue)
                        .elementOldValue(elementOldValue);

        Long count = repository.count(queryFilter);

        Range range = new Range(ranges, count);
        List<AuditObjectChange> auditRecords = repository.query(queryFilter, range.getOffset(), range.getSize());
        List<AuditObjectDTO> dtos = new ArrayList<>();

        for (AuditObjectChange auditRecord : auditRecords) {
            dtos.add(new AuditObjectDTO(auditRecord));
        }
        return range.createResponse(dtos).build();

    }

    @Override
	public List<AuditObjectDTO> getAuditRecord(long id) {
        String tenant = getTenant();
        AuditObjectDetail detail = repository.getAuditObjectDetail(id);

        // A missing record and one owned by another tenant both give 404, so callers cannot tell
        // the two apart.
        if (detail == null || !tenant.equals(detail.getTenantId())) {
            throw new WebApplicationException(Response.Status.NOT_FOUND);
        } else {
            // Changes are fetched by audit id alone, from offset 0 with no practical limit, so
            // every change of this record is returned; tenant scoping rests on the check above.
            List<AuditObjectChange> auditObjectChange = repository.query(
                    new QueryFilter<>(AuditObjectChange.class).auditId(detail.getId()),
                    0,
                    Integer.MAX_VALUE);
            AuditObjectDTO dto = new AuditObjectDTO(detail, auditObjectChange);
            return Arrays.asList(dto);
        }

    }


    /**
     * Builds the filter fields shared by both queries. The tenant comes from the argument and
     * never from the parameters, so a tenantId entry in the filter has no effect. action keeps all
     * repeated values, while before, after and versionId are parsed as Long, and absent names
     * become null.
     */
    private <T> QueryFilter<T> createCommonQueryFilter(MultivaluedMap<String, String> parameters,
                                                       Class<T> clazz, String tenant) {
        List<String> actions = parameters.get("action");
        String identifier = parameters.getFirst("identifier");
        String reason = parameters.getFirst("reason");
        Long before = parameters.getFirst("before") == null ?
                null : Long.valueOf(parameters.getFirst("before"));
        Long after = parameters.getFirst("after") == null ?
                null : Long.valueOf(parameters.getFirst("after"));
        String userId = parameters.getFirst("userId");
        Long versionId = parameters.getFirst("versionId") == null ?
                null : Long.valueOf(parameters.getFirst("versionId"));

        return new QueryFilter<>(clazz)
                .actions(actions)
                .identifier(identifier)
                .reason(reason)
                .before(before)
                .after(after)
                .tenantId(tenant)
                .userId(userId)
                .versionId(versionId);
    }

    /**
     * Looks up the configured attribute name, then reads that attribute's value for the current
     * caller.
     */
    private String getTenant() {
        return securityContextHelper.getSecurityAttributeValue(
                configurator.getProperty(TENANT_ID_MAPPING));

    }

    /**
     * Extracts the name=value pairs of the "filter" query parameter, separated by ':'.
     */
    protected MultivaluedMap<String, String> getParameters(UriInfo info) {
        final MultivaluedMap<String, String> parameters = new MultivaluedHashMap<>();
        String rawParams = info.getQueryParameters().getFirst("filter");
        logger.debug("The uri, received raw params, and extracted params are ", info.getRequestUri(),info.getRequestUri().getRawQuery(), rawParams);
        // An absent or empty filter yields an empty map.
        if (rawParams != null && rawParams.length() > 0) {
            try {
                String params[] = rawParams.split(AND_SEPARATOR);
                for (String param : params) {
                    // Only the first '=' splits name from value, so a value may itself contain
                    // '='. A pair without '=' gives idx -1, substring throws, and the request
                    // fails with 400. Repeated names accumulate, e.g. action=A:action=B maps
                    // action to [A, B].
                    int idx = param.indexOf(NAME_VALUE_SEPARATOR);
                    String key = URLDecoder.decode(param.substring(0, idx), "UTF-8");
                    String value = URLDecoder.decode(param.substring(idx + 1), "UTF-8");
                    parameters.add(key, value);
                }
            } catch (Exception e){
                logger.warn(e, "AuditService.getParameters");
                throw new WebApplicationException(e, Response.Status.BAD_REQUEST);
            }
        }
        return parameters;
    }

}
