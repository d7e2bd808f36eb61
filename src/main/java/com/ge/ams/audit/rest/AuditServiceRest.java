package com.ge.ams.audit.rest;

import com.ge.ams.audit.entities.AuditObjectDTO;
import com.ge.ams.audit.entities.AuditObjectDetail;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * An interface for creating, and querying Audit records.
 */

@Path("/")
public interface AuditServiceRest {

	/**
	 * Inserts Audit Records
	 * @return ids of the given AuditObjectDetails
	 */
	@POST
	@Path("/")
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	List<Long> insertAuditRecords(List<AuditObjectDetail> auditObjectDetails);

	/**
	 * Get the AuditObjectDetail with its changes
	 */
	@GET
	@Path("/{id}")
	@Produces({MediaType.APPLICATION_JSON})
	List<AuditObjectDTO> getAuditRecord(@PathParam("id") long id);

	/**
	 * Query AuditObjectDetail with an arbitrary filter
	 */

	@GET
	@Path("/")
	@Produces({MediaType.APPLICATION_JSON})
	Response query(@Context UriInfo info,
				   @HeaderParam("Range") List<String> ranges);

	/**
	 * Query AuditObjectChange with an arbitrary filter
	 */

	@GET
	@Path("/patches")
	@Produces({MediaType.APPLICATION_JSON})
	Response queryPatch(@Context UriInfo info,
						@HeaderParam("Range") List<String> ranges);
}
