/*
 * Drives the about tab through LaunchActivity. The page shows its version, opens the FAQ and the
 * three legal pages, and each one closes with back. The feedback form refuses a send without a
 * message, then posts both fields to the server.
 */
package hu.fenravo.zwanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import hu.fenravo.zwanger.about.AboutActivity;
import hu.fenravo.zwanger.about.AboutFaqActivity;
import hu.fenravo.zwanger.about.AboutWebviewActivity;

import java.util.Map;

import org.junit.Test;

public class AboutTest extends AppTestCase {

	/**
	 * The FAQ and the legal pages all show their content in the view with this id, so one lookup
	 * serves all four.
	 */
	private WebView webView() {
		return (WebView) top().findViewById(R.about_disclaimer.content);
	}

	@Test
	public void theAboutPageShowsTheVersionAndOpensTheFaqAndLegalPages() {
		start();
		menu(3);
		assertTrue(top() instanceof AboutActivity);
		assertTrue(text(R.about.versionText), text(R.about.versionText).startsWith("Versie 1.0 ("));

		click(R.about.faqButton);
		assertTrue(top() instanceof AboutFaqActivity);
		// The FAQ is loaded as data from the raw resource, not from a URL, so the loaded data is
		// compared with that file.
		assertEquals(Utils.readRawTextFile(top(), R.raw.faq), shadowOf(webView()).getLastLoadDataWithBaseURL().data);
		key(KeyEvent.KEYCODE_BACK);

		// buttons and types are parallel: button i must open a URL that contains types[i].
		final int[] buttons = { R.about.disclButton, R.about.copyrightButton, R.about.privacyButton };
		final String[] types = { "type=dv", "type=cr", "type=pc" };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertTrue(top() instanceof AboutWebviewActivity);
			assertTrue(shadowOf(webView()).getLastLoadedUrl().contains(types[i]));
			key(KeyEvent.KEYCODE_BACK);
		}
		assertTrue(top() instanceof AboutActivity);
	}

	@Test
	public void feedbackNeedsBothFieldsAndReachesTheServer() {
		start();
		menu(3);
		type(R.about.emailText, "eva@example.nl");
		click(R.about.sendButton);
		assertEquals(top().getString(R.string.aboutEmailSpecText), message(dialog()));
		// The refused send posts nothing.
		assertTrue(server.posts("feeds.example/iapp_contact.htm").isEmpty());

		type(R.about.messageText, "Mooie app!");
		click(R.about.sendButton);
		assertEquals(top().getString(R.string.aboutEmailSentText), message(dialog()));
		final Map<String, String> feedback = server.posts("feeds.example/iapp_contact.htm").get(0);
		assertEquals("eva@example.nl", feedback.get("email"));
		assertEquals("Mooie app!", feedback.get("message"));
		// A sent form clears its email field.
		assertEquals("", text(R.about.emailText));
	}
}
