/*
 * Shows baby names for a boys or girls tab, each read once from the names feed and kept in the
 * adapter per tab. Choosing a gender starts a feed read through the host activity; the listener
 * built by feedFor records which tab the read was for before onCompleted turns the reply into a
 * sorted, duplicate-free list for that tab. setMainActivity must run before any gender is chosen,
 * because reading, paging and error dialogs all go through the host, and its first call selects
 * the boys tab. Tapping a name stores it as a favourite and opens the favourites page, and the
 * vertical alphabet bar jumps to a letter section.
 */
package hu.fenravo.zwanger.names;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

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
import hu.fenravo.zwanger.names.favourites.FavouritesListActivity;
import hu.fenravo.zwanger.names.toplist.TopListActivity;
import hu.fenravo.zwanger.view.PinnedHeaderListView;

import java.util.TreeSet;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class NameListActivity extends ListActivity implements IRefererToMainActivity, AsyncFeedHandler.OnCompletedListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, VerticalSeekBar.OnSeekBarChangeListener, AdLoader.OnFetchingCompleteListener {

	/**
	 * Ties this page's listener registration and its advertisement load together in the shared
	 * loader.
	 */
	private static final int ADV_ID = 7566;
	
	/**
	 * The name is inserted as is, so a name whose characters break the JSON text fails to parse
	 * and is only logged in onCompleted.
	 */
	public static final String JSON_TEXT = "{\"title\":\"%s\"}";
	
	/**
	 * Null until setMainActivity runs; onKeyDown, onClick, onCheckedChanged and onCompleted all go
	 * through it.
	 */
	private LaunchActivity mainActivity;
	
	private RadioGroup genderGroup;
	private Button favouritesButton;
	private Button topListButton;
	private VerticalSeekBar alphaSelector;
	private PinnedHeaderListView nameList;
	private NameListAdapter adapter;
	
	/**
	 * Host tab index passed on to loadPage; unrelated to the adapter's gender tab, where 0 is boys
	 * and 1 is girls.
	 */
	private int tab;
	
	/**
	 * The tab that the feed handed to onCompleted was read for, set by the listener of feedFor.
	 */
	private int feedTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.name_list);
		
		this.genderGroup = (RadioGroup) this.findViewById(R.name_list.genderGroup);
		this.alphaSelector = (VerticalSeekBar) this.findViewById(R.name_list.alphaSelector);
		this.favouritesButton = (Button) this.findViewById(R.name_list.favouritesButton);
		this.topListButton = (Button) this.findViewById(R.name_list.topListButton);
		
		this.adapter = new NameListAdapter(this, this.alphaSelector);
		this.nameList = (PinnedHeaderListView)this.getListView();
		this.nameList.setAdapter(this.adapter);
		this.nameList.setOnScrollListener(this.adapter);
		this.nameList.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_section, this.nameList, false));
		// Cleared before the listener is attached so no callback fires here; the first real
		// selection happens in setMainActivity, once the host exists for startReading.
		this.genderGroup.clearCheck();
		this.genderGroup.setOnCheckedChangeListener(this);
		this.alphaSelector.setOnSeekBarChangeListener(this);
		this.alphaSelector.setThumb(null);
		this.favouritesButton.setOnClickListener(this);
		this.favouritesButton.setOnTouchListener(Utils.touchListener);
		this.topListButton.setOnClickListener(this);
		this.topListButton.setOnTouchListener(Utils.touchListener);
		
		// Enlarge the touch area of the alphabet selector once it is laid out
		this.findViewById(R.name_list.alphaCradle).post(new Runnable() {
			
			// Runs after layout, when the hit rect is known; it grows the rect by 4 pixels at the
			// top and bottom, so a rect spanning 10 to 300 becomes 6 to 304, and the cradle
			// forwards touches there to the selector.
			public void run() {
				Rect rect = new Rect();
				alphaSelector.getHitRect(rect);
				rect.top -= 4;
				rect.bottom += 4;
				
				findViewById(R.name_list.alphaCradle).setTouchDelegate(new TouchDelegate(rect, alphaSelector));
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu presses go to the host; false is returned for every key so none is consumed here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.mainActivity.onKeyDown(keyCode, event);
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		GAEntity.trackPageView(GAEntity.PageView_Names);
		
		// Redraws the rows each time the page comes back into view.
		this.adapter.notifyDataSetChanged();
	}
	
	public void setMainActivity(Activity mainActivity, int tabIndex) {
		// Only the first call registers the ad listener and checks boys, which fires
		// onCheckedChanged and starts the boys feed; later calls only reload the ad and update the
		// host tab.
		if (this.mainActivity == null) {
			this.mainActivity = (LaunchActivity) mainActivity;
			this.mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
			this.genderGroup.check(R.name_list.buttonBoys);
		}
		
		this.mainActivity.getAdvertisementLoader().loadAdvertisement(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_NAMES), (LinearLayout) this.findViewById(R.name_list.advCradle), ADV_ID);
		
		this.tab = tabIndex;
	}
	
	public void onCompleted(JSONArray[] itemList, boolean isTimeStampEqual) {
		if (!Utils.isListEmpty(itemList)) {
			// Names sit at items.item in the first object of the first array.
			JSONArray mainArray = (itemList[0] != null) ? itemList[0] : null;
			JSONObject mainNode = (mainArray != null) ? mainArray.optJSONObject(0) : null;
			JSONObject items = (mainNode != null) ? mainNode.optJSONObject("items") : null;
			JSONArray names = (items != null) ? items.optJSONArray("item") : null;
			// A feed with a single name gives one object instead of an array, so it is wrapped;
			// {"items":{"item":{"title":"Anna"}}} becomes a one-element array.
			if ((names == null) && (items != null) && (items.optJSONObject("item") != null)) {
				names = new JSONArray().put(items.optJSONObject("item"));
			}
			int size = (names != null) ? names.length() : 0;
			
			// The set sorts titles by StringComparator and drops any title it judges equal to one
			// already added; a missing title is read as an empty string.
			TreeSet<String> set = new TreeSet<String>(new StringComparator());
			for (int i = 0; i < size; ++i) {
				set.add(names.optJSONObject(i).optString("title"));
			}

			JSONArray list = new JSONArray();
			// The size is taken first because each pass removes the smallest title, so the loop
			// yields titles in ascending order.
			size = set.size();
			for (int i = 0; i < size; ++i) {
				String firstName = set.first();
				set.remove(firstName);
				if (firstName != null) {
					try {
						JSONObject json = new JSONObject(String.format(JSON_TEXT, firstName));
						list.put(json);
					} catch (JSONException e) {
						Log.e("Zwanger" + this.getClass().getSimpleName(), "Can not create a JSON object for " + firstName, e);
					}
				}
			}
			
			// The list goes to the tab that the feed was read for, even if another tab is selected now.
			this.adapter.add(list, this.feedTab);
			// Scrolls back to the top so the new list is shown from its start.
			this.nameList.setSelection(0);
		} else {
			// A null or empty reply shows the host's error dialog and leaves the adapter
			// unchanged.
			this.mainActivity.showErrorDialog();
		}
	}
	
	public void onClick(View clickedView) {
		if (clickedView.getId() == R.name_list.favouritesButton) {
			this.goToFavourites();
		} else if (clickedView.getId() == R.name_list.topListButton) {
			Intent intent = new Intent(this.getApplicationContext(), TopListActivity.class);
			// The extra is true when the boys tab (index 0) is selected.
			intent.putExtra(TopListActivity.EXTRA_INITIAL_GENDER, this.adapter.getSelectedTabIndex() == 0);
			this.mainActivity.loadPage(TopListActivity.class, intent, TopListActivity.class.getName() + ":://topList", this.tab);
		}
	}
	
	private void goToFavourites() {
		Intent intent = new Intent(this.getApplicationContext(), FavouritesListActivity.class);
		intent.putExtra(FavouritesListActivity.EXTRA_INITIAL_GENDER, this.adapter.getSelectedTabIndex() == 0);
		this.mainActivity.loadPage(FavouritesListActivity.class, intent, FavouritesListActivity.class.getName() + ":://favouritesList", this.tab);
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each gender reads its feed only while the adapter holds no list for it, then selects its
		// tab; the pinned section header changes colour to match.
		if (checkedId == R.name_list.buttonBoys) {
			this.nameList.getHeaderView().findViewById(R.list_section.section).setBackgroundResource(R.drawable.background_section);
			if (!this.adapter.hasItemList(0)) {
				this.mainActivity.startReading(feedFor(0), Feeds.FEED_BABY_NAMES + "?dbid=J");
			}
			this.adapter.selectTab(0);
		} else if (checkedId == R.name_list.buttonGirls) {
			this.nameList.getHeaderView().findViewById(R.list_section.section).setBackgroundResource(R.drawable.button_orange_h32_mid_sel);
			if (!this.adapter.hasItemList(1)) {
				this.mainActivity.startReading(feedFor(1), Feeds.FEED_BABY_NAMES + "?dbid=M");
			}
			this.adapter.selectTab(1);
		}
	}
	
	/**
	 * Hands a finished feed to onCompleted with the tab it was read for, which the user may have
	 * left while it loaded.
	 */
	private AsyncFeedHandler.OnCompletedListener feedFor(final int tabIndex) {
		return new AsyncFeedHandler.OnCompletedListener() {
			public void onCompleted(JSONArray[] itemList, boolean isTimeStampEqual) {
				feedTab = tabIndex;
				NameListActivity.this.onCompleted(itemList, isTimeStampEqual);
			}
		};
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		JSONObject item = (JSONObject) this.adapter.getItem(position);
		// Only a name not yet stored for the current gender is added; tapping a stored name does
		// nothing.
		if (!NameListManager.contains(this.getApplicationContext(), item, this.adapter.getSelectedTabIndex() == 0)) { 
			NameListManager.add(this.getApplicationContext(), item, this.adapter.getSelectedTabIndex() == 0);
			((TextView) v.findViewById(R.name_list_item.text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			
			this.goToFavourites();
		}
	}
	
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		// The bar runs bottom to top, so progress is inverted; with a max of 26, progress 25 gives
		// section 0 and progress 0 gives section 25.
		this.nameList.setSelection(this.adapter.getPositionForSection(this.alphaSelector.getMax() - progress - 1));
	}
	
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		// Not implemented
	}
	
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		// Not implemented
	}
	
	/**
	 * The ad cradle is shown only after a successful fetch; GONE also removes its space from the
	 * layout.
	 */
	public void onFetchingComplete(LinearLayout container, boolean success) {
		if (success) {
			container.findViewById(R.name_list.advCradle).setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.name_list.advCradle).setVisibility(View.GONE);
		}
	}
}
