/*
 * Runs the app once for a look, not as a check. It launches LaunchActivity with a launcher intent,
 * relaunches it with the intent that the first launch starts and lets the main looper run for
 * seven seconds. It then prints the page and any dialog on top and draws the window into a 480 by
 * 800 PNG. The finally block undoes the inline AsyncTask executor and stops the server even when a
 * step throws.
 */
package hu.fenravo.zwanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.StandInServer;

/**
 * Starts the app as its launcher does on an English device, with the stand-in server serving the
 * feeds of stubs/feeds; prints the page on top and writes a screenshot to target/zwanger.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		final StandInServer server = StandInServer.start(new File("stubs/feeds"));
		// AsyncTask work runs inline on the calling thread, so the feeds are loaded by the time
		// the looper idling ends.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
			// The first LaunchActivity starts another activity, and the instance built from that
			// intent is the one inspected.
			final Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, restart).setup().get();
			// Advances the paused looper's clock seven seconds, running everything posted with a
			// delay that falls within it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

			final Activity top = launch.getCurrentActivity();
			System.out.println("Page on top: " + top.getClass().getName() + " (language " + java.util.Locale.getDefault().getLanguage() + ")");
			final Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			}

			final View window = launch.getWindow().getDecorView();
			// No screen lays the window out, so it is measured and laid out to exactly the
			// bitmap's size before drawing.
			window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			window.layout(0, 0, 480, 800);
			final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			final File screenshot = new File("target/zwanger.png");
			try (FileOutputStream out = new FileOutputStream(screenshot)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + screenshot.getAbsolutePath());
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			server.stop();
		}
	}
}
