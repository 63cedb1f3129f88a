/*
 * Runs the demo webapp at /demo and an SSO server webapp at /sso inside one embedded Jetty on a
 * free port, then drives the sign-in flow over real HTTP. signIn visits hello.html without a login
 * and reads the agt, the appName and the form action from the returned form. It then posts a user
 * name to that action and returns the cookies, the redirect back, the agt and the form. The tests
 * build on this to check agt and pgt handling, logout, ignored paths, user-binding removal over
 * SOAP and RemoteAuthUtils.main.
 */
package com.dalsavan.sso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsavan.sso.client.constant.SSOConstants;
import com.dalsavan.sso.client.util.RemoteAuthUtils;
import com.dalsavan.sso.client.util.ValidCSessionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The example webapp at /demo beside the SSO stand-in at /sso, set up as `mvn jetty:run` does, on a free port. */
public class SsoFlowTest {

	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// Binding port 0 makes the system pick a free port, which is read and then released for
		// Jetty to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://localhost:" + port;
		// web.xml's SSOHOST names port 8080: point it at this port
		File override = File.createTempFile("sso-host", ".xml");
		override.deleteOnExit();
		// As a Jetty override descriptor this sets only the SSOHOST init-param of the filter named
		// sso, and the rest of web.xml stays in force.
		Files.write(override.toPath(), ("<web-app><filter><filter-name>sso</filter-name><init-param><param-name>SSOHOST</param-name>"
				+ "<param-value>" + base + "/sso</param-value></init-param></filter></web-app>").getBytes("UTF-8"));
		WebAppContext demo = new WebAppContext("src/main/webapp", "/demo");
		demo.setOverrideDescriptor(override.getPath());
		WebAppContext sso = new WebAppContext("stubs/sso/webapp", "/sso");
		// The SSO webapp's classes and jars are loaded from directories under target rather than
		// from the webapp itself.
		sso.setExtraClasspath("target/sso-classes;target/sso-lib/*");
		server = new Server(port);
		// The collection routes each request by context path to the /demo or the /sso webapp.
		server.setHandler(new ContextHandlerCollection(demo, sso));
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void firstVisitGoesToSsoAndComesBackLoggedIn() throws Exception {
		String[] visit = signIn("alice");
		String form = visit[3];
		// The form posts to authService.do with gotoUrl set to the encoded page address, so after
		// sign-in the browser returns to hello.html.
		assertTrue(field(form, "action").startsWith(base + "/sso/service/authService.do?gotoUrl=" + enc(base + "/demo/hello.html")));
		// appName is the context path URL-encoded, so /demo becomes %2Fdemo; relationMap is false
		// for the demo setup.
		assertEquals("%2Fdemo", field(form, "name='appName' value"));
		assertEquals("false", field(form, "name='relationMap' value"));
		// The agt decrypts to JSON whose random id must equal the cookie set on the first visit,
		// which ties the returning agt to this browser.
		String randomId = ValidCSessionUtils.decrpt(visit[2]).getString(SSOConstants.SSO_CLIENT_RANDOM_ID);
		assertTrue(visit[0].contains(SSOConstants.SSO_CLIENT_RANDOM_ID + "=" + randomId));
		// visit[1] is the redirect back with agt appended, and following it with the cookies logs
		// in. The next visit then succeeds through the session alone.
		assertTrue(body(http(visit[1], visit[0], null)).contains("Hello"));
		assertTrue(body(http(base + "/demo/hello.html", visit[0], null)).contains("Hello"));
		// Logout answers JSONP for the callback cb, and afterwards the same cookies lead back to
		// the sign-in form (subFrm).
		assertEquals("cb({'info':'success'})", body(http(base + "/demo/logout?callback=cb", visit[0], null)));
		assertTrue(body(http(base + "/demo/hello.html", visit[0], null)).contains("subFrm"));
	}

	@Test
	public void agtMustMatchTheSessionOrTheCookie() throws Exception {
		String[] visit = signIn("carol");
		// An agt that does not decrypt leads back to the sign-in form.
		assertTrue(body(http(base + "/demo/hello.html?agt=garbled", null, null)).contains("subFrm"));
		// A valid agt sent with a different random-id cookie is refused.
		assertTrue(body(http(visit[1], SSOConstants.SSO_CLIENT_RANDOM_ID + "=other", null)).contains("subFrm"));
		// Keeps only the random-id cookie and drops the session cookie, so the login must come
		// from matching the agt against that cookie.
		String cookie = visit[0].replaceAll(".*(" + SSOConstants.SSO_CLIENT_RANDOM_ID + "=[^;]*).*", "$1");
		assertTrue(body(http(visit[1], cookie, null)).contains("Hello"));
	}

	@Test
	public void pgtIsValidatedDirectly() throws Exception {
		String[] visit = signIn("erin");
		// The agt value is also a ticket the SSO server knows, so as a pgt it logs in without any
		// cookie, while an unknown pgt is refused.
		assertTrue(body(http(base + "/demo/hello.html?pgt=" + enc(visit[2]), null, null)).contains("Hello"));
		assertTrue(body(http(base + "/demo/hello.html?pgt=refused", null, null)).contains("subFrm"));
	}

	@Test
	public void ignoredUrlsAndTheRootPassWithoutLogin() throws Exception {
		// The context root needs no login, and the Axis service path is ignored, so it answers
		// with Axis's own page.
		assertFalse(body(http(base + "/demo/", null, null)).contains("subFrm"));
		assertTrue(body(http(base + "/demo/services/AuthUserService", null, null)).contains("AXIS service"));
	}

	@Test
	public void removeUserMapingAnswersFromTheServer() throws Exception {
		signIn("frank");
		// Sign-in stored a binding of /demo to frank, so the first removal answers 1 and the
		// second, finding none, answers 0.
		assertEquals("1", RemoteAuthUtils.removeUserMaping("localhost", "/demo", "frank", "pw").get("retFlag"));
		assertEquals("0", RemoteAuthUtils.removeUserMaping("localhost", "/demo", "frank", "pw").get("retFlag"));
	}

	@Test
	public void mainChecksATicketByHand() throws Exception {
		String[] visit = signIn("gina");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints its result, so System.out is captured here and restored in finally even if
		// main throws.
		System.setOut(new PrintStream(printed));
		try {
			RemoteAuthUtils.main(new String[] { base + "/sso/services/AuthUserService", visit[2] });
		} finally {
			System.setOut(out);
		}
		// main checks the ticket at the given AuthUserService address and prints JSON that
		// contains the user id.
		assertTrue(printed.toString().contains("\"userId\":\"gina\""));
	}

	@Test
	public void sampleServiceChecksTheBusinessPassword() throws Exception {
		// Calls the demo's own validateBusinessUser over Axis: "test" is accepted for user u,
		// while "wrong" gets retFlag 0 and a non-empty errMsg.
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(new URL(base + "/demo/services/AuthUserService"));
		call.setOperationName(new QName("validateBusinessUser"));
		assertEquals("1", ((Map<?, ?>) call.invoke(new Object[] { "u", "test" })).get("retFlag"));
		Map<?, ?> refused = (Map<?, ?>) call.invoke(new Object[] { "u", "wrong" });
		assertEquals("0", refused.get("retFlag"));
		assertFalse(refused.get("errMsg").toString().isEmpty());
	}

	/** Visits the page without a login and signs in at the stand-in: the cookies, the way back, the agt and the form. */
	private static String[] signIn(String user) throws IOException {
		HttpURLConnection visit = http(base + "/demo/hello.html", null, null);
		String form = body(visit);
		String agt = field(form, "name='agt' value");
		// Posting the agt, the appName and a user name makes the SSO side answer with a redirect
		// rather than its own user-name form.
		HttpURLConnection sso = http(field(form, "action"), null,
				"agt=" + enc(agt) + "&appName=" + enc(field(form, "name='appName' value")) + "&userName=" + user);
		StringBuilder cookies = new StringBuilder();
		// Keeps only the name=value part of each Set-Cookie header and joins them into one Cookie
		// header; getOrDefault covers a response that sets no cookie.
		for (String cookie : visit.getHeaderFields().getOrDefault("Set-Cookie", Collections.<String>emptyList())) {
			cookies.append(cookie.split(";")[0]).append("; ");
		}
		// Callers rely on this order: 0 is the cookies, 1 the redirect back with agt, 2 the agt
		// and 3 the form HTML.
		return new String[] { cookies.toString(), sso.getHeaderField("Location"), agt, form };
	}

	private static HttpURLConnection http(String url, String cookies, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so tests can read Location and see the answer before any
		// redirect.
		connection.setInstanceFollowRedirects(false);
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
		// A non-null form turns the request into a POST carrying the form as its body; otherwise
		// it stays a GET.
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return connection;
	}

	private static String body(HttpURLConnection connection) throws IOException {
		// For status 400 and above the input stream throws, so the error stream is read instead; a
		// 302 counts as ok and yields its body.
		boolean ok = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
		return new String((ok ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(), "UTF-8");
	}

	private static String field(String html, String name) {
		// Matches name='value', where name may hold leading text, so field(form, "name='agt'
		// value") returns the agt. It returns null when nothing matches.
		Matcher matcher = Pattern.compile(name + "='([^']*)'").matcher(html);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String enc(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
