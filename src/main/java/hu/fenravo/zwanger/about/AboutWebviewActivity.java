/*
 * Shows one of three remote pages in a WebView, chosen by the INTENT_EXTRA_TYPE extra of the
 * launching intent. The extra's value must equal one of the three key constants, compared without
 * regard to case. Each match loads its URL and records its own page view, and any other value
 * leaves the view empty. The choice is made in onResume, so the page is loaded again each time the
 * screen comes back. The menu key is forwarded to the main activity as on the FAQ screen.
 */
package hu.fenravo.zwanger.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

public class AboutWebviewActivity extends Activity implements IRefererToMainActivity {

	/**
	 * The key under which the intent carries its choice; the three constants below are the values
	 * it accepts.
	 */
	public final static String INTENT_EXTRA_TYPE = "AboutWebviewActivity::INTENT_EXTRA_TYPE";
	public final static String INTENT_EXTRA_PRIVACY = "AboutWebviewActivity::PRIVACY";
	public final static String INTENT_EXTRA_COPYRIGHT = "AboutWebviewActivity::COPYRIGHT";
	public final static String INTENT_EXTRA_DISCLAIMER = "AboutWebviewActivity::DISCLAIMER";

	private final static String PRIVACY_URL = "http://mail.publisher.example/optiext/optiextension.dll?ID=YOUR_ACCOUNT_ID&type=pc&sn=%20pregnancy.example%20&pregnancy.example=&pub=1";
	private final static String COPYRIGHT_URL = "http://mail.publisher.example/optiext/optiextension.dll?ID=YOUR_ACCOUNT_ID&type=cr&sn=%20pregnancy.example%20&pregnancy.example=&pub=1";
	private final static String DISCLAIMER_URL = "http://mail.publisher.example/optiext/optiextension.dll?ID=YOUR_ACCOUNT_ID&type=dv&sn= pregnancy.example &pregnancy.example=&pub=1";

	private WebView webView;
	private LaunchActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_webview);
		webView = (WebView) findViewById(R.about_disclaimer.content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is read from the intent that started this activity, so one instance always
		// shows the same page.
		String type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);

		if (type.equalsIgnoreCase(INTENT_EXTRA_DISCLAIMER)) {
			webView.loadUrl(DISCLAIMER_URL);
			// GA
			GAEntity.trackPageView(GAEntity.PageView_About_Disclaimer);

		} else if (type.equalsIgnoreCase(INTENT_EXTRA_COPYRIGHT)) {
			webView.loadUrl(COPYRIGHT_URL);
			// GA
			GAEntity.trackPageView(GAEntity.PageView_About_Copyright);

		} else if (type.equalsIgnoreCase(INTENT_EXTRA_PRIVACY)) {
			webView.loadUrl(PRIVACY_URL);
			// GA
			GAEntity.trackPageView(GAEntity.PageView_About_Privacy);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mainActivity.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setMainActivity(Activity instance, int tab) {
		// Keeps only the first main activity, and the tab argument is not stored here.
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) instance;
		}
	}
}
