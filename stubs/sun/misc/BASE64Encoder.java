/*
 * Stand-in for the JDK 8 class sun.misc.BASE64Encoder, which JDK 17 no longer has.
 * Only the member that the project calls; the work is handed on to java.util.Base64.
 */
package sun.misc;

public class BASE64Encoder {

	public String encode(byte[] bytes) {
		return java.util.Base64.getMimeEncoder().encodeToString(bytes);
	}
}
