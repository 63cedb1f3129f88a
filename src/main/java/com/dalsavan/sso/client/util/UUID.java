/*
 * Delegates to java.util.UUID.randomUUID and returns a new random identifier.
 */
package com.dalsavan.sso.client.util;

/**
 * 随机标识生成工具类
 * 
 */
public class UUID {

	/**
	 * 生成新的随机UUID
	 * @return
	 */
	public static java.util.UUID randomUUID() {
		return java.util.UUID.randomUUID();
	}
}
