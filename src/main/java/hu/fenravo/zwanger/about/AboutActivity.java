/*
 * The about page wires its five buttons to one click handler that either posts the feedback form
 * or asks the host LaunchActivity to load a sub-page in the same tab. The host arrives through
 * setMainActivity, which must come before any click or key, since those handlers use mainActivity
 * directly. Its first call also registers this page for ad results, and every call asks for a
 * fresh ad into advCradle. The version line is built once in onCreate from the package info.
 */
package hu.fenravo.zwanger.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.Feeds;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The about page: the app's texts and version, the FAQ and legal pages, and a feedback form.
 */
public class AboutActivity extends Activity implements IRefererToMainActivity, View.OnClickListener,
		AdLoader.OnFetchingCompleteListener {

	/**
	 * The same id is given when registering for ad results and when asking for an ad.
	 */
	private static final int ADV_ID = 8566;
	private static final int[] BUTTONS = new int[] { R.about.sendButton, R.about.faqButton, R.about.disclButton,
			R.about.copyrightButton, R.about.privacyButton };

	private LaunchActivity mainActivity;
	/**
	 * The tab this page was last shown in; every sub-page is loaded with it.
	 */
	private int tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
			// All buttons share this activity's onClick, which tells them apart by id.
			findViewById(id).setOnTouchListener(Utils.touchListener);
		}

		try {
			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The date shown is the last-modified time of the installed package file, formatted
			// with the resource pattern in the current locale.
			final String date = new SimpleDateFormat(getString(R.string.aboutVersionDateFormat),
					getResources().getConfiguration().locale).format(new Date(new File(info.applicationInfo.sourceDir).lastModified()));
			((TextView) findViewById(R.about.versionText)).setText(getString(R.string.aboutVersionText, info.versionName, date));
		} catch (PackageManager.NameNotFoundException e) {
			// The app always finds its own package.
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAEntity.trackPageView(GAEntity.PageView_About);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Only the menu key is passed to the host; returning false leaves every key unhandled
			// here, the menu key included.
			mainActivity.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setMainActivity(Activity activity, int tab) {
		// Only the first call stores the host and adds the ad listener, so it is never added
		// twice; later calls refresh the ad and the tab.
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) activity;
			mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
		}
		mainActivity.getAdvertisementLoader().loadAdvertisement(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_ABOUT),
				(LinearLayout) findViewById(R.about.advCradle), ADV_ID);
		this.tab = tab;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.about.sendButton) {
			sendFeedback();
		} else if (view.getId() == R.about.faqButton) {
			// The path after ":://" makes each page's token distinct; the FAQ has a fixed one.
			mainActivity.loadPage(AboutFaqActivity.class, null, AboutFaqActivity.class.getName() + ":://faq", tab);
		} else if (view.getId() == R.about.disclButton) {
			openWebPage(AboutWebviewActivity.INTENT_EXTRA_DISCLAIMER);
		} else if (view.getId() == R.about.copyrightButton) {
			openWebPage(AboutWebviewActivity.INTENT_EXTRA_COPYRIGHT);
		} else if (view.getId() == R.about.privacyButton) {
			openWebPage(AboutWebviewActivity.INTENT_EXTRA_PRIVACY);
		}
	}

	/**
	 * Each legal page has its own token, since a page is kept with the intent it first had.
	 */
	private void openWebPage(String type) {
		final Intent intent = new Intent(getApplicationContext(), AboutWebviewActivity.class);
		// The intent carries only the page type, read by AboutWebviewActivity under
		// INTENT_EXTRA_TYPE.
		intent.putExtra(AboutWebviewActivity.INTENT_EXTRA_TYPE, type);
		mainActivity.loadPage(AboutWebviewActivity.class, intent, AboutWebviewActivity.class.getName() + ":://" + type, tab);
	}

	private void sendFeedback() {
		final TextView emailText = (TextView) findViewById(R.about.emailText);
		final TextView messageText = (TextView) findViewById(R.about.messageText);
		final String email = emailText.getText().toString().trim();
		final String message = messageText.getText().toString().trim();
		// Both fields are trimmed first, so text of only spaces counts as empty and shows the hint
		// instead of posting.
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(message)) {
			Utils.showMessage(mainActivity, R.string.aboutEmailSpecTitle, R.string.aboutEmailSpecText);
		} else if (Utils.postForm(Feeds.FEED_CONTACT, "email", email, "message", message)) {
			Utils.showMessage(mainActivity, R.string.aboutEmailSentTitle, R.string.aboutEmailSentText);
			// Fields are cleared and the event counted only after a 200 answer; on failure the
			// texts stay so they can be sent again.
			emailText.setText("");
			messageText.setText("");
			GAEntity.trackClickEvent(GAEntity.Event_About_Title, GAEntity.Event_About_Feedback_Sent);
		} else {
			mainActivity.showNoConnDialog();
		}
	}

	@Override
	public void onFetchingComplete(LinearLayout container, boolean success) {
		// The cradle shows only after a successful fetch and is gone otherwise, so a failed ad
		// takes no space.
		if (success) {
			container.findViewById(R.about.advCradle).setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.about.advCradle).setVisibility(View.GONE);
		}
	}
}
