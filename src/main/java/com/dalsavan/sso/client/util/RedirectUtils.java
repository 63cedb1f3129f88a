/*
 * Sends the browser to another URL by writing an HTML page whose form posts the given parameters
 * and submits itself by script. The URL and parameter names are HTML-escaped, and the values are
 * URL-encoded as GBK.
 */
package com.dalsavan.sso.client.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/***
 * 跳转的工具类
 * 
 */
public class RedirectUtils {

	public static void sendRedirect(HttpServletResponse response, String url,
			Map<String, String> params) throws IOException {
		// The GBK charset here matches the GBK used to encode the values below.
		response.setContentType("text/html;charset=GBK");
		PrintWriter out = response.getWriter();
		out.print("<html><body><form name='subFrm' action='");
		out.print(escapeHtml(url));
		out.print("' method='post' >");
		if (params != null) {
			Iterator<String> it = params.keySet().iterator();
			if (it != null) {
				while (it.hasNext()) {
					String name = it.next();
					// Values are URL-encoded instead of HTML-escaped, so "a b&c" is written as
					// "a+b%26c" and the receiver must URL-decode it. Each value must be non-null
					// because toString is called on it.
					out
							.print("<input type='hidden' name='" + escapeHtml(name)
									+ "' value='"
									+ URLEncoder.encode(params.get(name).toString(),"GBK")
									+ "' />");
				}
			}
		}
		out.print("</form></body>");
		out.print("<script>document.subFrm.submit();</script></html>");
		out.flush();
		out.close();
	}

	// 转义HTML属性值中的特殊字符
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		// Ampersand is replaced first so the entities added later are not escaped again, so "<"
		// becomes "&lt;" and not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}
}
