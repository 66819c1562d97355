/*
 * A list page that reads its tips from the address in the intent once the host is set, then shows
 * each tip's title, with at most one tip expanded to its full text. openTip is the shared state:
 * the adapter draws that row with the second layout, the click handler toggles it and shows or
 * hides the share button, and the share getters read that tip. setMainActivity must come before
 * any feed, key or click, since all of them go through the host.
 */
package hu.fenravo.zwanger.answers.tiplist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.ShareListActivity;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;

/**
 * The tips of one category. The feed at the given address lists them as items with a "title" and
 * a "description", the tip's text. A tapped tip opens to show its text and can be shared.
 */
public class TipListActivity extends ShareListActivity implements IRefererToMainActivity,
		AsyncFeedHandler.OnCompletedListener, View.OnClickListener, AdLoader.OnFetchingCompleteListener {

	private static final int ADV_ID = 6766;

	/**
	 * Intent keys for the page title, the feed address and the title icon; without an icon the
	 * checklist drawable is used.
	 */
	public static final String EXTRA_TITLE_STR = "hu.fenravo.zwanger.answers.tiplist.TipListActivity::EXTRA_TITLE_STR";
	public static final String EXTRA_URL_STR = "hu.fenravo.zwanger.answers.tiplist.TipListActivity::EXTRA_URL_STR";
	public static final String EXTRA_ICON_INT = "hu.fenravo.zwanger.answers.tiplist.TipListActivity::EXTRA_ICON_INT";

	private LaunchActivity mainActivity;
	/**
	 * Null until the feed arrives, and after a feed with no items object; the adapter counts zero
	 * rows then.
	 */
	private JSONArray tips;
	/**
	 * -1 means no tip is open.
	 */
	private int openTip = -1;
	private Button shareButton;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return tips != null ? tips.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			return tips.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled view in its own layout: the list only hands getView a
			// convertView from a row of the same type, so an open row never gets a closed row's
			// layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == openTip ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final boolean open = position == openTip;
			// A recycled view is used as is, since its type, and so its layout, already matches.
			final View view = convertView != null ? convertView
					: getLayoutInflater().inflate(open ? R.layout.tip_list_item_02 : R.layout.tip_list_item_01, parent, false);
			// Open rows show the bold title and the description as HTML; closed rows only the
			// plain title.
			final JSONObject tip = (JSONObject) getItem(position);
			((TextView) view.findViewById(open ? R.tip_list_item_02.text : R.tip_list_item_01.text)).setText(open
					? Html.fromHtml("<b>" + tip.optString("title") + "</b><br/>" + tip.optString("description"))
					: tip.optString("title"));
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_list);

		final TextView pageTitle = (TextView) findViewById(R.tip_list.pageTitle);
		pageTitle.setText(getIntent().getStringExtra(EXTRA_TITLE_STR));
		// The icon sits at the right of the title.
		pageTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, getIntent().getIntExtra(EXTRA_ICON_INT, R.drawable.checklist_default), 0);

		// The title bar's button shares the open tip.
		shareButton = (Button) findViewById(R.tip_list.button);
		shareButton.setText(R.string.buttonShareText);
		// Clearing the compound drawables leaves the button with its text alone.
		shareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		shareButton.setOnClickListener(this);
		shareButton.setOnTouchListener(Utils.touchListener);

		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAEntity.trackPageView(GAEntity.PageView_Tips_List);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	public void setMainActivity(Activity activity, int tab) {
		// The first host registers for ads and starts the feed read; every call asks for a new ad.
		// The tab argument is not kept.
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) activity;
			mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
			mainActivity.startReading(this, getIntent().getStringExtra(EXTRA_URL_STR));
		}
		mainActivity.getAdvertisementLoader().loadAdvertisement(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_ANSWERS),
				(LinearLayout) findViewById(R.tip_list.advCradle), ADV_ID);
	}

	@Override
	public void onCompleted(JSONArray[] list, boolean cached) {
		// A feed that gave nothing shows the error dialog and leaves any earlier tips on screen.
		if (Utils.isListEmpty(list)) {
			mainActivity.showErrorDialog();
		} else {
			tips = Utils.getFeedItems(list);
			// The open tip index is kept, so after a reload it points at whatever tip now has that
			// position.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A tap opens the tip, and a tap on the open tip closes it.
		openTip = position == openTip ? -1 : position;
		// Only opening counts as a page view; closing does not.
		if (openTip != -1) {
			GAEntity.trackPageView(GAEntity.PageView_Tips_List_Item);
		}
		// The share button is visible exactly while a tip is open.
		shareButton.setVisibility(openTip != -1 ? View.VISIBLE : View.GONE);
		// Redrawing gives the old and the new open rows their new view types, so both switch
		// layout.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Sharing goes through the host's share dialog.
		mainActivity.showDialog(LaunchActivity.CONTEXT_MENU_SHARE_ID);
	}

	@Override
	public void onFetchingComplete(LinearLayout container, boolean success) {
		if (success) {
			container.findViewById(R.tip_list.advCradle).setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.tip_list.advCradle).setVisibility(View.GONE);
		}
	}

	/**
	 * E-mail gets the open tip's title and text, the other networks its title.
	 */
	@Override
	public String getShareMessage(int menuId) {
		// The tip read is the one at openTip, the currently expanded row.
		final JSONObject tip = tips.optJSONObject(openTip);
		return menuId == LaunchActivity.CM_EMAIL_MENU_ITEM
				? "<b>" + tip.optString("title") + "</b><br/>" + tip.optString("description")
				: tip.optString("title");
	}

	@Override
	public String getShareCaption(int menuId) {
		// Every network gets the category title from the intent as caption.
		return getIntent().getStringExtra(EXTRA_TITLE_STR);
	}

	@Override
	public String getShareDescription(int menuId) {
		// The description is HTML; fromHtml then toString reduce it to plain text.
		return Html.fromHtml(tips.optJSONObject(openTip).optString("description")).toString();
	}

	@Override
	public String getShareImage(int menuId) {
		// Tips have no picture to share, so the image is empty.
		return "";
	}
}
