/*
 * Shows a top list of boy or girl names inside a host LaunchActivity, reading each gender's feed
 * at most once per held list and keeping it in the adapter. The host must call setMainActivity
 * before any gender change is handled, since onCheckedChanged and onCompleted use mainActivity;
 * onCreate clears the check before attaching the listener, so the first check, and with it the
 * first read, comes from setMainActivity. A finished feed passes through feedFor, which records
 * its gender in feedTab, and onCompleted turns the nested JSON into sorted, de-duplicated title
 * objects stored under that gender. Tapping a name not yet saved adds it to that gender's
 * favourites and opens the favourites page.
 */
package hu.fenravo.zwanger.names.toplist;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.StringComparator;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.Feeds;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;
import hu.fenravo.zwanger.names.NameListManager;
import hu.fenravo.zwanger.names.favourites.FavouritesListActivity;

import java.util.TreeSet;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class TopListActivity extends ListActivity implements IRefererToMainActivity,
		AsyncFeedHandler.OnCompletedListener, RadioGroup.OnCheckedChangeListener, AdLoader.OnFetchingCompleteListener {

	/**
	 * Identifies this screen's slot to the shared advertisement loader, both when registering the
	 * listener and when loading.
	 */
	private static final int ADV_ID = 7666;

	/**
	 * Boolean extra: true or absent starts on boys, false on girls.
	 */
	public static final String EXTRA_INITIAL_GENDER = "hu.fenravo.zwanger.names.toplist::EXTRA_INITIAL_GENDER";

	private static final String JSON_TEXT = "{\"title\":\"%s\"}";

	/**
	 * Null until the host calls setMainActivity.
	 */
	private LaunchActivity mainActivity;
	private TopListAdapter adapter;
	private RadioGroup genderGroup;
	/**
	 * The host's tab index, handed back when the favourites page is loaded.
	 */
	private int tab;

	/**
	 * The gender tab that the feed handed to onCompleted was read for, set by the listener of
	 * feedFor.
	 */
	private int feedTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_list);

		((TextView) findViewById(R.name_list.listTitle)).setText(R.string.nameTopTitle);

		// Alphabet navigation bar
		findViewById(R.name_list.alphaCradle).setVisibility(View.GONE);
		// Favourites button
		findViewById(R.name_list.favouritesButton).setVisibility(View.GONE);
		// Top list button
		findViewById(R.name_list.topListButton).setVisibility(View.GONE);

		genderGroup = (RadioGroup) findViewById(R.name_list.genderGroup);

		adapter = new TopListAdapter(this);
		setListAdapter(adapter);
		getListView().setPadding(0, 0, 0, 0);

		genderGroup.clearCheck();
		genderGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAEntity.trackPageView(GAEntity.PageView_Names_Top10);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return false, so the key is always reported as unhandled after the menu
		// key is forwarded.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// pass the menu key event to the parent (LaunchActivity)
			mainActivity.onKeyDown(keyCode, event);
			return false;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setMainActivity(Activity mainActivity, int tab) {
		// Only the first call registers the ad listener and picks the initial gender; later calls
		// just reload the ad and update the tab.
		if (this.mainActivity == null) {
			this.mainActivity = (LaunchActivity) mainActivity;

			this.mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);

			boolean boys = getIntent().getBooleanExtra(EXTRA_INITIAL_GENDER, true);
			if (boys) {
				// Checking fires onCheckedChanged, which starts the feed read; mainActivity is
				// already set here, as that handler needs.
				genderGroup.check(R.name_list.buttonBoys);
			} else {
				genderGroup.check(R.name_list.buttonGirls);
			}
		}
		this.mainActivity.getAdvertisementLoader().loadAdvertisement(
				AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_NAMES),
				(LinearLayout) findViewById(R.name_list.advCradle), ADV_ID);
		this.tab = tab;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		JSONObject item = (JSONObject) adapter.getItem(position);

		// Index 0 means boys. A tap on a name already saved does nothing.
		if (!NameListManager.contains(getApplicationContext(), item, adapter.getSelectedTabIndex() == 0)) {
			NameListManager.add(getApplicationContext(), item, adapter.getSelectedTabIndex() == 0);

			TextView text = (TextView) v.findViewById(R.name_list_item.text);
			// Drops the plus icon at once, without waiting for the adapter to rebind the row.
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			goToFavourites();
		}
	}

	private void goToFavourites() {
		Intent intent = new Intent(getApplicationContext(), FavouritesListActivity.class);
		// True selects boys.
		intent.putExtra(FavouritesListActivity.EXTRA_INITIAL_GENDER, adapter.getSelectedTabIndex() == 0);
		mainActivity.loadPage(FavouritesListActivity.class, intent,
				FavouritesListActivity.class.getName() + ":://favouritesList", tab);
	}

	@Override
	public void onCompleted(JSONArray[] result, boolean cached) {
		// An empty result shows the host's error dialog instead of changing the list.
		if (!Utils.isListEmpty(result)) {
			JSONArray listItem = result[0];
			// Expected shape is result[0][0].items.item.bullet; a missing level yields null and
			// leaves zero names.
			JSONObject firstItem = listItem != null ? listItem.optJSONObject(0) : null;
			JSONObject items = firstItem != null ? firstItem.optJSONObject("items") : null;
			JSONObject item = items != null ? items.optJSONObject("item") : null;
			JSONArray bullets = item != null ? item.optJSONArray("bullet") : null;
			// a single bullet comes as a lone name instead of an array
			if (bullets == null && item != null) {
				// For example "bullet": "Anna" becomes ["Anna"].
				bullets = new JSONArray().put(item.opt("bullet"));
			}
			int length = bullets != null ? bullets.length() : 0;

			// sort the names
			TreeSet<String> names = new TreeSet<String>(new StringComparator());
			for (int i = 0; i < length; i++) {
				names.add(bullets.optString(i));
			}

			// Taking first() each time moves the names in comparator order, so finalArray comes
			// out sorted. Names that the feed repeats are in the set once.
			length = names.size();
			JSONArray finalArray = new JSONArray();
			for (int i = 0; i < length; i++) {
				String name = names.first();
				names.remove(name);
				if (name != null) {
					try {
						// A name that does not parse into valid JSON is logged and left out, so
						// the list can be shorter than the set.
						finalArray.put(new JSONObject(String.format(JSON_TEXT, name)));
					} catch (JSONException ex) {
						Log.e("Zwanger" + getClass().getSimpleName(), "Can not create a JSON object for " + name, ex);
					}
				}
			}

			// The list is stored under the gender it was read for, and the gender checked now is
			// shown. Index 0 is boys and 1 is girls, as in onCheckedChanged.
			int idx;
			if (genderGroup.getCheckedRadioButtonId() == R.name_list.buttonBoys) {
				idx = 0;
			} else {
				idx = 1;
			}
			// For example, a girls feed finishing while boys is checked is stored at index 1 while
			// index 0 stays shown.
			adapter.add(finalArray, feedTab);
			adapter.selectTab(idx);
			// Scrolls back to the top row after the list changes.
			getListView().setSelection(0);
		} else {
			mainActivity.showErrorDialog();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.name_list.buttonBoys) {
			// A read starts only when that gender has no list yet; a stored list is reused.
			if (!adapter.hasItemList(0)) {
				mainActivity.startReading(feedFor(0), Feeds.FEED_TOP_BOY_NAMES);
			}
			adapter.selectTab(0);
		} else if (checkedId == R.name_list.buttonGirls) {
			if (!adapter.hasItemList(1)) {
				mainActivity.startReading(feedFor(1), Feeds.FEED_TOP_GIRL_NAMES);
			}
			adapter.selectTab(1);
		}
	}

	/**
	 * Hands a finished feed to onCompleted with the gender it was read for, which the user may
	 * have left while it loaded.
	 */
	private AsyncFeedHandler.OnCompletedListener feedFor(final int gender) {
		return new AsyncFeedHandler.OnCompletedListener() {
			public void onCompleted(JSONArray[] result, boolean cached) {
				// Set just before onCompleted runs, which reads it when storing the list.
				feedTab = gender;
				TopListActivity.this.onCompleted(result, cached);
			}
		};
	}

	@Override
	public void onFetchingComplete(LinearLayout advertisement, boolean isSuccessful) {
		// Shows the ad cradle only when the fetch succeeded, so a failed slot takes no space.
		if (isSuccessful) {
			advertisement.findViewById(R.name_list.advCradle).setVisibility(View.VISIBLE);
		} else {
			advertisement.findViewById(R.name_list.advCradle).setVisibility(View.GONE);
		}
	}
}
