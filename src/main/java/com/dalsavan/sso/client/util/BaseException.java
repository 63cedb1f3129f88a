/*
 * Reports a client configuration error as a ServletException carrying only a message, so filter
 * and servlet init methods can throw it directly.
 */
package com.dalsavan.sso.client.util;

import javax.servlet.ServletException;

/**
 * 客户端配置出错时抛出的异常
 * 
 */
public class BaseException extends ServletException {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}
}
