/*
 * Checks the pieces the pages rest on, directly and with the application context, without the
 * launch helpers or a feed server. Ordering comes from StringComparator and JSONObjectComparator,
 * and cart sections from EditCartListIndexer. Feed bodies are parsed by
 * LaunchActivity.onWorkerListener and read by Utils. The stored favourites and shopping list are
 * matched and removed, and destroying the app deletes only the cached images.
 */
package hu.fenravo.zwanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import hu.fenravo.zwanger.answers.shoppinglist.ShopListManager;
import hu.fenravo.zwanger.answers.shoppinglist.edit.EditCartListIndexer;
import hu.fenravo.zwanger.communication.JSONObjectComparator;
import hu.fenravo.zwanger.names.NameListManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules that the pages rest on: sorting, reading feeds, the stored lists and the image cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl-rNL")
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void namesSortByNumberValueIgnoringCaseAndCartCategoriesPutEmptyOnesLast() {
		final TreeSet<String> names = new TreeSet<String>(new StringComparator());
		// A TreeSet keeps the first of equal strings. "anna" equals "Anna", "Week 09" equals "Week
		// 9", and "NULL" equals "null", so only the first-added of each stays. "Week 9" sorts
		// before "week 10" by number, not by text.
		names.addAll(Arrays.asList("week 10", "Week 9", "bram", "Anna", "anna", "Week 09", "null", "NULL"));
		assertEquals(Arrays.asList("null", "Anna", "bram", "Week 9", "week 10"), new ArrayList<String>(names));

		final List<JSONObject> cart = new ArrayList<JSONObject>();
		for (String category : new String[] { "b", "", "A", "null" }) {
			cart.add(new JSONObject().put("category", category));
		}
		Collections.sort(cart, new JSONObjectComparator(false, "category"));
		// The empty and "null" categories sort after the rest, and "A" comes before "b" ignoring
		// case.
		assertEquals("A", cart.get(0).optString("category"));
		assertEquals("b", cart.get(1).optString("category"));

		// Two empty categories, or two false flags, are equal, so the next key decides.
		final JSONObject first = new JSONObject().put("category", "").put("b_done", "false").put("title", "a");
		final JSONObject second = new JSONObject().put("category", "null").put("b_done", "false").put("title", "b");
		assertTrue(new JSONObjectComparator(false, "category", "title").compare(first, second) < 0);
		assertTrue(new JSONObjectComparator(false, "b_done", "title").compare(first, second) < 0);
	}

	@Test
	public void aCategoryInTwoRunsOfTheCartHasTwoSections() {
		final ArrayList<JSONObject> cart = new ArrayList<JSONObject>();
		for (String category : new String[] { "Tas", "Bad", "tas", "Tas" }) {
			cart.add(new JSONObject().put("category", category));
		}
		final EditCartListIndexer indexer = new EditCartListIndexer(cart, "category");
		// A run of equal categories, ignoring case, forms one section. A category that comes back
		// after another starts a new one. Tas | Bad | tas, Tas gives 3 sections, and section 2
		// starts at position 2 and holds position 3.
		assertEquals(3, indexer.getSections().length);
		assertEquals(2, indexer.getSectionForPosition(3));
		assertEquals(2, indexer.getPositionForSection(2));
	}

	@Test
	public void base64EncodesARangeAndDecodesItsOwnLongOutput() {
		final byte[] data = "--Hallo wereld".getBytes();
		// Skipping the two leading dashes leaves the bytes of "Hallo wereld", so both encodings
		// must match.
		assertEquals(Base64.encode("Hallo wereld"), Base64.encode(data, 2, data.length - 2));
		final byte[] longData = new byte[100];
		for (int i = 0; i < longData.length; i++) {
			// i × 7 runs past 127 into negative bytes, so the round trip covers signed values and
			// a longer output.
			longData[i] = (byte) (i * 7);
		}
		assertArrayEquals(longData, Base64.decode(Base64.encode(longData)));
	}

	@Test
	public void feedBodiesAreReadAsJsonOrXmlAndOneItemCountsAsAList() {
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).get();
		// The single "item" object must come back as a list of one.
		final JSONArray object = launch.onWorkerListener("{\"items\":{\"item\":{\"title\":\"Bram\"}}}");
		assertEquals("Bram", Utils.getFeedItems(new JSONArray[] { object }).optJSONObject(0).optString("title"));
		// An "items" object without an "item" gives an empty list rather than a failure.
		assertEquals(0, Utils.getFeedItems(new JSONArray[] { launch.onWorkerListener("{\"items\":{}}") }).length());
		final JSONArray array = launch.onWorkerListener("[{\"items\":{\"item\":[{\"title\":\"A\"},{\"title\":\"B\"}]}}]");
		assertEquals(2, Utils.getFeedItems(new JSONArray[] { array }).length());
		final JSONArray xml = launch.onWorkerListener("<items><item><title>A</title></item><item><title>B</title></item></items>");
		assertEquals("B", Utils.getFeedItems(new JSONArray[] { xml }).optJSONObject(1).optString("title"));

		assertTrue(Utils.isListEmpty(null));
		// A list counts as empty when every array in it is null or empty. One array with items is
		// enough to make it not empty.
		assertTrue(Utils.isListEmpty(new JSONArray[] { null, new JSONArray() }));
		assertFalse(Utils.isListEmpty(new JSONArray[] { null, xml }));
	}

	@Test
	public void storedFavouritesAndProductsMatchIgnoringCaseAndAreRemovedExactly() {
		for (String name : new String[] { "Bram", "Sem", "Finn" }) {
			NameListManager.add(context, new JSONObject().put("title", name), true);
		}
		assertTrue(NameListManager.contains(context, new JSONObject().put("title", "bram"), true));
		// Boys' and girls' favourites are stored apart, so a boys' name is not found among the
		// girls' names.
		assertFalse(NameListManager.contains(context, new JSONObject().put("title", "Bram"), false));
		// The mask removes by position: Sem, at index 1, goes, and Bram and Finn stay in order.
		NameListManager.remove(context, new boolean[] { false, true, false }, true);
		final JSONArray boys = NameListManager.readAll(context, true);
		assertEquals(2, boys.length());
		assertEquals("Finn", boys.optJSONObject(1).optString("title"));

		ShopListManager.add(context, new JSONObject().put("category", "Verzorging").put("title", "Luiers"));
		ShopListManager.add(context, new JSONObject().put("category", "Tas").put("title", "Luiers"));
		// The same title in two categories is one product per category. The removal leaves exactly
		// one "Luiers", the one in "Tas".
		ShopListManager.remove(context, new String[] { null, "luiers" });
		assertEquals("Tas", ShopListManager.readAll(context).get(0).optString("category"));
		assertEquals(1, ShopListManager.readAll(context).size());
	}

	@Test
	public void closingTheAppDeletesTheCachedImagesOnly() throws IOException {
		final ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(6));
		// One file named like a cached image and one stored list. Destroying the activity must
		// delete only the image.
		final File image = context.getFileStreamPath("week12.jpg_img");
		final File favourites = context.getFileStreamPath("favourites.dat");
		assertTrue(image.createNewFile() && favourites.createNewFile());
		controller.pause().stop().destroy();
		assertFalse(image.exists());
		assertTrue(favourites.exists());
	}
}
