/*
 * Shares a post to the Facebook Graph feed endpoint, signing in first when no access token is
 * stored. share keeps its four arguments in waitingShare and calls connect when signed out; the
 * web dialog's redirect handler then stores the token and replays the kept share. A stored token
 * is the only sign-in check, and shutDown removes it and clears the web cookies.
 */
package hu.fenravo.zwanger.share.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.share.social.hyves.GenUtil;

/**
 * Posts to the user's Facebook wall. Signing in is OAuth 2 in a web dialog: the authorize page
 * sends the browser on to the redirect address with the access token after the "#". The token is
 * kept in the app's preferences.
 */
public class FacebookCenter {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String REDIRECT_URL = "fbconnect://success";
	private static final String AUTHORIZE_URL = "https://www.facebook.com/dialog/oauth?client_id=" + APP_ID
			+ "&redirect_uri=" + REDIRECT_URL + "&type=user_agent&scope=publish_stream&display=touch";
	private static final String FEED_URL = "https://graph.facebook.com/me/feed";

	private final Activity activity;
	private final SharedPreferences sessions;
	/**
	 * The arguments of a share held while sign-in runs, in the order message, caption,
	 * description, image; null when nothing waits.
	 */
	private String[] waitingShare;

	public FacebookCenter(Activity activity) {
		this.activity = activity;
		sessions = activity.getSharedPreferences("facebook-sessions", Activity.MODE_PRIVATE);
	}

	public boolean isLoggedIn() {
		return sessions.getString("access_token", null) != null;
	}

	/**
	 * Opens the sign-in dialog; after the sign-in the share that waited for it is posted.
	 */
	public void connect() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any page other than the redirect loads normally inside the WebView.
				if (!url.startsWith(REDIRECT_URL)) {
					return false;
				}
				dialog.dismiss();
				final String token = Uri.parse(url.replace('#', '?')).getQueryParameter("access_token");
				// A refused sign-in comes back without a token, so an empty or missing value
				// reports failure and stores nothing.
				if (TextUtils.isEmpty(token)) {
					Utils.showMessage(activity, R.string.shareTitleFailed, R.string.shareFacebookLoginFailed);
				} else {
					sessions.edit().putString("access_token", token).commit();
					// Replays the share that started the sign-in; with none waiting the user only
					// gets the sign-in success message.
					if (waitingShare != null) {
						share(waitingShare[0], waitingShare[1], waitingShare[2], waitingShare[3]);
					} else {
						Utils.showMessage(activity, R.string.shareTitleSuccessfull, R.string.shareFacebookLoginSuccessfull);
					}
				}
				return true;
			}
		});
		webView.loadUrl(AUTHORIZE_URL);
		dialog.setContentView(webView);
		dialog.show();
	}

	/**
	 * Posts the message with the page's caption, description and picture, signing in first when
	 * needed.
	 */
	public void share(String message, String caption, String description, String image) {
		if (!isLoggedIn()) {
			waitingShare = new String[] { message, caption, description, image };
			connect();
			return;
		}
		// Cleared before posting so a later sign-in does not post the same share again.
		waitingShare = null;
		// Sends the fields as a form, the token among them, with a fixed name string; the boolean
		// from Utils.postForm alone picks the message shown.
		final boolean posted = Utils.postForm(FEED_URL, "access_token", sessions.getString("access_token", null),
				"message", message, "name", activity.getString(R.string.shareFacebookNameText), "caption", caption,
				"description", description, "picture", image);
		if (posted) {
			Utils.showMessage(activity, R.string.shareTitleSuccessfull, R.string.shareFacebookShareSuccessfull);
		} else {
			Utils.showMessage(activity, R.string.shareTitleFailed, R.string.shareFacebookShareFailed);
		}
	}

	public void shutDown() {
		// Removes the token so isLoggedIn turns false, and clears the cookies so the next sign-in
		// page does not reuse the old web session.
		sessions.edit().remove("access_token").commit();
		GenUtil.clearCookies(activity);
	}
}
