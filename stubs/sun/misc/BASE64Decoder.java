/*
 * Stand-in for the JDK 8 class sun.misc.BASE64Decoder, which JDK 17 no longer has.
 * Only the member that the project calls; the work is handed on to java.util.Base64.
 */
package sun.misc;

import java.io.IOException;

public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
