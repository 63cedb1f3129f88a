/*
 * Holds string helpers used to build SSO redirect addresses from servlet requests and to clean
 * Base64 text.
 */
package com.dalsavan.sso.client.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

/**
 * 字符串处理工具类
 * 
 */
public class StringUtils {

	/**
	 * 是否为null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 获取当前请求的完整地址（含查询参数），登录后返回原页面
	 */
	public static String obtainCurrentUrl(HttpServletRequest request) {
		String query = request.getQueryString();
		return request.getRequestURL() + (isEmpty(query) ? "" : "?" + query);
	}

	/**
	 * 在认证地址后附加编码后的跳转地址参数gotoUrl
	 */
	public static String assembleParams(String authUrl, String gotoUrl) throws UnsupportedEncodingException {
		return authUrl + (authUrl.indexOf('?') < 0 ? "?" : "&") + "gotoUrl=" + URLEncoder.encode(gotoUrl, "UTF-8");
	}

	/**
	 * 主机地址与后缀之间只保留一个"/"
	 */
	public static String assembleURL(String host, String suffix) {
		return host.replaceAll("/+$", "") + "/" + suffix.replaceAll("^/+", "");
	}

	/**
	 * 去掉base64编码中的换行和空白
	 */
	public static String base64BlankFilter(String str) {
		// Removes every whitespace character, including the line breaks a MIME Base64 encoder
		// inserts; null passes through unchanged.
		return str == null ? null : str.replaceAll("\\s", "");
	}
}
