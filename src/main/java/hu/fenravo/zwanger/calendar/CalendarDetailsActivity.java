/*
 * Shows the current pregnancy week and day with a picture, then fills in the week's description
 * and the baby and mother texts from the week feed. Week and day are worked out from the stored
 * due date on every resume, while the feed items arrive later through onCompleted, so showWeek
 * runs at both points and reads the shared week and weekItems fields. setMainActivity wires up the
 * host activity once, registering for advert callbacks and starting the feed read, and loads the
 * advert on every call. Sharing and the news link use the same week number.
 */
package hu.fenravo.zwanger.calendar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.ShareActivity;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.calendar.data.CalendarData;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.Feeds;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

import java.util.Calendar;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;

/**
 * The details of the current week: what the baby and the mother go through, from the week feed.
 */
public class CalendarDetailsActivity extends ShareActivity implements IRefererToMainActivity,
		AsyncFeedHandler.OnCompletedListener, View.OnClickListener, AdLoader.OnFetchingCompleteListener {

	/**
	 * Key that pairs the advert listener registered in setMainActivity with the loadAdvertisement
	 * call, so onFetchingComplete answers for this screen's advert cradle.
	 */
	private static final int ADV_ID = 5666;

	private LaunchActivity mainActivity;
	/**
	 * Set only by onCompleted; showWeek and the share getters look up the current week in it.
	 */
	private JSONArray weekItems;
	/**
	 * Completed weeks of pregnancy, worked out again in every onResume and used for the picture,
	 * the texts, the link and the share message.
	 */
	private int week;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_details);

		findViewById(R.calendar_details.shareButton).setOnClickListener(this);
		findViewById(R.calendar_details.shareButton).setOnTouchListener(Utils.touchListener);
		findViewById(R.calendar_details.newsButton).setOnClickListener(this);
		findViewById(R.calendar_details.newsButton).setOnTouchListener(Utils.touchListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAEntity.trackPageView(GAEntity.PageView_Calendar_WeekInfo);

		// With no due date stored, the day count falls back to 0, giving week 0 and day 0; for day
		// 45 the week is 45 / 7 = 6 and the day shown is 45 % 7 = 3.
		final Calendar dueDate = CalendarActivity.getDueDate(new CalendarData(getApplicationContext()));
		final int day = dueDate != null ? CalendarActivity.getPregnancyDay(dueDate) : 0;
		week = day / 7;
		CalendarActivity.setWeekPicture((ImageView) findViewById(R.calendar_details.babyImage), "child_small_", week);
		((TextView) findViewById(R.calendar_details.babyWeekTitle)).setText(getString(R.string.calendarWeekTitle, week));
		((TextView) findViewById(R.calendar_details.babyDayTitle)).setText(getString(R.string.calendarDayTitle, day % 7));
		// Fills the texts from whatever feed items are held now; onCompleted runs showWeek again
		// once the feed arrives.
		showWeek();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is passed to the host activity; returning false leaves every key
		// unhandled by this activity.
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
		// The null check makes the listener registration and the feed read happen only on the
		// first call, while the advert is loaded again on every call.
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) activity;
			mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
			mainActivity.startReading(this, Feeds.FEED_WEEK_INFO);
		}
		mainActivity.getAdvertisementLoader().loadAdvertisement(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_CALENDAR),
				(LinearLayout) findViewById(R.calendar_details.advCradle), ADV_ID);
	}

	private void showWeek() {
		final JSONObject info = CalendarActivity.findWeek(weekItems, week);
		((TextView) findViewById(R.calendar_details.babyDescription)).setText(info.optString("description"));
		((TextView) findViewById(R.calendar_details.babyText)).setText(info.optString("baby"));
		((TextView) findViewById(R.calendar_details.youText)).setText(info.optString("you"));
	}

	@Override
	public void onCompleted(JSONArray[] list, boolean cached) {
		// An empty feed result shows the host's error dialog and keeps the items held before.
		if (Utils.isListEmpty(list)) {
			mainActivity.showErrorDialog();
		} else {
			weekItems = Utils.getFeedItems(list);
			showWeek();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.calendar_details.shareButton) {
			mainActivity.showDialog(LaunchActivity.CONTEXT_MENU_SHARE_ID);
		} else if (view.getId() == R.calendar_details.newsButton) {
			// Opens the week's page in a browser, with the week number formatted into the feed
			// link template.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Feeds.FEED_LINK_TEMPLATE, week))));
		}
	}

	@Override
	public void onFetchingComplete(LinearLayout container, boolean success) {
		// A loaded advert shows the cradle; a failed one collapses it with GONE so it takes no
		// space.
		if (success) {
			container.findViewById(R.calendar_details.advCradle).setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.calendar_details.advCradle).setVisibility(View.GONE);
		}
	}

	@Override
	public String getShareMessage(int menuId) {
		return CalendarActivity.shareMessage(this, menuId, week);
	}

	@Override
	public String getShareCaption(int menuId) {
		return CalendarActivity.shareCaption(this, menuId);
	}

	@Override
	public String getShareDescription(int menuId) {
		// The shared description and picture come from the same week entry that the screen shows.
		return CalendarActivity.findWeek(weekItems, week).optString("description");
	}

	@Override
	public String getShareImage(int menuId) {
		return CalendarActivity.findWeek(weekItems, week).optString("image");
	}
}
