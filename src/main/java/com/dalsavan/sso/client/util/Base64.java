/*
 * Base64 encoding and decoding built on the JDK's sun.misc codec classes, used so callers can pass
 * encrypted bytes around as text. Both methods turn null input into null output, and decode also
 * returns null when the codec throws.
 */
package com.dalsavan.sso.client.util;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/** * Base64编码.  * 
 * 组件调用者无需关注编码，但需要将密文进行base64encode处理后传递给组件
 * 
 */
public class Base64 {
    /**
     * The one shared encoder instance is why encode is synchronized, so calls go through it one at
     * a time.
     */
    private static final BASE64Encoder bASE64Encoder  = new BASE64Encoder();
    //禁止实例化
    private Base64(){
    	
    }
    /**
     * base64编码
     * @param waitforencode
     * @return
     */
    public static final synchronized String encode(final byte[] waitforencode){
    	if(waitforencode == null){
    		return null;
    	}
    	return bASE64Encoder.encode(waitforencode);
    }
    /**
     * base64解码
     * @param waitfordecode
     * @return
     */
    public static final byte[] decode(final String waitfordecode){
    	if(waitfordecode == null){
    		return null;
    	}
    	// Each call makes its own decoder, so decode needs no lock.
    	BASE64Decoder decoder = new BASE64Decoder();
    	try{
    	   return decoder.decodeBuffer(waitfordecode);
    	}catch(Exception e){
    		return null;
    	}
    }
}
