package hu.fenravo.zwanger.share.social.hyves;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Hyves's page where the user grants access. When the page sends the browser on to the
 * connect://success callback, its parameters (oauth_token, oauth_verifier) go to the command.
 */
public class LoginDialog extends Dialog {

	private static final String CALLBACK = "connect://success";

	public LoginDialog(Activity activity, String url, final HyvesAPIHandler.LoginCompleteCmd command) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String address) {
				if (!address.startsWith(CALLBACK)) {
					return false;
				}
				final Uri uri = Uri.parse(address);
				final Bundle values = new Bundle();
				for (String name : uri.getQueryParameterNames()) {
					values.putString(name, uri.getQueryParameter(name));
				}
				dismiss();
				command.LoginComplete(values);
				return true;
			}
		});
		webView.loadUrl(url);
		setContentView(webView);
	}
}
