/*
 * Checks that ValidCSessionUtils turns JSON into encrypted text on a single line that decodes
 * back, even after URL encoding. It also checks that the SSOServiceResource getters hand out
 * copies of the URL map and ignore list kept in SSOConstants.
 */
package com.dalsavan.sso.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalsavan.sso.client.constant.SSOConstants;
import com.dalsavan.sso.client.constant.SSOServiceResource;
import com.dalsavan.sso.client.util.Base64;
import com.dalsavan.sso.client.util.ValidCSessionUtils;

import java.net.URLEncoder;

import net.sf.json.JSONObject;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void jsonIsEncryptedToOneLineAndComesBackAlsoUrlEncoded() throws Exception {
		JSONObject json = new JSONObject();
		// The value is long enough that MIME Base64 would break a line, and the whitespace check
		// below must not find that break.
		json.put(SSOConstants.SSO_CLIENT_RANDOM_ID, "a long enough value to make Base64 break its line: 0123456789");
		String text = ValidCSessionUtils.encrypt(json);
		assertFalse(text.matches("(?s).*\\s.*"));
		assertEquals(json, ValidCSessionUtils.decrpt(text));
		// decrpt must also accept the URL-encoded text, as when it arrives in a query parameter.
		assertEquals(json, ValidCSessionUtils.decrpt(URLEncoder.encode(text, "UTF-8")));
		byte[] bytes = text.getBytes("UTF-8");
		assertArrayEquals(bytes, Base64.decode(Base64.encode(bytes)));
	}

	@Test
	public void copiesOfTheUrlMapAndIgnoreListMayChangeFreely() {
		SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_AUTH, "http://auth");
		SSOConstants.ignoreUrlList.add("/open/");
		// Clearing the returned collections must leave the map and list held in SSOConstants
		// untouched, which the two reads below confirm.
		SSOServiceResource.getServerUrlResource().clear();
		SSOServiceResource.getIgnoreUrlList().clear();
		assertEquals("http://auth", SSOServiceResource.getServerUrlResource().get(SSOConstants.SSO_URLMAP_AUTH));
		assertEquals("/open/", SSOServiceResource.getIgnoreUrlList().get(0));
	}
}
