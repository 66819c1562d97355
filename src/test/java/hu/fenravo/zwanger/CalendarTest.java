/*
 * Checks the calendar tab. Each test stores a date of a chosen type through CalendarData before
 * start, then reads back the week, day, due date, baby facts and countdown that the page derives
 * from it. The weeks feed served before every test gives week 12 full details and week 20 only a
 * title and description. Other tests cover the week picker and help bubbles, the alert shown when
 * no date is stored, the week details with their news link, and the order form posted to the
 * server.
 */
package hu.fenravo.zwanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import hu.fenravo.zwanger.answers.order.OrderActivity;
import hu.fenravo.zwanger.calendar.CalendarActivity;
import hu.fenravo.zwanger.calendar.CalendarDetailsActivity;
import hu.fenravo.zwanger.calendar.CalendarEditActivity;
import hu.fenravo.zwanger.calendar.data.CalendarData;
import hu.fenravo.zwanger.entities.GAEntity;

import java.io.IOException;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class CalendarTest extends AppTestCase {

	@Before
	public void serveWeeks() throws IOException {
		feed("feeds.example/web/iapp_zwa_kal.htm", "<items>"
				+ "<item><week>12</week><title>Een pruim</title><description>Zo groot als een pruim.</description>"
				+ "<size>6</size><weight>14</weight><tip>Drink genoeg water.</tip><baby>De nieren werken.</baby>"
				+ "<you>Je bent minder misselijk.</you></item>"
				+ "<item><week>20</week><title>Halverwege</title><description>Je voelt hem bewegen.</description></item>"
				+ "</items>");
	}

	private static Calendar daysFromToday(int days) {
		final Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, days);
		return date;
	}

	/**
	 * The type is the id of the settings button that picks that kind of date, and it is stored as
	 * the checked one.
	 */
	private static void store(int type, Calendar date) {
		final CalendarData data = new CalendarData(RuntimeEnvironment.getApplication());
		data.setCheckedId(type);
		data.setDate(type, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	private String longDate(Calendar date) {
		// Uses the page's own locale, Dutch under this class's configuration, so the expected text
		// is formatted as the page formats it.
		return DateFormat.getDateInstance(DateFormat.LONG, top().getResources().getConfiguration().locale).format(date.getTime());
	}

	@Test
	public void aLastPeriodGivesTheWeekDayDueDateAndTimeLeft() {
		// 12 × 7 + 3 = 87 days before today gives week 12, day 3, with the due date 280 − 87 = 193
		// days ahead.
		store(R.calendar_edit.buttonLmp, daysFromToday(-(12 * 7 + 3)));
		start();
		assertTrue(top() instanceof CalendarActivity);
		assertEquals("Week 12", text(R.calendar.weekTitle));
		assertEquals("Dag 3", text(R.calendar.dayTitle));
		assertEquals(longDate(daysFromToday(280 - 12 * 7 - 3)), text(R.calendar.babyBornDateText));
		assertEquals("6 cm", text(R.calendar.babySizeText));
		assertEquals("14 gram", text(R.calendar.babyWeightText));
		assertEquals("Drink genoeg water.", text(R.calendar.text));
		assertEquals("Een pruim", text(R.calendar.babyTitle));
		// The first unit shown is days, counted from this hour to the due date.
		final ViewSwitcher timeLeft = (ViewSwitcher) top().findViewById(R.remaining_time_display.estimatedTime);
		final String days = ((TextView) timeLeft.getCurrentView()).getText().toString();
		// The count must appear twice, and because it runs from the current hour it may be 192,
		// 193 or 194.
		assertTrue(days, days.matches("(?s)(\\d+)\\s+nog \\1 dagen te gaan") && Math.abs(Integer.parseInt(days.split("\\s")[0]) - 193) <= 1);
		// Every two seconds the next unit: hours, then weeks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((TextView) timeLeft.getCurrentView()).getText().toString().contains(" uur te gaan"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// 193 days are 27 whole weeks and 4 days.
		assertTrue(((TextView) timeLeft.getCurrentView()).getText().toString().contains("nog 27 weken te gaan"));
	}

	@Test
	public void theDueDateFollowsTheTypeOfTheStoredDate() {
		final Calendar date = Calendar.getInstance();
		// Each row pairs a date type with the days added to reach the due date: 280 from a last
		// period, 266 from conception, and none from a due date.
		final int[][] types = { { R.calendar_edit.buttonLmp, 280 }, { R.calendar_edit.buttonConception, 266 }, { R.calendar_edit.buttonDue, 0 } };
		for (int[] type : types) {
			final Calendar due = (Calendar) date.clone();
			Utils.setCalendarForDisplay(due, type[0]);
			final Calendar expected = (Calendar) date.clone();
			expected.add(Calendar.DAY_OF_MONTH, type[1]);
			assertEquals(expected, due);
		}
	}

	@Test
	public void theSeekBarBrowsesThePicturesAndHelpStepsThroughItsBubbles() {
		// A due date 280 − 84 days ahead puts today at week 12, day 0. Moving the seek bar to 20
		// then shows week 20 without touching the stored date.
		store(R.calendar_edit.buttonDue, daysFromToday(280 - 12 * 7));
		start();
		((SeekBar) top().findViewById(R.calendar.weekSeekbar)).setProgress(20);
		assertEquals("Halverwege", text(R.calendar.babyTitle));
		click(R.calendar.babyImage);
		assertEquals(View.VISIBLE, top().findViewById(R.calendar.bigViewRoot).getVisibility());
		assertEquals("Week 20", text(R.calendar.bigWeekTitle));
		assertEquals("Je voelt hem bewegen.", text(R.calendar.bigDescription));
		click(R.calendar.closeButton);
		assertEquals(View.GONE, top().findViewById(R.calendar.bigViewRoot).getVisibility());

		// Each tap on the info button shows the next of the seven bubbles. An eighth tap hides the
		// whole help table.
		for (int bubble : new int[] { R.calendar.help01, R.calendar.help02, R.calendar.help03, R.calendar.help04,
				R.calendar.help05, R.calendar.help06, R.calendar.help07 }) {
			click(R.calendar.infoButton);
			assertEquals(View.VISIBLE, top().findViewById(bubble).getVisibility());
		}
		click(R.calendar.infoButton);
		assertEquals(View.GONE, top().findViewById(R.calendar.helpTable).getVisibility());
	}

	@Test
	public void withoutADateTheAlertLeadsToTheSettingsWhoseDateTheCalendarShows() {
		start();
		// With no stored date, the calendar opens this alert as soon as it starts.
		final AlertDialog alert = dialog();
		assertEquals(top().getString(R.string.calendarDueAlertText), message(alert));
		click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(top() instanceof CalendarEditActivity);

		click(R.calendar_edit.buttonDue);
		final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		final Calendar due = daysFromToday(100);
		picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
		// Back leaves the settings, and the calendar then shows the date just picked.
		key(android.view.KeyEvent.KEYCODE_BACK);

		assertTrue(top() instanceof CalendarActivity);
		// A due date 100 days ahead means 280 − 100 = 180 days since the period, which is 25 weeks
		// and 5 days.
		assertEquals("Week 25", text(R.calendar.weekTitle));
		assertEquals("Dag 5", text(R.calendar.dayTitle));
		assertEquals(longDate(due), text(R.calendar.babyBornDateText));
	}

	@Test
	public void theWeekDetailsShowTheWeeksTextsAndItsNews() {
		store(R.calendar_edit.buttonLmp, daysFromToday(-(12 * 7)));
		start();
		click(R.calendar.detailsButton);
		assertTrue(top() instanceof CalendarDetailsActivity);
		assertEquals("Week 12", text(R.calendar_details.babyWeekTitle));
		assertEquals("De nieren werken.", text(R.calendar_details.babyText));
		assertEquals("Je bent minder misselijk.", text(R.calendar_details.youText));
		click(R.calendar_details.newsButton);
		final Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, news.getAction());
		// The news button starts a view intent for the page of the week shown.
		assertTrue(news.getDataString().endsWith("/Week-12.htm"));
	}

	@Test
	public void theOrderFormNeedsANameAndAnAddressAndSendsTheOrder() {
		store(R.calendar_edit.buttonLmp, daysFromToday(-30));
		start();
		click(R.calendar.editButton);
		// Ticking the pregnancy box in the settings opens the order form.
		click(R.calendar_edit.pregnancy_box);
		assertTrue(top() instanceof OrderActivity);

		// Each send reports only the first missing field: the name before the email.
		click(R.order.sendButton);
		assertEquals(top().getString(R.string.orderMissingNameText), message(dialog()));
		type(R.order.nameText, "Eva");
		click(R.order.sendButton);
		assertEquals(top().getString(R.string.orderMissingEmailText), message(dialog()));
		type(R.order.emailText, "eva@example.nl");
		click(R.order.sendButton);
		assertEquals(top().getString(R.string.orderSuccessfulText), message(dialog()));

		final Map<String, String> order = server.posts("feeds.example/iapp_bestel.htm").get(0);
		assertEquals("Eva", order.get("name"));
		assertEquals("eva@example.nl", order.get("email"));
		// The order reaches the server with its newsletter field set to "1".
		assertEquals("1", order.get("newsletter"));
		// Dispatching now makes the tracker write the order event to the log before the log is
		// searched.
		GAEntity.dispatchNow();
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
				.anyMatch(log -> log.msg.startsWith("event Calendar/OrderBox+Newsletter")));
	}
}
