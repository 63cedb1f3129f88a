/*
 * Pairs the ticket to be validated with the MsgHeader of the caller, as a plain bean with two
 * fields.
 */
package com.dalsavan.sso.client.webservice.auth;

/**
 * 票据校验请求
 * 
 */
public class TicketRequest {

	private String ticket;

	private MsgHeader msgHeader;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public MsgHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MsgHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
}
