/*
 * Stand-in for the SSO server, a sign-in service that is not rebuilt here. It does only what the
 * client calls: the sign-in page at /service/authService.do (a user name, no password), and the
 * SOAP operations validTicket (service AuthUserService) and removeUserMaping (service UserBindService).
 */
package ssostub;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class SsoStandIn extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** ticket (the agt as received) -> user */
	private static final Map<String, String> tickets = new ConcurrentHashMap<String, String>();

	/** appName -> user */
	private static final Map<String, String> bindings = new ConcurrentHashMap<String, String>();

	/** The client's form lands here; the user-name form posts back here. */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String agt = req.getParameter("agt");
		String gotoUrl = req.getParameter("gotoUrl");
		String appName = req.getParameter("appName");
		String user = req.getParameter("userName");
		if (user == null || user.isEmpty()) {
			res.setContentType("text/html;charset=UTF-8");
			res.getWriter().print("<html><body><form method='post' action='authService.do'>User name: <input name='userName'/>"
					+ hidden("agt", agt) + hidden("appName", appName) + hidden("gotoUrl", gotoUrl)
					+ "<input type='submit' value='Sign in'/></form></body></html>");
			return;
		}
		tickets.put(agt, user);
		bindings.put(URLDecoder.decode(appName, "UTF-8"), user);
		res.sendRedirect(gotoUrl + (gotoUrl.contains("?") ? "&" : "?") + "agt=" + URLEncoder.encode(agt, "UTF-8"));
	}

	private static String hidden(String name, String value) {
		return "<input type='hidden' name='" + name + "' value='"
				+ String.valueOf(value).replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;") + "'/>";
	}

	/** SOAP AuthUserService: TicketResponse JSON for the ticket in the request JSON. */
	public String validTicket(String json) {
		String user = tickets.get(JSONObject.fromObject(json).getString("ticket"));
		JSONObject ret = new JSONObject();
		ret.put("success", user != null);
		ret.put(user != null ? "userId" : "errMsg", user != null ? user : "unknown ticket");
		return ret.toString();
	}

	/** SOAP UserBindService: removes the appName -> userId binding. */
	public Map<String, String> removeUserMaping(String json) {
		JSONObject req = JSONObject.fromObject(json);
		Map<String, String> ret = new HashMap<String, String>();
		boolean removed = bindings.remove(req.getString("appName"), req.getString("userId"));
		ret.put("retFlag", removed ? "1" : "0");
		if (!removed) {
			ret.put("errMsg", "no such binding");
		}
		return ret;
	}
}
