/*
 * Base for the page tests. One StandInServer per test class serves the files that tests write into
 * a temporary folder. Each test starts LaunchActivity as the launcher does, lets its splash pass,
 * and reaches the page on top through it. Key, click and menu helpers run the main looper after
 * each step, so the page has settled before the next assertion. AsyncTasks run at once on the
 * calling thread unless a test overrides the executor again.
 */
package hu.fenravo.zwanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.StandInServer;

/**
 * Starts the app as its launcher does, on a Dutch device, with the stand-in server serving the
 * feeds that a test writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl-rNL")
public abstract class AppTestCase {

	/**
	 * Shared by all tests of a class. It is replaced by startServer, so a test that stops it must
	 * start it again.
	 */
	protected static StandInServer server;
	private static File feeds;

	protected LaunchActivity launch;

	@BeforeClass
	public static void startServer() throws IOException {
		feeds = Files.createTempDirectory("feeds").toFile();
		server = StandInServer.start(feeds);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void resetTasks() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/**
	 * Serves the content at the address, such as "feeds.example/web/iapp_zwa_kal.htm".
	 */
	protected static void feed(String address, String content) throws IOException {
		// '?' is not kept in the file name: "feeds.example/web/iapp_names.htm?dbid=J" is written
		// to "feeds.example/web/iapp_names.htm_dbid=J" under the folder.
		final File file = new File(feeds, address.replace('?', '_'));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	protected LaunchActivity start() {
		launch = Robolectric.buildActivity(LaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Six seconds of looper time carry the app past its splash to the first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		idle();
		return launch;
	}

	protected Activity top() {
		return launch.getCurrentActivity();
	}

	protected void key(int keyCode) {
		// Keys go to LaunchActivity, which hosts the pages, not to the page on top.
		launch.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle();
	}

	/**
	 * Opens the menu and taps its item: 0 calendar, 1 names, 2 tips, 3 about.
	 */
	protected void menu(int item) {
		key(KeyEvent.KEYCODE_MENU);
		final TableLayout table = (TableLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.custom_menu_table);
		// Items sit two per table row, so item 3 is row 3 / 2 = 1, column 3 % 2 = 1.
		click(((ViewGroup) table.getChildAt(item / 2)).getChildAt(item % 2));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected void click(int id) {
		click(top().findViewById(id));
	}

	protected String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	protected void type(int id, String text) {
		((TextView) top().findViewById(id)).setText(text);
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Runs the main looper until the condition holds, for work that other threads hand to it.
	 */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 rounds of 10 ms, about five seconds. If the condition never holds, the
		// loop just ends and the caller's own assertions fail.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}
}
