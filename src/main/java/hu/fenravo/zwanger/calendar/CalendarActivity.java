/*
 * Everything on the calendar page is derived from the stored date: each resume turns it into the
 * due date, the pregnancy day and week, fills the texts, the heart, the countdown and the seek
 * bar, then shows that week's feed entry. The week feed is read once, when setMainActivity first
 * gets the host, and until it arrives findWeek gives empty objects, so the feed texts stay blank.
 * The seek bar browses the weekly pictures apart from the current week, while the share getters
 * always describe the current week. A help overlay steps through its bubbles on repeated taps.
 */
package hu.fenravo.zwanger.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.ShareActivity;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.calendar.component.RemainingTime;
import hu.fenravo.zwanger.calendar.data.CalendarData;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.Feeds;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

import java.text.DateFormat;
import java.util.Calendar;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;

/**
 * The pregnancy calendar: the week and day of the pregnancy, the due date and the time left, the
 * baby's size and weight and the pictures of the weeks. The week feed gives, per week, the "size",
 * "weight", "tip", the picture's "title" and "description", what the "baby" and "you" go through,
 * and an "image" address for sharing.
 */
public class CalendarActivity extends ShareActivity implements IRefererToMainActivity,
		AsyncFeedHandler.OnCompletedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		AdLoader.OnFetchingCompleteListener {

	private static final int ADV_ID = 5566;
	/**
	 * One day in milliseconds, 86,400,000, used to turn the gap to the due date into days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * The full length the day count and the heart are measured against.
	 */
	private static final int PREGNANCY_DAYS = 280;
	/**
	 * Help bubbles in the order they appear; helpStep 0 shows none and step k shows HELP[k - 1].
	 */
	private static final int[] HELP = new int[] { R.calendar.help01, R.calendar.help02, R.calendar.help03,
			R.calendar.help04, R.calendar.help05, R.calendar.help06, R.calendar.help07 };

	private LaunchActivity mainActivity;
	private int tab;
	private CalendarData calendarData;
	private RemainingTime remainingTime;
	/**
	 * Heart picture revealed from the bottom as the pregnancy advances; its level runs from 0 to
	 * 10000.
	 */
	private ClipDrawable heartFill;
	private SeekBar weekSeekbar;
	private JSONArray weekItems;
	/**
	 * Current pregnancy week, set by showDate and used by showWeek and the share getters; the seek
	 * bar holds the week whose picture is shown, which the user can move away from it.
	 */
	private int week;
	private int helpStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		calendarData = new CalendarData(getApplicationContext());
		remainingTime = new RemainingTime(this);

		for (int id : new int[] { R.calendar.infoButton, R.calendar.shareButton, R.calendar.editButton,
				R.calendar.detailsButton, R.calendar.closeButton }) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setOnTouchListener(Utils.touchListener);
		}
		findViewById(R.calendar.babyImage).setOnClickListener(this);
		// The picture and the help overlay react to taps but get no press tint.
		findViewById(R.calendar.helpTable).setOnClickListener(this);

		weekSeekbar = (SeekBar) findViewById(R.calendar.weekSeekbar);
		weekSeekbar.setOnSeekBarChangeListener(this);

		// ClipDrawable shows only the bottom part of heart2 that its level allows; showDate sets
		// the level.
		heartFill = new ClipDrawable(getResources().getDrawable(R.drawable.heart2), Gravity.BOTTOM, ClipDrawable.VERTICAL);
		((ImageView) findViewById(R.calendar.fillingHeart)).setImageDrawable(heartFill);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAEntity.trackPageView(GAEntity.PageView_Calendar);
		// showDate runs on every resume, so the page reflects the date stored at that moment and
		// the countdown is set again.
		showDate();
	}

	@Override
	protected void onPause() {
		// The countdown is paused while the page is away; showDate calls set on it again on
		// resume.
		remainingTime.onPause();
		super.onPause();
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
		// The feed is read once; the ad is asked for on every show.
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) activity;
			mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
			mainActivity.startReading(this, Feeds.FEED_WEEK_INFO);
		}
		mainActivity.getAdvertisementLoader().loadAdvertisement(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_CALENDAR),
				(LinearLayout) findViewById(R.calendar.advCradle), ADV_ID);
		this.tab = tab;

		// With no stored date, an alert asks for one on every show, after the ad request; its OK
		// opens the edit page.
		if (calendarData.getDateAsString() == null) {
			new AlertDialog.Builder(mainActivity).setTitle(R.string.calendarDueAlertTitle)
					.setMessage(R.string.calendarDueAlertText)
					.setPositiveButton(R.string.buttonOkText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openSettings();
						}
					}).show();
		}
	}

	private void openSettings() {
		mainActivity.loadPage(CalendarEditActivity.class, null, CalendarEditActivity.class.getName() + ":://calendarEdit", tab);
	}

	/**
	 * Shows the stored date; without one the calendar stays hidden.
	 */
	private void showDate() {
		final Calendar dueDate = getDueDate(calendarData);
		// INVISIBLE rather than GONE keeps the layout's space while hidden.
		findViewById(R.calendar.baseLayout).setVisibility(dueDate == null ? View.INVISIBLE : View.VISIBLE);
		if (dueDate == null) {
			// The countdown is paused too, so it does not run behind the hidden layout.
			remainingTime.onPause();
			return;
		}
		final int day = getPregnancyDay(dueDate);
		// Integer division and remainder split the day: day 45 gives week 6 and day 45 % 7 = 3
		// within it.
		week = day / 7;
		((TextView) findViewById(R.calendar.weekTitle)).setText(getString(R.string.calendarWeekTitle, week));
		((TextView) findViewById(R.calendar.dayTitle)).setText(getString(R.string.calendarDayTitle, day % 7));
		// The day is clamped to 0..280 and scaled to the level range: day 140 gives 140 * 10000 /
		// 280 = 5000, the heart half full.
		heartFill.setLevel(Math.min(Math.max(day, 0), PREGNANCY_DAYS) * 10000 / PREGNANCY_DAYS);
		((TextView) findViewById(R.calendar.babyBornDateText)).setText(DateFormat.getDateInstance(DateFormat.LONG,
				getResources().getConfiguration().locale).format(dueDate.getTime()));

		// The hour is kept but minutes and smaller are dropped, so the countdown starts from the
		// whole hour.
		final Calendar now = Calendar.getInstance();
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		remainingTime.set(now.getTime(), dueDate.getTime());

		// The seek bar returns to the current week, clamped to its range; a changed value also
		// fires onProgressChanged, and showWeek draws the picture either way.
		weekSeekbar.setProgress(Math.min(Math.max(week, 0), weekSeekbar.getMax()));
		showWeek();
	}

	/**
	 * The size, weight and tip of the current week, and the picture the seek bar is on.
	 */
	private void showWeek() {
		// Before the feed arrives findWeek gives an empty object, so these texts show no value;
		// onCompleted calls showWeek again.
		final JSONObject info = findWeek(weekItems, week);
		((TextView) findViewById(R.calendar.babySizeText)).setText(getString(R.string.calendarSizeText, info.optString("size")));
		((TextView) findViewById(R.calendar.babyWeightText)).setText(getString(R.string.calendarWeightText, info.optString("weight")));
		((TextView) findViewById(R.calendar.text)).setText(info.optString("tip"));
		// The picture follows the seek bar, not week, so a week browsed before the feed arrived
		// stays on screen.
		showPicture(weekSeekbar.getProgress());
	}

	private void showPicture(int pictureWeek) {
		final JSONObject info = findWeek(weekItems, pictureWeek);
		setWeekPicture((ImageView) findViewById(R.calendar.babyImage), "child_small_", pictureWeek);
		((TextView) findViewById(R.calendar.babyTitle)).setText(info.optString("title"));
		((TextView) findViewById(R.calendar.babyDescription)).setText(info.optString("description"));
	}

	@Override
	public void onCompleted(JSONArray[] list, boolean cached) {
		// An empty result shows the error dialog and leaves the page as it was.
		if (Utils.isListEmpty(list)) {
			mainActivity.showErrorDialog();
		} else {
			weekItems = Utils.getFeedItems(list);
			showWeek();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.calendar.infoButton || view.getId() == R.calendar.helpTable) {
			if (view.getId() == R.calendar.infoButton) {
				GAEntity.trackClickEvent(GAEntity.Event_Calendar_Title, GAEntity.Event_Calendar_InfoButton);
			}
			// Each press shows the next bubble; after the last one the help closes.
			helpStep = (helpStep + 1) % (HELP.length + 1);
			findViewById(R.calendar.helpTable).setVisibility(helpStep == 0 ? View.GONE : View.VISIBLE);
			for (int i = 0; i < HELP.length; i++) {
				// Exactly one bubble is visible at steps 1 to 7; at step 0 all are hidden.
				findViewById(HELP[i]).setVisibility(i == helpStep - 1 ? View.VISIBLE : View.GONE);
			}
		} else if (view.getId() == R.calendar.shareButton) {
			mainActivity.showDialog(LaunchActivity.CONTEXT_MENU_SHARE_ID);
		} else if (view.getId() == R.calendar.editButton) {
			openSettings();
		} else if (view.getId() == R.calendar.detailsButton) {
			mainActivity.loadPage(CalendarDetailsActivity.class, null, CalendarDetailsActivity.class.getName() + ":://calendarDetails", tab);
		} else if (view.getId() == R.calendar.babyImage) {
			GAEntity.trackPageView(GAEntity.PageView_Calendar_Fullscreen);
			// The full-screen view shows the week on the seek bar, with the big picture, that
			// week's title and its description.
			final int pictureWeek = weekSeekbar.getProgress();
			setWeekPicture((ImageView) findViewById(R.calendar.bigImage), "child_big_", pictureWeek);
			((TextView) findViewById(R.calendar.bigWeekTitle)).setText(getString(R.string.calendarWeekTitle, pictureWeek));
			((TextView) findViewById(R.calendar.bigDescription)).setText(findWeek(weekItems, pictureWeek).optString("description"));
			findViewById(R.calendar.bigViewRoot).setVisibility(View.VISIBLE);
		} else if (view.getId() == R.calendar.closeButton) {
			findViewById(R.calendar.bigViewRoot).setVisibility(View.GONE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Moving the bar changes only the picture, its title and description; size, weight and tip
		// stay with the current week.
		showPicture(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onFetchingComplete(LinearLayout container, boolean success) {
		if (success) {
			container.findViewById(R.calendar.advCradle).setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.calendar.advCradle).setVisibility(View.GONE);
		}
	}

	@Override
	public String getShareMessage(int menuId) {
		// Shares name the current week even while the seek bar shows another.
		return shareMessage(this, menuId, week);
	}

	@Override
	public String getShareCaption(int menuId) {
		return shareCaption(this, menuId);
	}

	@Override
	public String getShareDescription(int menuId) {
		return findWeek(weekItems, week).optString("description");
	}

	@Override
	public String getShareImage(int menuId) {
		// Empty when the feed has not arrived or lacks the week.
		return findWeek(weekItems, week).optString("image");
	}

	/**
	 * The due date that the stored date and its type give, or null when no date is stored.
	 */
	static Calendar getDueDate(CalendarData data) {
		final Calendar date = data.getDateAsCalendar();
		if (date != null) {
			// The shift depends on which button id was stored with the date, and it changes date
			// in place.
			Utils.setCalendarForDisplay(date, data.getCheckedId());
		}
		return date;
	}

	/**
	 * The day of the pregnancy today, counted from 0, for a pregnancy of 280 days.
	 */
	static int getPregnancyDay(Calendar dueDate) {
		final Calendar today = Calendar.getInstance();
		// today is cut to midnight, and rounding absorbs an hour lost or gained to daylight saving
		// time. A due date 280 days away gives day 0, tomorrow gives 279, and a due date passed
		// yesterday gives 281.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return PREGNANCY_DAYS - (int) Math.round((dueDate.getTimeInMillis() - today.getTimeInMillis()) / (double) DAY);
	}

	/**
	 * The feed's item of the week; an empty one while the feed has not arrived or lacks the week.
	 */
	static JSONObject findWeek(JSONArray weekItems, int week) {
		// Items are matched by their "week" field, not by position; an item without one reads as
		// -1 and never matches a week from 0 up.
		for (int i = 0; weekItems != null && i < weekItems.length(); i++) {
			final JSONObject item = weekItems.optJSONObject(i);
			if (item != null && item.optInt("week", -1) == week) {
				return item;
			}
		}
		// A new empty object, so callers can read fields without a null check.
		return new JSONObject();
	}

	/**
	 * Shows the raw picture of the week, such as child_small_07; weeks past the last picture show the
	 * last one.
	 */
	static void setWeekPicture(ImageView view, String prefix, int week) {
		final Context context = view.getContext();
		// The week is clamped to 0..39 and padded to two digits, so week 42 gives child_small_39
		// and a negative week child_small_00; the name is then looked up among the raw resources.
		final int id = context.getResources().getIdentifier(String.format("%s%02d", prefix, Math.min(Math.max(week, 0), 39)),
				"raw", context.getPackageName());
		// The raw stream is decoded to a full bitmap on every call.
		view.setImageBitmap(BitmapFactory.decodeStream(context.getResources().openRawResource(id)));
	}

	/**
	 * The text each network shares about the current week.
	 */
	static String shareMessage(Context context, int menuId, int week) {
		final int text;
		// Twitter, e-mail and one more menu id have their own texts; any other id falls back to
		// the Facebook text. Each text takes the week as its argument.
		if (menuId == LaunchActivity.CM_TWITTER_MENU_ITEM) {
			text = R.string.shareTwitterMessageStatusText;
		} else if (menuId == LaunchActivity.CM_HYVES_MENU_ITEM) {
			text = R.string.shareHyvesMessageStatusText;
		} else if (menuId == LaunchActivity.CM_EMAIL_MENU_ITEM) {
			text = R.string.shareEmailStatusMessageText;
		} else {
			text = R.string.shareFacebookMessageStatusText;
		}
		return context.getString(text, week);
	}

	static String shareCaption(Context context, int menuId) {
		// E-mail gets a subject line; every other network gets the Facebook caption.
		return context.getString(menuId == LaunchActivity.CM_EMAIL_MENU_ITEM ? R.string.shareEmailStatusSubjectText
				: R.string.shareFacebookCaptionText);
	}
}
