package hu.fenravo.zwanger.calendar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hu.fenravo.zwanger.settings.SettingsKeys;

import java.util.Calendar;

/**
 * <code>CalendarData</code> is a data-binder for Pregnancy calendar,
 * backed by the default shared preferences.
 */
public class CalendarData {
	/**
	 * Used only to reach the default shared preferences.
	 */
	private Context context;
	
	/**
	 * Constructor.
	 * 
	 * @param context the context (needed for the shared preferences)
	 */
	public CalendarData(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the <code>RadioButton </code>ID, 
	 * the type of this estimation.
	 * 
	 * @return type of this estimation
	 */
	public int getCheckedId() {
        SharedPreferences prefs = getSharedPreferences();
        // Returns -1 when no type has been stored yet.
        return prefs.getInt(SettingsKeys.KEY_ESTIMATION_TYPE_INT, -1);
	}
	
	/**
	 * Sets the <code>RadioButton</code> ID, 
	 * the type of this estimation.
	 */
	public void setCheckedId(int id) {
        SharedPreferences.Editor prefsPrivateEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsPrivateEditor.putInt(SettingsKeys.KEY_ESTIMATION_TYPE_INT, id);
        prefsPrivateEditor.commit();
	}
	
	/**
	 * Returns a date, stored in preferences
	 * as a formatted string.
	 * 
	 * @return date as formatted string 
	 */
	public String getDateAsString() {
		SharedPreferences prefs = getSharedPreferences();
        return prefs.getString(SettingsKeys.KEY_ESTIMATION_DATE_STR, null);
	}
	
	/**
	 * Parses the "year-month-day" string written by setDate, and returns null when none is stored.
	 * The month goes into Calendar.MONTH unchanged, so callers of setDate must pass a zero-based
	 * month for the date to round-trip. A string without three numeric parts throws.
	 */
	private Calendar getDateAsCalendarWithOption(boolean includeHour) {
		String value = getDateAsString();
		Calendar cal = null;
		
		if (value!=null) {
			String arr[] = value.split("-");
			cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Integer.parseInt(arr[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(arr[1]));
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
			// With includeHour, the current hour from Calendar.getInstance() is kept. Minutes,
			// seconds and milliseconds are always zeroed, so two reads within the same hour
			// compare equal.
			if(!includeHour) cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
		return cal;
	}

	/**
	 * Returns the stored date, as date (without time).
	 * 
	 * @return date without time data.
	 */
	public Calendar getDateAsCalendar() {
		return getDateAsCalendarWithOption(false);
	}

	/**
	 * Returns the stored date, as date with time.
	 * 
	 * @return date with time data.
	 */
	public Calendar getDateAsCalendarWithHours() {
		return getDateAsCalendarWithOption(true);
	}
	
	/**
	 * Sets a date, as three integers, for storing.
	 * 
	 * @param year the year, as <code>int</code>
	 * @param month the month, as <code>int</code>
	 * @param day the day, as <code>int</code>
	 */
	public void setDate(int checkedId, int year, int month, int day) {
        SharedPreferences.Editor prefsPrivateEditor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        // Stored as unpadded text, for example 2020-0-5. getDateAsCalendarWithOption splits it on
        // "-".
        prefsPrivateEditor.putString(SettingsKeys.KEY_ESTIMATION_DATE_STR, year + "-" + month + "-" + day);
        // commit writes synchronously before returning.
        prefsPrivateEditor.commit();
	}
	
	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}	

}
