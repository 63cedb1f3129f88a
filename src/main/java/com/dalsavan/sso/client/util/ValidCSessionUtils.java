/*
 * Converts between the text sent by the client and a JSONObject. Decoding runs an optional URL
 * decode, then Base64 decode, then EryptogramUtils decryption, then JSON parsing. Encoding runs
 * the same steps in reverse.
 */
package com.dalsavan.sso.client.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.sf.json.JSONObject;

/**
 * 校验客户端验证信息加、解密工具类
 * 
 *
 */
public class ValidCSessionUtils {
	
	/**
	 * 解密<br>
	 * 对客户端发过来的数据进行base64解码并解密
	 * 
	 * @param ciphertext
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static JSONObject decrpt(final String ciphertext) throws UnsupportedEncodingException{
		JSONObject jsob = null;
		// Null or empty input skips all steps and returns null.
		if(ciphertext != null && !"".equals(ciphertext)){
			String text = null;
			 // The standard Base64 alphabet has no '%', so one being present means the text is
			 // still percent-encoded, for example "%2B" for "+". URLDecoder also turns a literal
			 // '+' into a space, so in such text every '+' must arrive as %2B.
			 if(ciphertext.contains("%")){
				   text = new String(EryptogramUtils.decrypt(Base64.decode(URLDecoder.decode(ciphertext,"UTF-8"))),"UTF-8");
			  }else{
				   text = new String(EryptogramUtils.decrypt(Base64.decode(ciphertext)),"UTF-8");
			  }
			  jsob = JSONObject.fromObject(text);
		}//end if
		return jsob;
	}
	
	/**
	 * 加密<br>
	 * 对客户端提交的数据JSONObject对象进行加密、然后进行base64编码<br>
	 * 
	 * @param jsob
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static String encrypt(JSONObject jsob) throws UnsupportedEncodingException{
		// The steps are JSON text, then UTF-8 bytes, then encryption, then Base64. The encoded
		// result then passes through StringUtils.base64BlankFilter before it is returned.
		return StringUtils.base64BlankFilter(Base64.encode(EryptogramUtils.encrypt(jsob.toString().getBytes("UTF-8"))));
	}
}
