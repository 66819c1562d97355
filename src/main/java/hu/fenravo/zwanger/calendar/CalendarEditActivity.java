/*
 * Lets the user pick a pregnancy reference date (last period, conception or due date) and shows it
 * with a countdown. A radio group chooses the kind of date, and its three buttons and the day,
 * month and year labels all open one shared DatePickerDialog. onDateSet stores the pick in
 * CalendarData, refreshes the labels and feeds RemainingTime, and onResume reloads the stored date
 * on every return. A three-bubble help sequence runs on two shared animations whose listener acts
 * on showAnimView and hideAnimView, so those fields must be set before each animation starts.
 * setMainActivity must run before a menu key or pregnancy-box tap, since both dereference
 * mainActivity.
 */
package hu.fenravo.zwanger.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.answers.order.OrderActivity;
import hu.fenravo.zwanger.calendar.component.RemainingTime;
import hu.fenravo.zwanger.calendar.data.CalendarData;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;
import hu.fenravo.zwanger.entities.OnBackkeyListenerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarEditActivity extends Activity implements DatePickerDialog.OnDateSetListener,
		DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
		IRefererToMainActivity, OnBackkeyListenerActivity, OnClickListener,
		AnimationListener {
	private RadioGroup estimationGroup;
	private CalendarData calendarData;
	/**
	 * Option id as of the last confirmed date; cancel and dismiss restore it, so a radio change
	 * with no date picked is undone.
	 */
	private int oldCheckedId;
	private DatePickerDialog picker;
	private LaunchActivity mainActivity;
	/**
	 * Tab index handed back to the main activity when another page is loaded.
	 */
	private int tab;
	private String estimationTypeText;
	/**
	 * Stays null until a date is loaded or picked; while null, onResume starts the help sequence.
	 */
	private Date estimatedDate;

	private SimpleDateFormat format;
	/**
	 * Set once in onCreate, so it does not advance while this activity instance lives.
	 */
	private Date currentDate;
	private RemainingTime remainingTime;

	private TextView help01;
	private TextView help02;
	private TextView help03;
	private Animation showAnim;
	private Animation hideAnim;
	/**
	 * Toggled rather than assigned; processHelpClick only acts while it is true.
	 */
	private boolean infoVisible;
	/**
	 * Targets for the shared animation listener, which can only tell which Animation fired, not
	 * which view it runs on.
	 */
	private View showAnimView;
	private View hideAnimView;

	/**
	 * Shared by the day, month and year labels; it snapshots the checked option so a cancelled
	 * picker can restore it.
	 */
	private android.view.View.OnClickListener onDisplayClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			oldCheckedId = calendarData.getCheckedId();
			GAEntity.trackClickEvent(GAEntity.Event_Calendar_Title, GAEntity.Event_Calendar_DateSelected_Specific);
			picker.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar_edit);

		calendarData = new CalendarData(getApplicationContext());

		estimationGroup = (RadioGroup) findViewById(R.calendar_edit.estimationGroup);

		findViewById(R.calendar_edit.buttonLmp).setOnClickListener(this);
		findViewById(R.calendar_edit.buttonConception).setOnClickListener(this);
		findViewById(R.calendar_edit.buttonDue).setOnClickListener(this);
		
		findViewById(R.calendar_edit.buttonLmp).setOnTouchListener(Utils.touchListener);
		findViewById(R.calendar_edit.buttonConception).setOnTouchListener(Utils.touchListener);
		findViewById(R.calendar_edit.buttonDue).setOnTouchListener(Utils.touchListener);

		findViewById(R.calendar_edit.dayText).setOnClickListener(
				onDisplayClickListener);
		findViewById(R.calendar_edit.monthText).setOnClickListener(
				onDisplayClickListener);
		findViewById(R.calendar_edit.yearText).setOnClickListener(
				onDisplayClickListener);

		// These labels show today only until onResume overwrites them with the stored date or
		// blanks them.
		Calendar cal = Calendar.getInstance();
		((TextView) findViewById(R.calendar_edit.dayText)).setText(""
				+ cal.get(Calendar.DAY_OF_MONTH));
		((TextView) findViewById(R.calendar_edit.monthText))
				.setText(getMonthShortName(cal.getTime()));
		((TextView) findViewById(R.calendar_edit.yearText)).setText(""
				+ cal.get(Calendar.YEAR));

		// Picker starts on today; onResume moves it to the stored date when there is one.
		picker = new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal
				.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		picker.setOnCancelListener(this);
		picker.setOnDismissListener(this);

		help01 = (TextView) findViewById(R.calendar_edit.help01);
		help02 = (TextView) findViewById(R.calendar_edit.help02);
		help03 = (TextView) findViewById(R.calendar_edit.help03);

		showAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_center_in);
		showAnim.setAnimationListener(this);
		hideAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_center_out);
		hideAnim.setAnimationListener(this);

		findViewById(R.calendar_edit.pregnancy_box).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToPregnancyBox();
					}
				});

		estimationTypeText = getString(R.string.editEstimationTypeText);

		// current time truncated to the hour
		currentDate = java.util.Calendar.getInstance().getTime();
		currentDate.setMinutes(0);
		currentDate.setSeconds(0);
		// Subtracting the remainder modulo 1000 drops milliseconds, e.g. 10:00:00.437 becomes
		// 10:00:00.000.
		currentDate.setTime(currentDate.getTime()
				- (currentDate.getTime() % 1000));

		findViewById(R.calendar_edit.helpTable).setOnClickListener(this);

		// Pattern for the parenthesised date inside the estimation line.
		format = new SimpleDateFormat("dd-MM-yyyy", getResources()
				.getConfiguration().locale);

		remainingTime = new RemainingTime(this, Color.BLACK);
	}

	/**
	 * Pins the bubble's top-left to the button's window position by editing its RelativeLayout
	 * margins.
	 */
	private void setHelpLTBubble(TextView help, View button) {
		int location[] = new int[2];
		button.getLocationInWindow(location);
		help.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams helpParam = (RelativeLayout.LayoutParams) help
				.getLayoutParams();
		helpParam.leftMargin = location[0];
		helpParam.topMargin = location[1];
	}

	private void setHelpRTBubble(TextView help, View button) {
		int location[] = new int[2];
		button.getLocationInWindow(location);
		help.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams helpParam = (RelativeLayout.LayoutParams) help
				.getLayoutParams();
		// Right-aligns the bubble to the button's left edge: a button x of 300 and a param width
		// of 120 give a left margin of 180.
		helpParam.leftMargin = location[0] - helpParam.width;
		helpParam.topMargin = location[1];
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAEntity.trackPageView(GAEntity.PageView_Calendar_DueDate);
		// -1 means no option was saved; LMP becomes the default and is persisted.
		oldCheckedId = calendarData.getCheckedId();
		if (oldCheckedId == -1) {
			oldCheckedId = R.calendar_edit.buttonLmp;
			calendarData.setCheckedId(oldCheckedId);
		}
		estimationGroup.check(oldCheckedId);
		String date = calendarData.getDateAsString();
		if (date != null) {
			// The stored string is year-month-day, and the month goes straight into the zero-based
			// Calendar.MONTH, so a stored 2 means March.
			String[] parts = date.split("-");
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Integer.parseInt(parts[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(parts[1]));
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));

			// Hour of day is not reset and keeps the current hour.
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Calendar cal2 = Calendar.getInstance();
			cal2.set(Calendar.YEAR, Integer.parseInt(parts[0]));
			cal2.set(Calendar.MONTH, Integer.parseInt(parts[1]));
			cal2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));

			cal2.set(Calendar.MINUTE, 0);
			cal2.set(Calendar.SECOND, 0);
			cal2.set(Calendar.MILLISECOND, 0);
			picker.updateDate(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal
							.get(Calendar.DAY_OF_MONTH));

			// setDateText formats cal before Utils.setCalendarForDisplay runs, while the labels
			// and estimatedDate use cal as that call leaves it.
			setDateText(cal.getTime());
			Utils.setCalendarForDisplay(cal, oldCheckedId);
			setDateDisplay(cal);
			estimatedDate = cal.getTime();
		} else {
			((TextView) findViewById(R.calendar_edit.estimationTime))
					.setText("");
			((TextView) findViewById(R.calendar_edit.dayText)).setText("");
			((TextView) findViewById(R.calendar_edit.monthText)).setText("");
			((TextView) findViewById(R.calendar_edit.yearText)).setText("");
		}

		// estimatedDate may still be null here when nothing is stored.
		remainingTime.set(currentDate, estimatedDate);

		// position the help bubbles next to the buttons on the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Posting to the UI queue runs the positioning after the current onResume pass
				// rather than inside it.
				runOnUiThread(new Runnable() {
					public void run() {
						setHelpLTBubble(help01,
								findViewById(R.calendar_edit.buttonLmp));
						setHelpLTBubble(help02,
								findViewById(R.calendar_edit.buttonConception));
						setHelpRTBubble(help03,
								findViewById(R.calendar_edit.buttonDue));

						// With no stored date, the help sequence opens by itself.
						if (estimatedDate == null) {
							setInfoVisibility();
						}
					}
				});

			}
		}).start();
	}

	@Override
	protected void onPause() {
		// Pauses the countdown before the activity pauses.
		remainingTime.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is forwarded; every key returns false, so none is reported as handled
		// here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mainActivity.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget
	 * .DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Stored under the option checked now, not oldCheckedId, with the picker's zero-based
		// month.
		calendarData.setDate(estimationGroup.getCheckedRadioButtonId(), year,
				monthOfYear, dayOfMonth);
		Calendar cal = calendarData.getDateAsCalendarWithHours();
		// A picked date commits the option, so the dismiss that follows re-checks this same id.
		oldCheckedId = estimationGroup.getCheckedRadioButtonId();
		calendarData.setCheckedId(oldCheckedId);
		setDateText(cal.getTime());
		Utils.setCalendarForDisplay(cal, oldCheckedId);
		estimatedDate = cal.getTime();
		setDateDisplay(cal);

		remainingTime.set(currentDate, estimatedDate);
	}

	/**
	 * Day is zero-padded ("7" becomes "07"); month comes out as an upper-cased short name.
	 */
	private void setDateDisplay(Calendar cal) {
		((TextView) findViewById(R.calendar_edit.dayText)).setText(String
				.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
		((TextView) findViewById(R.calendar_edit.monthText))
				.setText(getMonthShortName(cal.getTime()));
		((TextView) findViewById(R.calendar_edit.yearText)).setText(""
				+ cal.get(Calendar.YEAR));
	}

	private void setDateText(Date date) {
		// Chooses the type label by oldCheckedId and fills estimationTypeText with it and
		// "(dd-MM-yyyy)"; any other id empties the line.
		if (oldCheckedId == R.calendar_edit.buttonLmp) {
			((TextView) findViewById(R.calendar_edit.estimationTime))
					.setText(String.format(estimationTypeText,
							getString(R.string.editLmpText), "("
									+ format.format(date) + ")"));
		} else if (oldCheckedId == R.calendar_edit.buttonConception) {
			((TextView) findViewById(R.calendar_edit.estimationTime))
					.setText(String.format(estimationTypeText,
							getString(R.string.editConceptionText), "("
									+ format.format(date) + ")"));
		} else if (oldCheckedId == R.calendar_edit.buttonDue) {
			((TextView) findViewById(R.calendar_edit.estimationTime))
					.setText(String.format(estimationTypeText,
							getString(R.string.editDueDateText), "("
									+ format.format(date) + ")"));
		} else {
			((TextView) findViewById(R.calendar_edit.estimationTime)).setText("");
		}
	}

	/**
	 * After a successful pick oldCheckedId is already updated, so this restores only when no date
	 * was set.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		estimationGroup.check(oldCheckedId);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		estimationGroup.check(oldCheckedId);
	}

	private void goToPregnancyBox() {
		// Page key is the OrderActivity class name plus a fixed suffix, loaded in this screen's
		// tab.
		mainActivity.loadPage(
				OrderActivity.class,
				null,
				OrderActivity.class.getName() + ":://"
						+ "orderPregnacyBox", tab);
	}

	@Override
	public void setMainActivity(Activity mainActivity, int tab) {

		// Only the first main activity is kept and cast to LaunchActivity; later calls update just
		// the tab.
		if (this.mainActivity == null) {
			this.mainActivity = (LaunchActivity) mainActivity;
		}
		this.tab = tab;
	}

	private String getMonthShortName(Date date) {
		// Built per call because it depends on the current configuration locale.
		SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM",
				getResources().getConfiguration().locale);
		return dateFormatForMonth.format(date).toUpperCase();
	}

	@Override
	public void onClick(View v) {
		// The help table advances the help sequence; the three option buttons log their event and
		// open the picker, and the due-date button logs the same event as a label tap.
		if (v.getId() == R.calendar_edit.helpTable) {
			processHelpClick();
		} else {
			if (v.getId() == R.calendar_edit.buttonLmp) {
				GAEntity.trackClickEvent(GAEntity.Event_Calendar_Title, GAEntity.Event_Calendar_DateSelected_LMP);
			} else if (v.getId() == R.calendar_edit.buttonConception) {
				GAEntity.trackClickEvent(GAEntity.Event_Calendar_Title, GAEntity.Event_Calendar_DateSelected_Conception);
			} else if (v.getId() == R.calendar_edit.buttonDue) {
				GAEntity.trackClickEvent(GAEntity.Event_Calendar_Title, GAEntity.Event_Calendar_DateSelected_Specific);
			}
			picker.show();
		}
	}

	@Override
	public void onAnimationStart(Animation animArg) {
		// The outgoing view stays visible through its hide animation and is hidden only at its
		// end.
		if (animArg == showAnim) {
			showAnimView.setVisibility(View.VISIBLE);
		} else if (animArg == hideAnim) {
			hideAnimView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animArg) {
	}

	@Override
	public void onAnimationEnd(Animation animArg) {
		if (animArg == showAnim) {
			showAnimView.setVisibility(View.VISIBLE);
		} else if (animArg == hideAnim) {
			hideAnimView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tap hides the visible bubble and shows the next, help01 to help02 to help03; on help03
	 * it clears infoVisible and animates the whole table out.
	 */
	public void processHelpClick() {
		if (infoVisible && help01.getVisibility() == View.VISIBLE) {
			hideAnimView = help01;
			showAnimView = help02;
			help01.startAnimation(hideAnim);
			help02.startAnimation(showAnim);
		} else if (infoVisible && help02.getVisibility() == View.VISIBLE) {
			hideAnimView = help02;
			showAnimView = help03;
			help02.startAnimation(hideAnim);
			help03.startAnimation(showAnim);
		} else if (infoVisible && help03.getVisibility() == View.VISIBLE) {
			infoVisible = !infoVisible;
			hideAnimView = findViewById(R.calendar_edit.helpTable);
			findViewById(R.calendar_edit.helpTable).startAnimation(hideAnim);
		}
	}

	/**
	 * Shows the first bubble, hides the third and animates the table in; infoVisible is flipped,
	 * not forced true.
	 */
	private void setInfoVisibility() {
		infoVisible = !infoVisible;
		help01.setVisibility(View.VISIBLE);
		help03.setVisibility(View.GONE);

		showAnimView = findViewById(R.calendar_edit.helpTable);
		findViewById(R.calendar_edit.helpTable).startAnimation(showAnim);
	}

	@Override
	public boolean onBackkeyEventHandled() {
		// Hides every bubble and the table at once, without animation; the method returns false in
		// every case.
		if (infoVisible) {
			infoVisible = !infoVisible;
			help01.setVisibility(View.GONE);
			help02.setVisibility(View.GONE);
			help03.setVisibility(View.GONE);
			findViewById(R.calendar_edit.helpTable).setVisibility(View.GONE);
		}

		return false;
	}
}
