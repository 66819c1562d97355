/*
 * Puts the calendar on week 12 by feeding one week item and storing a last period 84 days back. It
 * then picks each network from the share chooser and checks its editor dialog, its sign-in step
 * and the fields the local server recorded. share needs the calendar that the setup started.
 * editor and signInOnTheDialog act on whichever dialog is newest, so each step must come after the
 * app shows the dialog it expects.
 */
package hu.fenravo.zwanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import hu.fenravo.zwanger.calendar.data.CalendarData;
import hu.fenravo.zwanger.share.social.SocialPageActivity;
import hu.fenravo.zwanger.share.social.hyves.LoginDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends AppTestCase {

	/**
	 * Positions of the networks in the share chooser, in the order the chooser lists them.
	 */
	private static final int FACEBOOK = 0, TWITTER = 1, HYVES = 2, EMAIL = 3, OTHER_APPS = 4;

	private String weekText;

	@Before
	public void startOnWeek12() throws IOException {
		// Fed before start so the calendar reads this week's description and image; the Facebook
		// test expects exactly these two values in its post.
		feed("feeds.example/web/iapp_zwa_kal.htm", "<items><item><week>12</week><description>Zo groot als een pruim.</description>"
				+ "<image>http://feeds.example/week12.jpg</image></item></items>");
		final Calendar lastPeriod = Calendar.getInstance();
		// Going 84 days back puts the last period twelve whole weeks ago, which the calendar
		// counts as week 12, matching the fed item.
		lastPeriod.add(Calendar.DAY_OF_MONTH, -12 * 7);
		final CalendarData data = new CalendarData(RuntimeEnvironment.getApplication());
		data.setCheckedId(R.calendar_edit.buttonLmp);
		data.setDate(0, lastPeriod.get(Calendar.YEAR), lastPeriod.get(Calendar.MONTH), lastPeriod.get(Calendar.DAY_OF_MONTH));
		// The date has to be stored before start for the calendar to open on week 12.
		start();
		weekText = launch.getString(R.string.shareFacebookMessageStatusText, 12);
	}

	/**
	 * Opens the chooser from the calendar's share button and picks a network.
	 */
	private void share(int network) {
		click(R.calendar.shareButton);
		final AlertDialog chooser = dialog();
		assertEquals(launch.getString(R.string.shareTitle), shadowOf(chooser).getTitle().toString());
		// The item id is the position plus one, so FACEBOOK is clicked as id 1 and EMAIL as id 4;
		// idle then runs the work the click posted, so the next dialog is showing.
		chooser.getListView().performItemClick(null, network, network + 1);
		idle();
	}

	private EditText editor() {
		return (EditText) dialog().findViewById(R.id.alert_dialog_editor);
	}

	/**
	 * Searches depth-first in child order and returns the first WebView under the view, or null; a
	 * plain View ends the loop at once because it is not a ViewGroup.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Plays the browser on the sign-in page of the dialog on top: loads it and follows its redirect
	 * as the page's WebView would.
	 */
	private static void signInOnTheDialog() throws IOException {
		final WebView webView = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The shadow WebView only records the URL it was told to load, so the test fetches that
		// page itself.
		final HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 and its Location can be handed to the app's
		// WebViewClient, as a browser would do before moving on.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// True means the client took over the redirect target instead of letting the WebView load
		// it; idle then runs whatever the client started.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location")));
		idle();
	}

	private static String read(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void facebookSignsInThenPostsThePagesTexts() throws IOException {
		share(FACEBOOK);
		assertEquals(launch.getString(R.string.shareTitleFacebook), shadowOf(dialog()).getTitle().toString());
		assertEquals(weekText, editor().getText().toString());
		assertEquals(View.GONE, dialog().findViewById(R.id.alert_dialog_counter).getVisibility());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		signInOnTheDialog();

		// The first request recorded at the feed path, as field names mapped to values.
		final Map<String, String> post = server.posts("graph.facebook.com/me/feed").get(0);
		assertEquals(weekText, post.get("message"));
		assertEquals(launch.getString(R.string.shareFacebookCaptionText), post.get("caption"));
		assertEquals("Zo groot als een pruim.", post.get("description"));
		assertEquals("http://feeds.example/week12.jpg", post.get("picture"));
		assertEquals(launch.getString(R.string.shareFacebookShareSuccessfull), message(dialog()));
	}

	@Test
	public void twitterCountsCapsAndPostsUpTo140AfterThePin() throws IOException {
		share(TWITTER);
		final TextView counter = (TextView) dialog().findViewById(R.id.alert_dialog_counter);
		assertEquals(View.VISIBLE, counter.getVisibility());
		// Before any typing, the counter shows the length of the pre-filled Twitter text over 140.
		assertEquals(launch.getString(R.string.shareTwitterMessageStatusText, 12).length() + "/140", counter.getText().toString());
		final String tweet = "x".repeat(140);
		// 141 characters are typed: the editor keeps the first 140 and the counter stops at
		// 140/140, and those 140 are what gets posted.
		editor().setText(tweet + "y");
		assertEquals(tweet, editor().getText().toString());
		assertEquals("140/140", counter.getText().toString());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));

		// Positive opens the PIN page for a result with request code 1, rather than a dialog.
		final ShadowActivity.IntentForResult pinPage = shadowOf((Activity) launch).getNextStartedActivityForResult();
		assertEquals(1, pinPage.requestCode);
		final String authorize = pinPage.intent.getStringExtra(SocialPageActivity.INTENT_URL);
		// The test reads the PIN from the authorize page itself, because the shadow WebView on the
		// PIN page only records what it loads.
		final Matcher pin = Pattern.compile("<code id=\"oauth_pin\">(\\d+)</code>").matcher(read(authorize));
		assertTrue(pin.find());
		final Activity page = Robolectric.buildActivity(SocialPageActivity.class, pinPage.intent).setup().get();
		assertEquals(authorize, shadowOf((WebView) page.findViewById(R.share.webView)).getLastLoadedUrl());
		((TextView) page.findViewById(R.share.pinCode)).setText(pin.group(1));
		page.findViewById(R.share.okButton).performClick();
		assertTrue(page.isFinishing());
		// Delivers the page's result to the launch activity as the system would after the page
		// finishes; idle then runs the posting.
		shadowOf((Activity) launch).receiveResult(pinPage.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		idle();

		assertEquals(tweet, server.posts("api.twitter.com/1/statuses/update.json").get(0).get("status"));
		assertEquals(launch.getString(R.string.shareTwitterShareSuccessfull), message(dialog()));
	}

	@Test
	public void hyvesAuthorizesThenPostsTheMessage() throws IOException, InterruptedException {
		share(HYVES);
		assertEquals(launch.getString(R.string.shareHyvesMessageStatusText, 12), editor().getText().toString());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// The request token is fetched on a thread of its own, which hands the sign-in page back.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
		signInOnTheDialog();
		// The access token and the post are fetched on threads of their own; the result comes back
		// as a dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(launch.getString(R.string.shareHyvesMessageStatusText, 12),
				server.posts("data.hyves-api.nl/wwws.create").get(0).get("emotion"));
		assertEquals(launch.getString(R.string.shareHyvesShareSuccessfull), message(dialog()));
	}

	@Test
	public void emailAndOtherAppsGetThePagesTexts() {
		share(EMAIL);
		// Email goes straight to a chooser with no editor dialog, and the chooser intent wraps the
		// mail in EXTRA_INTENT.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(launch.getString(R.string.shareEmailStatusSubjectText), sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("week 12"));

		// Other apps first show an editor, and the typed text, not the pre-filled one, goes out as
		// plain text.
		share(OTHER_APPS);
		assertEquals(launch.getString(R.string.shareTitleAndroid), shadowOf(dialog()).getTitle().toString());
		editor().setText("Hallo!");
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", sent.getType());
		assertEquals("Hallo!", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cancellingTheEditorReopensTheChooser() {
		share(FACEBOOK);
		final AlertDialog editor = dialog();
		// Negative closes the editor and shows the chooser again, so another network can be
		// picked.
		click(editor.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(editor.isShowing());
		assertEquals(launch.getString(R.string.shareTitle), shadowOf(dialog()).getTitle().toString());
		assertTrue(dialog().isShowing());

		dialog().getListView().performItemClick(null, HYVES, HYVES + 1);
		idle();
		// Cancelling the HYVES editor, rather than pressing negative, must reopen the chooser too.
		dialog().cancel();
		idle();
		assertEquals(launch.getString(R.string.shareTitle), shadowOf(dialog()).getTitle().toString());
		assertTrue(dialog().isShowing());
	}
}
