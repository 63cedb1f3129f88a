/*
 * Holds server-side URL keys copied from SSOConstants and the relation flag that the filter sets
 * during init. The accessors hand out shallow copies of the shared URL map and ignore list, so
 * adding or removing entries on a copy leaves the shared collections unchanged.
 */
package com.dalsavan.sso.client.constant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 存储服务端的URL变量
 * 
 *
 */
public class SSOServiceResource {
	/**
	 * 服务器地址
	 */
	public static String SSO_HOST ;
	
	/**
	 * 与SSO会话认证地址键值
	 */
	public static String SSO_URLMAP_AUTH = SSOConstants.SSO_URLMAP_AUTH;
	
	/**
	 * 与SSO会话登录地址键值
	 */
	public static String SSO_URLMAP_LOGIN = SSOConstants.SSO_URLMAP_LOGIN;
	
	/**
	 * 与SSO会话注销地址键值
	 */
	public static String SSO_URLMAP_LOGOUT = SSOConstants.SSO_URLMAP_LOGOUT;
	
	/**
	 * 与SSO用户认证地址键值
	 */
	public static String SSO_URLMAP_INTERNAL_AUTH = SSOConstants.SSO_URLMAP_INTERNAL_AUTH;
	
	/**
	 * 用户关系映射服务URL
	 */	
	public static String SSO_URLMAP_INTENAL_USER_BIND = SSOConstants.SSO_URLMAP_INTENAL_USER_BIND;
	
	/**
	 * 是否配置为：由客户端（业务）系统管理系统用户和客户端业务系统用户之间的关系
	 */
	public static String SSO_CLIENT_RELATION = "false";
	
	/**
	 * 客户端身份标识
	 */
	public static String SSO_CLIENT_IDENTIFICATION = SSOConstants.SSO_CLIENT_IDENTIFICATION;
	
	
	/**
	 * 获取服务端地址资源
	 * 
	 * @return HashMap
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String,String> getServerUrlResource(){
		// HashMap.clone copies the table but not the keys and values. The shared map is raw, hence
		// the unchecked cast.
		return (HashMap<String, String>) SSOConstants.urlMap.clone();
	}
	
	/**
	 * 获取需要忽略的URL地址组的副本
	 * 
	 * @return ArrayList<String>
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> getIgnoreUrlList(){
		return (ArrayList<String>) SSOConstants.ignoreUrlList.clone();
	}
	
}
