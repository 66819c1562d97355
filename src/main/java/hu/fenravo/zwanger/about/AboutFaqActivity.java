/*
 * Shows the FAQ screen. onCreate reads the raw faq HTML resource into a string and renders it in
 * the about_webview layout, and each resume records a page view through GAEntity. The menu key is
 * passed on to the LaunchActivity given through setMainActivity, and both key handlers return
 * false.
 */
package hu.fenravo.zwanger.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

public class AboutFaqActivity extends Activity implements IRefererToMainActivity {

	private WebView webView;
	private LaunchActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_webview);
		webView = (WebView) findViewById(R.about_disclaimer.content);

		String content = Utils.readRawTextFile(getApplicationContext(), R.raw.faq);

		// No base URL is given, so the page is built only from the HTML string read above.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GA
		GAEntity.trackPageView(GAEntity.PageView_About_Faq);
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
		// Only the first instance is kept; later calls and the tab argument are ignored.
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) instance;
		}
	}
}
