/*
 * Checks LaunchActivity as the host of all pages. It forces Dutch and restarts itself, shows the
 * splash, then keeps a stack of pages in a content flipper and a background per tab. Tests cover
 * the menu, back through the stack, ad slots, connection broadcasts, recreation after a
 * configuration change, and that every field of R names the resource it should.
 */
package hu.fenravo.zwanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import hu.fenravo.zwanger.about.AboutActivity;
import hu.fenravo.zwanger.answers.AnswersListActivity;
import hu.fenravo.zwanger.calendar.CalendarActivity;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.names.NameListActivity;
import hu.fenravo.zwanger.names.favourites.FavouritesListActivity;
import hu.fenravo.zwanger.names.toplist.TopListActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.MASTAdView.MASTAdView;

public class LaunchTest extends AppTestCase {

	private ViewFlipper flipper(int id) {
		return (ViewFlipper) launch.findViewById(id);
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void startsInDutchShowsTheSplashThenTheCalendar() {
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final Activity english = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		// Under an English configuration the first activity finishes at once, sets the default
		// language to Dutch, and starts a new LaunchActivity.
		assertTrue(english.isFinishing());
		assertEquals("nl", Locale.getDefault().getLanguage());
		final Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());

		launch = Robolectric.buildActivity(LaunchActivity.class, restart).setup().get();
		assertEquals(View.VISIBLE, launch.findViewById(R.splash.splashRoot).getVisibility());
		// The splash lasts until six seconds of looper time have passed, then gives way to the
		// calendar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, launch.findViewById(R.splash.splashRoot).getVisibility());
		assertTrue(top() instanceof CalendarActivity);
		assertEquals(0, flipper(R.root.backgroundFlipper).getDisplayedChild());
	}

	@Test
	public void menuOpensEachTabOnItsBackground() {
		start();
		final Class<?>[] pages = { CalendarActivity.class, NameListActivity.class, AnswersListActivity.class, AboutActivity.class };
		// Starting from the calendar, the order 1, 2, 3, 0 makes every item change the page and
		// ends on the calendar. The background child shown equals the item number.
		for (int item : new int[] { 1, 2, 3, 0 }) {
			menu(item);
			assertEquals(pages[item], top().getClass());
			assertEquals(item, flipper(R.root.backgroundFlipper).getDisplayedChild());
			assertEquals(View.GONE, launch.findViewById(R.root.menuLayer).getVisibility());
		}

		key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, launch.findViewById(R.root.menuLayer).getVisibility());
		// A tap on the menu layer closes both the layer and its popup.
		click(launch.findViewById(R.root.menuLayer));
		assertEquals(View.GONE, launch.findViewById(R.root.menuLayer).getVisibility());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void backWalksThePageStackUnlessThePageTakesIt() {
		start();
		menu(1);
		click(R.name_list.topListButton);
		assertTrue(top() instanceof TopListActivity);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(top() instanceof NameListActivity);

		click(R.name_list.favouritesButton);
		click(R.name_list.topListButton);
		// On the favourites page the top-list button is the edit button. After it is pressed, the
		// first back only leaves edit mode, and the button reads "edit" again.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue("the favourites leave edit mode first", top() instanceof FavouritesListActivity);
		assertEquals(top().getString(R.string.buttonEditText), text(R.name_list.topListButton));
		key(KeyEvent.KEYCODE_BACK);
		// The next two backs go from favourites to the names list, then to the calendar.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(top() instanceof CalendarActivity);
		assertEquals(0, flipper(R.root.backgroundFlipper).getDisplayedChild());
	}

	@Test
	public void anAdSlotWithoutAnAdIsHidden() throws InterruptedException {
		start();
		final LinearLayout cradle = (LinearLayout) top().findViewById(R.calendar.advCradle);
		assertArrayEquals(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_CALENDAR), (int[]) cradle.getTag());
		// The ad view is handed to the main looper from another thread, so the looper runs until
		// the slot has a child.
		waitFor(() -> cradle.getChildCount() > 0);
		assertTrue(((LinearLayout) cradle.getChildAt(0)).getChildAt(0) instanceof MASTAdView);
		// With no ad served, the slot stays hidden even though it holds the ad view.
		assertEquals(View.GONE, cradle.getVisibility());
	}

	@Test
	public void aRegainedConnectionPushesTheTopPageAgain() {
		start();
		menu(1);
		final Activity before = top();
		// Losing the connection leaves the page alone. Regaining it replaces the top page with a
		// new instance of the same class, shown as the current child of the content flipper.
		broadcast(NetworkInfo.State.DISCONNECTED);
		assertSame(before, top());
		broadcast(NetworkInfo.State.CONNECTED);
		assertNotSame(before, top());
		assertTrue(top() instanceof NameListActivity);
		final ViewFlipper content = flipper(R.root.contentFlipper);
		assertSame(top().getWindow().getDecorView(), content.getChildAt(content.getDisplayedChild()));
	}

	@Test
	public void backAndARegainedConnectionDuringTheSplashLeaveItRunning() {
		launch = Robolectric.buildActivity(LaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Neither the connection broadcasts nor back during the splash stop it from ending on the
		// calendar.
		broadcast(NetworkInfo.State.DISCONNECTED);
		broadcast(NetworkInfo.State.CONNECTED);
		key(KeyEvent.KEYCODE_BACK);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(top() instanceof CalendarActivity);
	}

	private void broadcast(NetworkInfo.State state) {
		// DetailedState has constants with the same names as State, so the state's name picks its
		// detailed state.
		final NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		idle();
	}

	@Test
	public void aConfigurationChangeKeepsThePageStack() {
		final ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		launch = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		menu(1);
		click(R.name_list.topListButton);

		final Configuration landscape = new Configuration(launch.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The recreated activity must rebuild the stack from before: no splash, one flipper child
		// for each of the calendar, names and top-list pages, and the top list on the names
		// background.
		launch = controller.configurationChange(landscape).get();
		idle();
		assertEquals(View.GONE, launch.findViewById(R.splash.splashRoot).getVisibility());
		assertEquals(3, flipper(R.root.contentFlipper).getChildCount());
		assertTrue(top() instanceof TopListActivity);
		assertEquals(1, flipper(R.root.backgroundFlipper).getDisplayedChild());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(top() instanceof NameListActivity);
	}

	/**
	 * The resources that aapt built give every name of R.java the value R.java has.
	 */
	@Test
	public void everyResourceOfRHasItsValue() throws IllegalAccessException {
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// R.styleable holds attribute arrays and indexes, not resource ids, so getInt and
			// getResourceName do not apply to its fields.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				final String name = RuntimeEnvironment.getApplication().getResources().getResourceName(field.getInt(null));
				// Dots after '/' become underscores, so a resource named
				// "hu.fenravo.zwanger:string/a.b" must be the field R.string.a_b.
				assertEquals("hu.fenravo.zwanger:" + type.getSimpleName() + "/" + field.getName(),
						name.substring(0, name.indexOf('/')) + name.substring(name.indexOf('/')).replace('.', '_'));
				checked++;
			}
		}
		assertEquals(593, checked);
	}
}
