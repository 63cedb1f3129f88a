/*
 * Holds the data of a request to remove a user's binding to an application. The fields are the
 * host and application names, the user's id and password, and a MsgHeader describing the sender.
 * The class has no logic, and each field is read and written only through its getter and setter.
 */
package com.dalsavan.sso.client.webservice.auth;

/**
 * 解除用户映射请求
 * 
 */
public class DischargeUserBindReqBean {

	private String hostName;

	private String appName;

	private String userId;

	private String userPass;

	private MsgHeader msgHeader;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public MsgHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MsgHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
}
