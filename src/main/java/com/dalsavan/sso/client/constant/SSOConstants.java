package com.dalsavan.sso.client.constant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 存储客户端一些变量
 * 
 *
 */
public class SSOConstants {
	/**
	 * 服务器地址
	 */
	public static String SSO_HOST ;
	
	/**
	 * 认证服务地址
	 */
	public static String SSO_AUTH_SERVICE_SUFFIX = "/service/authService.do";
	
	/**
	 * 登出认证地址后缀
	 */
	public static String SSO_LOGOUT_SERVICE_SUFFIX = "/service/logoutService.do";
	
	/**
	 * 建立连接服务URL
	 */
	public static String SSO_INTENAL_AUTH_SERVICE_SUFFIX = "/services/AuthUserService";
	
	/**
	 * 用户关系映射服务URL
	 */
	public static String SSO_INTENAL_USER_BIND_SERVICE_SUFFIX = "/services/UserBindService";
	
	/**
	 * UKey登录服务URL
	 */
	public static String SSO_CA_USERKEY_SUFFIX = "/ca/userkeylogin.do";
	
	/**
	 * 存储所有URL值的Map
	 */
	public static HashMap urlMap = new HashMap();
	/**
	 * 与SSO会话认证地址键值
	 */
	public static String SSO_URLMAP_AUTH = "SSO_AUTH_SERVICE_URL";
	
	/**
	 * 与SSO会话登录地址键值
	 */
	public static String SSO_URLMAP_LOGIN = "SSO_AUTH_LOGIN_URL";
	
	/**
	 * 与SSO会话注销地址键值 : logoutService
	 */
	public static String SSO_URLMAP_LOGOUT = "SSO_AUTH_LOGOUT_URL";
	
	/**
	 * CA登录地址
	 */
	public static String CA_LOGIN_URL = "CA_LOGIN_URL";
	
	/**
	 * 与SSO用户认证地址键值
	 */
	public static String SSO_URLMAP_INTERNAL_AUTH = "SSO_INTERNAL_AUTH_SERVICE_URI";
	
	/**
	 * 用户关系映射服务URL
	 */	
	public static String SSO_URLMAP_INTENAL_USER_BIND = "SSO_URLMAP_INTENAL_USER_BIND";
	
	/**
	 * 需要忽略的URL地址组，不需进行过滤的URL集合
	 */
	public static ArrayList<String> ignoreUrlList = new ArrayList<String>();
	
	/**
	 * 客户端身份标识
	 */
	public static String SSO_CLIENT_IDENTIFICATION = "SSO_CLIENT_IDENTIFICATION";

	/**
	 * 客户端的随机验证字符
	 */
	public static String SSO_CLIENT_RANDOM_ID = "SSO_CLIENT_IDENTIFIERID";
	
	/**
	 * 服务端传过来的随机验证字符
	 */
	public static String SSO_SERVER_RANDOM_ID = "SSO_SERVER_IDENTIFIERID";
	
}
