/*
 * Holds the preference key strings for estimation date and type.
 */
package hu.fenravo.zwanger.settings;

public class SettingsKeys {

	public static final String KEY_ESTIMATION_DATE_STR = "estimation_date";
	
	public static final String KEY_ESTIMATION_TYPE_INT = "estimation_type";
}
