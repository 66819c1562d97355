/*
 * Static helpers for the share code: UTF-8 URL encoding of text, and wiping the WebView cookie
 * store.
 */
package hu.fenravo.zwanger.share.social.hyves;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GenUtil {

	public static String encodeForURL(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this falls back to the unencoded
			// text only in theory.
			return text;
		}
	}

	/**
	 * Forgets the sign-in of the web pages.
	 */
	public static void clearCookies(Context context) {
		// The sync manager has to exist before CookieManager is used on older Android versions.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
}
