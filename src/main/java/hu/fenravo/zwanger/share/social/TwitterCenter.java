/*
 * Posts a status to Twitter as an OAuth-signed form POST, signing in first when no token is
 * stored. updateStatus keeps the text in waitingStatus and calls connect, which fetches a request
 * token and starts SocialPageActivity; the returned PIN must go to onPinResult on this same
 * instance, because its consumer and provider hold the request token between the two calls.
 * onPinResult saves the access token and secret, then replays the waiting status.
 */
package hu.fenravo.zwanger.share.social;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.share.social.hyves.SignpostHandler;

import java.util.ArrayList;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts statuses to Twitter. Signing in takes the PIN way of OAuth 1.0a: the authorize page is
 * shown by {@link SocialPageActivity}, started for request code 1, and the PIN comes back through
 * {@link #onPinResult(String)}. The access token is kept in the app's preferences.
 */
public class TwitterCenter {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
	private static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	private static final String STATUS_UPDATE_URL = "https://api.twitter.com/1/statuses/update.json";
	private static final int PIN_REQUEST = 1;

	private final Activity activity;
	/**
	 * Holds the current token: the request token during sign-in, and the stored access token and
	 * secret while posting.
	 */
	private final OAuthConsumer consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	private final OAuthProvider provider = new CommonsHttpOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);
	private final SharedPreferences sessions;
	private String waitingStatus;

	public TwitterCenter(Activity activity) {
		this.activity = activity;
		sessions = activity.getSharedPreferences("twitter-sessions", Activity.MODE_PRIVATE);
	}

	public boolean isLoggedIn() {
		return sessions.getString("access_token", null) != null;
	}

	/**
	 * Gets a request token and opens the authorize page.
	 */
	public void connect() {
		// Drops any earlier token so the request token call is signed with the consumer key and
		// secret alone.
		consumer.setTokenWithSecret(null, null);
		// OUT_OF_BAND asks the service to show a PIN instead of redirecting, which is why the page
		// is shown in SocialPageActivity.
		final String url = SignpostHandler.retrieveRequestTokenWithSignpost(provider, consumer, OAuth.OUT_OF_BAND);
		if (url == null) {
			Utils.showMessage(activity, R.string.shareTitleFailed, R.string.shareTwitterLoginFailed);
		} else {
			activity.startActivityForResult(new Intent(activity, SocialPageActivity.class).putExtra(SocialPageActivity.INTENT_URL, url),
					PIN_REQUEST);
		}
	}

	/**
	 * Trades the PIN for the access token, then posts the status that waited for the sign-in.
	 */
	public void onPinResult(String pin) {
		// The PIN serves as the OAuth verifier; on success signpost leaves the access token and
		// secret in the consumer.
		if (!SignpostHandler.retrieveAccessTokenWithSignpost(provider, consumer, pin)) {
			Utils.showMessage(activity, R.string.shareTitleFailed, R.string.shareTwitterLoginFailed);
			return;
		}
		// Both parts are saved because signing needs the pair, though isLoggedIn checks only the
		// token.
		sessions.edit().putString("access_token", consumer.getToken()).putString("access_secret", consumer.getTokenSecret()).commit();
		if (waitingStatus != null) {
			updateStatus(waitingStatus);
		} else {
			Utils.showMessage(activity, R.string.shareTitleSuccessfull, R.string.shareTwitterLoginSuccessfull);
		}
	}

	public void updateStatus(String status) {
		if (!isLoggedIn()) {
			waitingStatus = status;
			connect();
			return;
		}
		// Cleared before posting so a later sign-in does not post the same status again.
		waitingStatus = null;
		// Loads the stored pair into the consumer so sign below uses the access token, not a
		// leftover request token.
		consumer.setTokenWithSecret(sessions.getString("access_token", null), sessions.getString("access_secret", null));
		boolean posted;
		try {
			final ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("status", status));
			final HttpPost post = new HttpPost(STATUS_UPDATE_URL);
			// The form body is set before signing so the status parameter is part of what the
			// signature covers.
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			consumer.sign(post);
			// Only a 200 answer counts as posted; any exception from encoding, signing or the
			// network falls to the catch and counts as failure.
			posted = new DefaultHttpClient().execute(post).getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			posted = false;
		}
		if (posted) {
			Utils.showMessage(activity, R.string.shareTitleSuccessfull, R.string.shareTwitterShareSuccessfull);
		} else {
			Utils.showMessage(activity, R.string.shareTitleFailed, R.string.shareTwitterShareFailed);
		}
	}

	public void shutDown() {
		// Clears the whole preferences file, token and secret both, and the token held in memory.
		sessions.edit().clear().commit();
		consumer.setTokenWithSecret(null, null);
	}
}
