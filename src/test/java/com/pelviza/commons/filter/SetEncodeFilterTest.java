/*
 * Runs SetEncodeFilter in an embedded Jetty server in front of the Echo servlet and posts one form
 * field whose bytes are GBK. From the echoed encoding and code points, each test sees whether the
 * filter set GBK before the parameters were decoded. post starts a new server for every call, and
 * tearDown stops it.
 */
package com.pelviza.commons.filter;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Test;

public class SetEncodeFilterTest {

	private Server server;

	/** Answers with the request's encoding and the code points of the parameter "name". */
	public static class Echo extends HttpServlet {
		protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String encoding = request.getCharacterEncoding();
			String name = request.getParameter("name");
			StringBuffer answer = new StringBuffer(encoding + ":");
			// Each character is printed as hex with a trailing space, which trim removes from the
			// last one.
			for (int i = 0; i < name.length(); i++) {
				answer.append(Integer.toHexString(name.charAt(i)) + " ");
			}
			response.getWriter().print(answer.toString().trim());
		}
	}

	private String post(String ignore, String name) throws Exception {
		// Port 0 lets the system choose a free port, read back from getURI below.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		FilterHolder filter = context.addFilter(SetEncodeFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		filter.setInitParameter("defaultencoding", "GBK");
		// A null value here is the case where the filter gets no ignore setting.
		filter.setInitParameter("ignore", ignore);
		context.addServlet(Echo.class, "/echo");
		server.setHandler(context);
		server.start();

		URL url = new URL("http://127.0.0.1:" + server.getURI().getPort() + "/echo");
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		// URLEncoder percent-encodes the GBK bytes, so the body is plain ASCII, and ISO-8859-1
		// writes one byte per character.
		out.write(("name=" + URLEncoder.encode(name, "GBK")).getBytes("ISO-8859-1"));
		out.close();
		InputStream in = http.getInputStream();
		byte[] answer = in.readAllBytes();
		in.close();
		return new String(answer, "ISO-8859-1");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void setsTheDefaultEncodingBeforeTheChain() throws Exception {
		// With GBK set first, the servlet decodes the two percent-encoded characters back to code
		// points 4e2d and 6587.
		assertEquals("GBK:4e2d 6587", post("false", "\u4e2d\u6587"));
	}

	@Test
	public void setsTheDefaultEncodingWithoutTheIgnoreParameter() throws Exception {
		assertEquals("GBK:4e2d 6587", post(null, "\u4e2d\u6587"));
	}

	@Test
	public void leavesTheRequestAloneWhenIgnoring() throws Exception {
		// With ignore=true, no encoding is set and getCharacterEncoding is null. The ASCII "ab"
		// still decodes to 61 62.
		assertEquals("null:61 62", post("true", "ab"));
	}
}
