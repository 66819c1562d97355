/*
 * Builds the tips menu. The first setMainActivity call asks the LaunchActivity to read the
 * tip-categories feed, passing this activity as the listener, and onCompleted turns the reply into
 * rows for AnswersListAdapter. Feed entries whose title matches one of six string resources get a
 * matching icon and are kept in feed order, and other entries are dropped. Two fixed rows, order
 * and magazines, are then appended. Clicks are routed by position, and each new page is loaded
 * through the main activity in the remembered tab.
 */
package hu.fenravo.zwanger.answers;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.answers.order.OrderActivity;
import hu.fenravo.zwanger.answers.shoppinglist.ShoppingListActivity;
import hu.fenravo.zwanger.answers.tiplist.TipListActivity;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.entities.Feeds;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class AnswersListActivity extends ListActivity implements IRefererToMainActivity,
		AsyncFeedHandler.OnCompletedListener {

	private LaunchActivity mainActivity;
	/**
	 * The tab from the latest setMainActivity call, passed to loadPage so new pages open in that
	 * tab.
	 */
	private int tab;
	private AnswersListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.answers_list);
		// Init adapter
		adapter = new AnswersListAdapter(this);
		// Set adapter
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GA
		GAEntity.trackPageView(GAEntity.PageView_Tips);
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
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) instance;
			// Because of the null check, the feed is requested only once, even if the tab is set
			// again.
			mainActivity.startReading(this, Feeds.FEED_TIP_CATEGORIES);
		}
		this.tab = tab;
	}

	@Override
	public void onCompleted(JSONArray[] list, boolean cached) {
		// An empty or missing result shows the main activity's error dialog instead of the list.
		if (!Utils.isListEmpty(list)) {
			// Extract data
			JSONObject root = (list[0] != null) ? list[0].optJSONObject(0) : null;
			// Each step uses opt lookups, so a missing root, items object or item array gives zero
			// entries and a list holding only the two fixed rows.
			JSONObject items = (root != null) ? root.optJSONObject("items") : null;
			JSONArray item = (items != null) ? items.optJSONArray("item") : null;
			int itemLength = (item != null) ? item.length() : 0;
			JSONObject entry;
			JSONArray iapp_answers = new JSONArray();
			for (int i = 0; i < itemLength; i++) {
				entry = item.optJSONObject(i);
				if (entry != null) {
					try {
						String title = entry.optString("title");
						// Titles are matched against tip01 to tip06 regardless of case; the row
						// that is added is the feed entry itself, with its icon resource id set.
						if (getString(R.string.tip01).equalsIgnoreCase(title)) {
							iapp_answers.put(entry.put("icon", R.drawable.checklist_nutrition));
						} else if (getString(R.string.tip02).equalsIgnoreCase(title)) {
							iapp_answers.put(entry.put("icon", R.drawable.checklist_sport));
						} else if (getString(R.string.tip03).equalsIgnoreCase(title)) {
							iapp_answers.put(entry.put("icon", R.drawable.checklist_feel));
						} else if (getString(R.string.tip04).equalsIgnoreCase(title)) {
							iapp_answers.put(entry.put("icon", R.drawable.checklist_sex));
						} else if (getString(R.string.tip05).equalsIgnoreCase(title)) {
							iapp_answers.put(entry.put("icon", R.drawable.checklist_travel));
						} else if (getString(R.string.tip06).equalsIgnoreCase(title)) {
							iapp_answers.put(entry.put("icon", R.drawable.checklist_checklist));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Fixed rows are built from JSON text; their description holds the keyword order or
			// magazines, and the icon id is written as a string.
			try {
				iapp_answers.put(new JSONObject(
						"{\"description\":\"order\",\"title\":\"" + getString(R.string.tip07)
								+ "\",\"icon\":\"" + R.drawable.checklist_default + "\"}"));
				iapp_answers
						.put(new JSONObject("{\"description\":\"magazines\",\"title\":\""
								+ getString(R.string.tip08)
								+ "\",\"icon\":\"" + R.drawable.checklist_default + "\"}"));
			} catch (JSONException e1) {
				// If building fails, the rows gathered so far are still shown.
				Log.e("Zwanger" + getClass().getSimpleName(), "Can not create a JSONObject", e1);
			}

			// Display
			adapter.add(iapp_answers);
			// Select top item
			getListView().setSelection(0);
		} else {
			mainActivity.showErrorDialog();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String title, description;
		int icon;

		// Branching goes by absolute position, so order is at 6 and magazines at 7 only when all
		// six tip titles were found in the feed.
		if (position == 5) {
			// Get data from adapter
			title = adapter.getTitleByPosition(position);
			description = adapter.getDescriptionByPosition(position);
			icon = adapter.getIconByPosition(position);
			// Construct intent
			Intent listIntent = new Intent(getApplicationContext(), ShoppingListActivity.class);
			// The row's description field travels under the URL extra key.
			listIntent.putExtra(ShoppingListActivity.EXTRA_TITLE_STR, title);
			listIntent.putExtra(ShoppingListActivity.EXTRA_URL_STR,
					description);
			listIntent.putExtra(ShoppingListActivity.EXTRA_ICON_INT, icon);

			// The string argument joins the class name with a suffix; the tip-list branch adds the
			// row title, so it differs per category.
			mainActivity.loadPage(ShoppingListActivity.class, listIntent,
					ShoppingListActivity.class.getName() + ":://shoppingList", tab);
		} else if (position == 6) {
			mainActivity.loadPage(OrderActivity.class, null,
					OrderActivity.class.getName() + ":://orderPregnacyBox", tab);
		} else if (position == 7) {
			// This row leaves the app and opens the address in whichever activity handles
			// ACTION_VIEW.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://mobile.magazines.example/"));
			startActivity(i);
		} else {
			// Get data from adapter
			title = adapter.getTitleByPosition(position);
			description = adapter.getDescriptionByPosition(position);
			icon = adapter.getIconByPosition(position);
			// Construct intent
			Intent listIntent = new Intent(getApplicationContext(), TipListActivity.class);
			listIntent.putExtra(TipListActivity.EXTRA_TITLE_STR, title);
			listIntent.putExtra(TipListActivity.EXTRA_URL_STR, description);
			listIntent.putExtra(TipListActivity.EXTRA_ICON_INT, icon);

			mainActivity.loadPage(TipListActivity.class, listIntent, TipListActivity.class.getName()
					+ ":://tip list of "
					+ title, tab);
		}
	}
}
