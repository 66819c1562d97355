/*
 * Checks the names tab against feeds served before each test. There are 24 boys' names in reverse
 * order, two girls' names, and a top list for each gender, the girls' list holding a duplicate.
 * Tests read rows straight from the list adapter, switch gender through the radio group, and check
 * favourites in the stored lists that NameListManager reads. One test holds the AsyncTask reads
 * back, to show that a late feed fills the tab it was asked for.
 */
package hu.fenravo.zwanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import hu.fenravo.zwanger.names.NameListActivity;
import hu.fenravo.zwanger.names.NameListAdapter;
import hu.fenravo.zwanger.names.NameListManager;
import hu.fenravo.zwanger.names.favourites.FavouritesListActivity;
import hu.fenravo.zwanger.names.toplist.TopListActivity;
import hu.fenravo.zwanger.view.PinnedHeaderListView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.advanced.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

public class NamesTest extends AppTestCase {

	@Before
	public void serveNames() throws IOException {
		// Letters L down to A each give "?ouk" and "?ars", so the boys' feed arrives in reverse
		// order and the list's sorting shows.
		final StringBuilder boys = new StringBuilder("<items>");
		for (char letter = 'L'; letter >= 'A'; letter--) {
			boys.append("<item><title>").append(letter).append("ouk</title></item><item><title>").append(letter).append("ars</title></item>");
		}
		feed("feeds.example/web/iapp_names.htm?dbid=J", boys.append("</items>").toString());
		feed("feeds.example/web/iapp_names.htm?dbid=M", "<items><item><title>Zoë</title></item><item><title>Anna</title></item></items>");
		feed("feeds.example/iapp_boynames_top.htm", "<items><item><bullet>Sem</bullet><bullet>Noah</bullet></item></items>");
		feed("feeds.example/iapp_girlnames_top.htm", "<items><item><bullet>Tess</bullet><bullet>Emma</bullet><bullet>Julia</bullet><bullet>Emma</bullet></item></items>");
	}

	private ListView list() {
		return (ListView) top().findViewById(android.R.id.list);
	}

	private String row(int position) {
		// Asks the adapter for a fresh view of the position, so the text does not depend on what
		// is on screen.
		return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(R.name_list_item.text)).getText().toString();
	}

	private String section(int position) {
		final TextView section = (TextView) list().getAdapter().getView(position, null, list()).findViewById(R.list_section.section);
		// Only the first row of a letter shows its section. In the other rows it is hidden, which
		// this helper reports as null.
		return section.getVisibility() == View.VISIBLE ? section.getText().toString() : null;
	}

	private static void layout() {
		// 100 ms of looper time let pending layout and scroll work run, so the pinned header is up
		// to date.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static JSONArray favourites(boolean boys) {
		return NameListManager.readAll(RuntimeEnvironment.getApplication(), boys);
	}

	@Test
	public void theNamesListShowsSortedNamesUnderLettersAndATapMakesAFavourite() {
		start();
		menu(1);
		assertTrue(top() instanceof NameListActivity);
		// 12 letters with two names each give 24 rows.
		assertEquals(24, list().getCount());
		assertEquals("Aars", row(0));
		assertEquals("Aouk", row(1));
		assertEquals("Bars", row(2));
		assertEquals("A", section(0));
		assertNull(section(1));
		assertEquals("B", section(2));
		final PinnedHeaderListView.PinnedHeaderAdapter sections = (PinnedHeaderListView.PinnedHeaderAdapter) list().getAdapter();
		// State 1 is a header that is simply shown. State 2 is set on the last row of a letter,
		// where the next letter's header pushes it up.
		assertEquals("shown", 1, sections.getPinnedHeaderState(0));
		assertEquals("pushed up by the next letter", 2, sections.getPinnedHeaderState(1));
		layout();
		assertEquals("A", ((TextView) ((PinnedHeaderListView) list()).getHeaderView()).getText().toString());
		final NameListAdapter names = (NameListAdapter) list().getAdapter();
		assertEquals(Arrays.asList("Aars", "Aouk"), names.getItemsInRange(1));
		// The lookup matches "ba" to "Bars", at position 2.
		assertEquals(2, names.getPositionForItem("ba"));

		gender(R.name_list.buttonGirls);
		assertEquals(2, list().getCount());
		assertEquals("Anna", row(0));
		assertEquals("Zoë", row(1));

		final View anna = list().getAdapter().getView(0, null, list());
		// A name that is not yet a favourite has a drawable on its right, at index 2. The tap
		// removes it, stores the name as a girls' favourite and opens the favourites page.
		assertTrue(((TextView) anna.findViewById(R.name_list_item.text)).getCompoundDrawables()[2] != null);
		list().performItemClick(anna, 0, 0);
		idle();
		assertNull(((TextView) anna.findViewById(R.name_list_item.text)).getCompoundDrawables()[2]);
		assertEquals("Anna", favourites(false).optJSONObject(0).optString("title"));
		assertEquals(0, favourites(true).length());
		assertTrue(top() instanceof FavouritesListActivity);
		// The favourites page opens on the gender of the list it came from.
		assertEquals(R.name_list.buttonGirls, ((RadioGroup) top().findViewById(R.name_list.genderGroup)).getCheckedRadioButtonId());
	}

	@Test
	public void feedsThatArriveAfterTheGenderChangedFillTheirOwnTab() throws IOException {
		// The girls' feed has no items, so an empty girls' tab can be told from the filled boys'
		// one.
		feed("feeds.example/web/iapp_names.htm?dbid=M", "{\"items\":{}}");
		start();
		final List<Runnable> reads = new ArrayList<Runnable>();
		// Reads are collected instead of run, so gender can change while they are still pending.
		ShadowPausedAsyncTask.overrideExecutor(reads::add);
		menu(1);
		gender(R.name_list.buttonGirls);
		// The boys' read, queued when the tab opened, and the girls' read both run only now, after
		// the switch to girls.
		readAll(reads);
		assertEquals(0, list().getCount());
		gender(R.name_list.buttonBoys);
		// The boys' names, read while girls was shown, still filled the boys' tab.
		assertEquals(24, list().getCount());

		click(R.name_list.topListButton);
		gender(R.name_list.buttonGirls);
		readAll(reads);
		assertEquals("Emma", row(0));
		gender(R.name_list.buttonBoys);
		// The top lists follow the same rule: each list that arrives lands in its own gender.
		assertEquals("Noah", row(0));
	}

	private void gender(int button) {
		((RadioGroup) top().findViewById(R.name_list.genderGroup)).check(button);
		idle();
	}

	private static void readAll(List<Runnable> reads) {
		for (Runnable read : reads) {
			read.run();
			// Idles after each read, so its result reaches the page before the next read runs.
			idle();
		}
		reads.clear();
	}

	@Test
	public void theAlphabetBarJumpsToALetter() {
		start();
		menu(1);
		layout();
		final VerticalSeekBar bar = (VerticalSeekBar) top().findViewById(R.name_list.alphaSelector);
		// One step per letter in the list, A to L.
		assertEquals(12, bar.getMax());
		final long now = SystemClock.uptimeMillis();
		// Halfway down the bar: progress 6 of 12 gives the sixth letter, F.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, bar.getHeight() / 2f, 0));
		layout();
		assertEquals("Fars", row(list().getFirstVisiblePosition()));
		assertEquals("F", ((TextView) ((PinnedHeaderListView) list()).getHeaderView()).getText().toString());
	}

	@Test
	public void theTopNamesShowBothTopListsAndATapMakesAFavourite() {
		start();
		menu(1);
		click(R.name_list.topListButton);
		assertTrue(top() instanceof TopListActivity);
		// The boys' top list Sem, Noah is shown sorted: Noah first.
		assertEquals(2, list().getCount());
		assertEquals("Noah", row(0));
		gender(R.name_list.buttonGirls);
		// Emma's duplicate is dropped and the rest are sorted: Emma, Julia, Tess, so row 1 is
		// Julia.
		assertEquals(3, list().getCount());
		assertEquals("Emma", row(0));
		assertEquals("Tess", row(2));

		list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
		idle();
		assertEquals("Julia", favourites(false).optJSONObject(0).optString("title"));
		assertTrue(top() instanceof FavouritesListActivity);
	}

	@Test
	public void favouritesTakeTypedNamesOnceAndLoseTickedOnesAndAreMailed() {
		start();
		menu(1);
		click(R.name_list.favouritesButton);
		assertTrue(top() instanceof FavouritesListActivity);
		// The empty name and the second Bram are not added, so four tries leave Bram and Sem.
		for (String name : new String[] { "Bram", "", "Bram", "Sem" }) {
			type(R.name_list.customNameField, name);
			click(R.name_list.addCustomButton);
		}
		assertEquals(2, list().getCount());
		assertEquals(2, favourites(true).length());

		gender(R.name_list.buttonGirls);
		type(R.name_list.customNameField, "Lotte");
		click(R.name_list.addCustomButton);
		assertEquals("Lotte", favourites(false).optJSONObject(0).optString("title"));

		gender(R.name_list.buttonBoys);
		// In favourites this button toggles edit mode. Ticking row 0 (Bram) and pressing it again
		// removes the ticked name.
		click(R.name_list.topListButton);
		list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
		click(R.name_list.topListButton);
		assertEquals(1, favourites(true).length());
		assertEquals("Sem", favourites(true).optJSONObject(0).optString("title"));
		assertEquals(1, list().getCount());

		click(R.name_list.favouritesButton);
		// On the favourites page this button shares the favourites of both genders by email
		// through a chooser intent.
		final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		final String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Sem") && body.contains("Lotte") && !body.contains("Bram"));
		assertEquals(top().getString(R.string.shareEmailNameSubjectText), email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aNamesFeedThatFailsShowsTheErrorDialog() throws IOException {
		// With the server down the names feed fails. The finally block starts a new server with a
		// fresh folder for the class's remaining tests.
		server.stop();
		try {
			start();
			menu(1);
			assertEquals(top().getString(R.string.errorNotFoundText), message(dialog()));
		} finally {
			startServer();
		}
	}
}
