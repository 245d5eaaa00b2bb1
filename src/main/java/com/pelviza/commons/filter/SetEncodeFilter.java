/*
 * Sets each request's character encoding from the filter's init parameters before passing it down
 * the chain, unless the ignore parameter turns that off. init must run before doFilter, which
 * reads the fields init fills. selectEncoding is the hook a subclass can override to pick an
 * encoding per request.
 */
package com.pelviza.commons.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class SetEncodeFilter implements Filter {
	protected FilterConfig filterConfig = null;
	protected String defaultencoding = null;
	protected String ignore = null;

	public SetEncodeFilter() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		this.defaultencoding = filterConfig.getInitParameter("defaultencoding");
		this.ignore = filterConfig.getInitParameter("ignore");
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// An ignore parameter of "true" (case ignored) skips the encoding; any other value, or none,
		// counts as "false".
		if ("true".equalsIgnoreCase(ignore)) {
			chain.doFilter(request, response);
		} else {
			// This must happen before the chain runs, because the encoding only affects request
			// data read after it is set.
			request.setCharacterEncoding(selectEncoding(request));
			chain.doFilter(request, response);
		}
	}

	public void destroy() {
		this.defaultencoding = null;
		this.filterConfig = null;
	}

	protected String selectEncoding(ServletRequest request) {
		return (this.defaultencoding);
	}

}
