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
				final Bundle values = new Bundle();
				// The raw query is split on "&" and "=" before decoding, so encoded characters
				// inside a value stay put: "a=b%3Dc" gives name "a" and value "b=c", while a
				// parameter without "=" gets an empty value.
				for (String parameter : Uri.parse(address).getEncodedQuery().split("&")) {
					final String[] nameAndValue = parameter.split("=", 2);
					values.putString(Uri.decode(nameAndValue[0]), nameAndValue.length > 1 ? Uri.decode(nameAndValue[1]) : "");
				}
				// Closed before the command runs, so whatever the command opens next does not
				// appear under the login page.
				dismiss();
				command.LoginComplete(values);
				return true;
			}
		});
		webView.loadUrl(url);
		setContentView(webView);
	}
}
