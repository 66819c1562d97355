/*
 * Wraps signpost OAuth calls and signed HTTP requests so that errors turn into log entries and a
 * null or false result instead of exceptions. The GET and POST helpers share one path that signs
 * with the consumer's current token and sends with a new HttpClient; the token helpers call the
 * provider, which leaves the new tokens in the consumer.
 */
package hu.fenravo.zwanger.share.social.hyves;

import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * OAuth 1.0a requests through signpost. Each call answers null or false when it fails.
 */
public class SignpostHandler {

	private static final String TAG = "ZwangerSignpostHandler";

	public static HttpResponse executeHttpGetWithSignpost(String url, OAuthConsumer consumer) {
		// Sends the bare URL; any parameters must already be in its query.
		return execute(new HttpGet(url), consumer);
	}

	public static HttpResponse executeHttpPostWithSignpost(String url, OAuthConsumer consumer) {
		return execute(new HttpPost(url), consumer);
	}

	/**
	 * Signs and sends the request; a response other than 200 counts as a failure.
	 */
	private static HttpResponse execute(HttpUriRequest request, OAuthConsumer consumer) {
		try {
			consumer.sign(request);
			final HttpResponse response = new DefaultHttpClient().execute(request);
			// A non-200 answer is dropped, so callers can't tell an error status from a network
			// failure.
			return response.getStatusLine().getStatusCode() == 200 ? response : null;
		} catch (Exception e) {
			Log.e(TAG, "Signed request failed: " + request.getURI(), e);
			return null;
		}
	}

	/**
	 * @return the address of the page where the user grants access, or null
	 */
	public static String retrieveRequestTokenWithSignpost(OAuthProvider provider, OAuthConsumer consumer, String callback) {
		try {
			// The callback is passed on unchanged, and OAuth.OUT_OF_BAND selects the PIN flow;
			// signpost stores the request token in the consumer.
			return provider.retrieveRequestToken(consumer, callback);
		} catch (Exception e) {
			Log.e(TAG, "Request token failed", e);
			return null;
		}
	}

	public static boolean retrieveAccessTokenWithSignpost(OAuthProvider provider, OAuthConsumer consumer, String verifier) {
		try {
			// On success signpost replaces the consumer's token and secret with the access pair.
			provider.retrieveAccessToken(consumer, verifier);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Access token failed", e);
			return false;
		}
	}
}
