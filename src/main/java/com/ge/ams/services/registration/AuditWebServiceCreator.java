/*
 * A Spring component that, once its dependencies are injected, publishes the AuditService as a
 * REST web service through the service manager. The HTTPS and authentication attributes are both
 * set to "true". On shutdown it only logs a message.
 */
package com.ge.ams.services.registration;

import com.ge.ams.audit.impl.AuditService;
import com.ge.ams.common.service.Logger;
import com.ge.ams.common.service.LoggerFactory;
import com.ge.dsp.core.spi.IServiceManagerService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuditWebServiceCreator {
	@Autowired
	private IServiceManagerService managerService;
	
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private AuditService auditService;

	@PostConstruct
	public void init() {
		logger.info("[audit-service] AuditWebServiceCreator.start");
		Map<String, String> attributeMap = new HashMap<String, String>();
		attributeMap.put("com.ge.dsp.webservice.https.enable", "true");
		attributeMap.put("com.ge.dsp.webservice.auth.enable", "true");
		// This runs from the @PostConstruct method, so both autowired fields are already set when
		// registration happens.
		managerService.createRestWebService(auditService, attributeMap);
	}

	@PreDestroy
	public void destroy() {
		logger.info("[audit-service] AuditWebServiceCreator.stop");
	}
}
