/*
 * Holds the result of a ticket check: success tells whether the ticket passed, userId names the
 * user when it did, and errMsg gives the reason when it did not.
 */
package com.dalsavan.sso.client.webservice.auth;

/**
 * 票据校验结果
 * 
 */
public class TicketResponse {

	/**
	 * Stays false until setSuccess is called.
	 */
	private boolean success;

	private String userId;

	private String errMsg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
