package com.ge.dsp.security.context;

/**
 * Stand-in for the hosting platform's holder of the security context of the request that the
 * current thread serves.
 */
public class DSPSecurityContextHolder {

	private static final ThreadLocal<DSPSecurityContext> CONTEXT = new ThreadLocal<>();

	public static DSPSecurityContext getContext() {
		return CONTEXT.get();
	}

	public static void setContext(DSPSecurityContext context) {
		CONTEXT.set(context);
	}

	public static void clearContext() {
		CONTEXT.remove();
	}
}
