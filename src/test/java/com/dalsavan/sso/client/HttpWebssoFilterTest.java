/*
 * Tests HttpWebssoFilter and LogoutAction with Mockito servlet mocks and no container. The init
 * helper feeds name/value pairs to a mocked FilterConfig and runs the filter's init, which fills
 * the URL map that the tests then read back through SSOServiceResource. The request helper builds
 * a mocked request whose URI joins the context path, servlet path and path info. The static fields
 * loginAnswer and logoutRuns let the hook classes, which are named by class in init parameters,
 * talk to the tests.
 */
package com.dalsavan.sso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.dalsavan.sso.client.action.login.LoginRunService;
import com.dalsavan.sso.client.action.logout.LogoutAction;
import com.dalsavan.sso.client.action.logout.LogoutRunService;
import com.dalsavan.sso.client.constant.SSOConstants;
import com.dalsavan.sso.client.constant.SSOServiceResource;
import com.dalsavan.sso.client.filter.HttpWebssoFilter;
import com.dalsavan.sso.client.util.BaseException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

/** The filter and the logout servlet with servlet mocks. */
public class HttpWebssoFilterTest {

	/**
	 * LoginHook returns this value on every call, so a test sets it before each doFilter to choose
	 * whether the login hook lets the request through.
	 */
	static boolean loginAnswer;
	/**
	 * Counts LogoutHook calls. It is static because the hook is given only by class name, so the
	 * test holds no instance it could ask.
	 */
	static int logoutRuns;

	/**
	 * Public, static and with an implicit no-argument constructor, so its class name can be passed
	 * as the loginRunService init parameter.
	 */
	public static class LoginHook implements LoginRunService {
		public boolean execute(HttpServletRequest request, HttpServletResponse response) {
			return loginAnswer;
		}
	}

	public static class LogoutHook implements LogoutRunService {
		public void execute(HttpServletRequest request, HttpServletResponse response) {
			logoutRuns++;
		}
	}

	/**
	 * logoutRuns is static, so without this reset one test's calls would add to the count checked
	 * by another test's assertEquals(1, ...).
	 */
	@Before
	public void reset() {
		logoutRuns = 0;
	}

	@Test
	public void initBuildsEveryUrlNotGivenFromSsoHost() throws Exception {
		init("SSOHOST", "http://sso/", "AuthServiceUrl", "http://auth", "relation", "TRUE");
		Map<String, String> urls = SSOServiceResource.getServerUrlResource();
		assertEquals("http://auth", urls.get(SSOConstants.SSO_URLMAP_AUTH));
		assertEquals("http://sso/service/logoutService.do", urls.get(SSOConstants.SSO_URLMAP_LOGOUT));
		assertEquals("http://sso/services/AuthUserService", urls.get(SSOConstants.SSO_URLMAP_INTERNAL_AUTH));
		assertEquals("http://sso/services/UserBindService", urls.get(SSOConstants.SSO_URLMAP_INTENAL_USER_BIND));
		assertEquals("true", SSOServiceResource.SSO_CLIENT_RELATION);
	}

	@Test
	public void initWithoutSsoHostNeedsAuthServiceUrlAndInternalAuthUri() throws Exception {
		// Each parameter alone lacks the other required one, so init must throw BaseException;
		// reaching fail() means an incomplete setup was accepted.
		for (String[] params : new String[][] { { "InternalAuthURI", "http://i" }, { "AuthServiceUrl", "http://a" } }) {
			try {
				init(params);
				fail();
			} catch (BaseException e) {
			}
		}
		// With both required parameters present, init succeeds, and CALoginUrl and AuthLogoutUrl
		// appear in the map exactly as passed.
		init("AuthServiceUrl", "http://a", "InternalAuthURI", "http://i", "CALoginUrl", "http://ca", "AuthLogoutUrl", "http://o");
		Map<String, String> urls = SSOServiceResource.getServerUrlResource();
		assertEquals("http://i", urls.get(SSOConstants.SSO_URLMAP_INTERNAL_AUTH));
		assertEquals("http://ca", urls.get(SSOConstants.CA_LOGIN_URL));
		assertEquals("http://o", urls.get(SSOConstants.SSO_URLMAP_LOGOUT));
	}

	@Test
	public void ignoreEntriesMatchAtTheStartOfThePathAndAreTrimmed() throws Exception {
		// The second entry reads " /open/" after splitting on the comma. It still matches
		// /demo/open/page, and the first matches /demo/services/AuthUserService, so entries are
		// trimmed and compared at the start of the path.
		HttpWebssoFilter filter = init("SSOHOST", "http://sso", "ignoreUrl", "/demo/services/, /open/");
		FilterChain chain = mock(FilterChain.class);
		filter.doFilter(request("/demo", "/services", "/AuthUserService", mock(HttpSession.class)), mock(HttpServletResponse.class), chain);
		filter.doFilter(request("/demo", "/open", "/page", mock(HttpSession.class)), mock(HttpServletResponse.class), chain);
		// Both requests carry sessions with no user, yet each goes straight down the chain, which
		// gives two calls.
		verify(chain, times(2)).doFilter(any(), any());
	}

	@Test
	public void logoutServiceRemovesTheUserAndRunsTheHook() throws Exception {
		HttpWebssoFilter filter = init("SSOHOST", "http://sso", "logoutRunService", LogoutHook.class.getName());
		HttpSession session = mock(HttpSession.class);
		FilterChain chain = mock(FilterChain.class);
		// An empty context path plus /service/logoutService.do is the filter's logout-service
		// address. The filter answers this itself by removing the session user and running the
		// hook, so the chain is never called.
		filter.doFilter(request("", "/service/logoutService.do", null, session), mock(HttpServletResponse.class), chain);
		verify(session).removeAttribute(SSOConstants.SSO_CLIENT_IDENTIFICATION);
		verify(chain, never()).doFilter(any(), any());
		assertEquals(1, logoutRuns);
	}

	@Test
	public void loginHookRunsForALoggedInUserAndFalseStopsTheChain() throws Exception {
		HttpWebssoFilter filter = init("SSOHOST", "http://sso", "loginRunService", LoginHook.class.getName());
		HttpSession session = mock(HttpSession.class);
		// The session already holds a user, so the login hook's answer decides whether the chain
		// runs.
		when(session.getAttribute(SSOConstants.SSO_CLIENT_IDENTIFICATION)).thenReturn("alice");
		FilterChain chain = mock(FilterChain.class);
		loginAnswer = true;
		filter.doFilter(request("/demo", "/hello.html", null, session), mock(HttpServletResponse.class), chain);
		// The first call, with the answer true, passes down the chain; the second, with false,
		// stops it, so exactly one chain call is expected.
		loginAnswer = false;
		filter.doFilter(request("/demo", "/hello.html", null, session), mock(HttpServletResponse.class), chain);
		verify(chain, times(1)).doFilter(any(), any());
	}

	@Test
	public void logoutActionRemovesTheUserRunsTheHookAndAnswersCleanJsonp() throws Exception {
		ServletConfig config = mock(ServletConfig.class);
		when(config.getInitParameter("logoutRunService")).thenReturn(LogoutHook.class.getName());
		LogoutAction action = new LogoutAction();
		action.init(config);
		HttpSession session = mock(HttpSession.class);
		HttpServletRequest request = request("/demo", "/logout", null, session);
		// The callback contains '<' and '>', and the expected answer cbscript(...) shows those
		// characters are dropped before the name is written back.
		when(request.getParameter("callback")).thenReturn("cb<script>");
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter answer = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(answer, true));
		action.doGet(request, response);
		verify(session).removeAttribute(SSOConstants.SSO_CLIENT_IDENTIFICATION);
		assertEquals(1, logoutRuns);
		assertEquals("cbscript({'info':'success'})", answer.toString());
	}

	/**
	 * The parameters alternate name and value, so an odd count throws
	 * ArrayIndexOutOfBoundsException. Names that were not given return null from the mock, like an
	 * absent init parameter.
	 */
	private static HttpWebssoFilter init(String... params) throws ServletException {
		FilterConfig config = mock(FilterConfig.class);
		for (int i = 0; i < params.length; i += 2) {
			when(config.getInitParameter(params[i])).thenReturn(params[i + 1]);
		}
		HttpWebssoFilter filter = new HttpWebssoFilter();
		filter.init(config);
		return filter;
	}

	/**
	 * The URI is built from the three parts, for example /demo + /hello.html + null gives
	 * /demo/hello.html. Calls that are not stubbed here, such as getParameter, return null unless
	 * a test stubs them.
	 */
	private static HttpServletRequest request(String contextPath, String servletPath, String pathInfo, HttpSession session) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getContextPath()).thenReturn(contextPath);
		when(request.getServletPath()).thenReturn(servletPath);
		when(request.getPathInfo()).thenReturn(pathInfo);
		when(request.getRequestURI()).thenReturn(contextPath + servletPath + (pathInfo == null ? "" : pathInfo));
		when(request.getSession()).thenReturn(session);
		return request;
	}
}
