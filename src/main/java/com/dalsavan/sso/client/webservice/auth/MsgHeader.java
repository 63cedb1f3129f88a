/*
 * Describes the sender of a web-service request: the time it was submitted, the calling system's
 * id and name, and the acting user's id and name. TicketRequest and DischargeUserBindReqBean each
 * hold one of these headers.
 */
package com.dalsavan.sso.client.webservice.auth;

import java.util.Date;

/**
 * 请求消息头
 * 
 */
public class MsgHeader {

	private Date subTime;

	private String systemId;

	private String systemName;

	private String userId;

	private String userName;

	public Date getSubTime() {
		return subTime;
	}

	/**
	 * The Date is stored as given, without a copy, so later changes to that object show through
	 * getSubTime.
	 */
	public void setSubTime(Date subTime) {
		this.subTime = subTime;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
