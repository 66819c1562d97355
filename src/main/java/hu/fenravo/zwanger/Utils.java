/*
 * Static helpers shared by the pages, holding no state beyond constant tables. Pages check a feed
 * result with isListEmpty before unpacking it with getFeedItems, which reads only the first
 * array's first object. The network and resource helpers report read or post failure as false or
 * null instead of throwing, so each caller picks which dialog to show.
 */
package hu.fenravo.zwanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.MASTAdView.MASTAdView;
import com.MASTAdView.MASTAdViewCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;

/**
 * Helpers shared by the pages.
 */
public class Utils {

	/**
	 * The units the remaining time cycles through, with the texts for zero and the length of one
	 * unit in milliseconds, all at the same index.
	 */
	public static final int[] PLURALS = new int[] { R.plurals.weekText, R.plurals.dayText, R.plurals.hourText };
	public static final int[] ZERO_PLURALS = new int[] { R.string.zeroWeekText, R.string.zeroDayText, R.string.zeroHourText };
	/**
	 * The products are 604,800,000 ms for a week, 86,400,000 for a day and 3,600,000 for an hour.
	 */
	public static final long[] DIVIDER = new long[] { 7L * 24 * 60 * 60 * 1000, 24L * 60 * 60 * 1000, 60L * 60 * 1000 };

	/**
	 * Dims a button while it is touched. It never consumes the event, so clicks still arrive.
	 */
	public static final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The tint is drawn over the background while pressed; both ACTION_UP and
				// ACTION_CANCEL clear it, so a gesture taken over by a parent also restores the
				// button.
				v.getBackground().setColorFilter(0x44000000, PorterDuff.Mode.SRC_ATOP);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.getBackground().clearColorFilter();
			}
			return false;
		}
	};

	/**
	 * Compares two texts so that runs of digits are ordered by their value: "week 9" comes before
	 * "week 10". Other runs compare with the collator when one is given, else by character,
	 * ignoring case unless caseSensitive.
	 */
	public static int compareNatural(String s, String t, boolean caseSensitive, Collator collator) {
		// i and j advance separately, since equal runs can differ in length in the two texts, such
		// as "007" against "7".
		int i = 0, j = 0;
		while (i < s.length() && j < t.length()) {
			final boolean sDigits = Character.isDigit(s.charAt(i));
			final boolean tDigits = Character.isDigit(t.charAt(j));
			// Each pass takes one run of digits or of non-digits from each text, starting at i and
			// j.
			final int sEnd = endOfRun(s, i, sDigits);
			final int tEnd = endOfRun(t, j, tDigits);
			String a = s.substring(i, sEnd);
			String b = t.substring(j, tEnd);
			int result;
			if (sDigits && tDigits) {
				// Leading zeros are dropped, but the lookahead keeps the last character, so "000"
				// becomes "0" rather than empty; thus "a01" and "a1" compare equal.
				a = a.replaceFirst("^0+(?=.)", "");
				b = b.replaceFirst("^0+(?=.)", "");
				// A longer digit run is the larger number, so length decides first: "9" against
				// "10" gives 1 - 2 = -1. Equal lengths compare by character, as "12" against "19".
				// Nothing is parsed, so runs of any length work.
				result = a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			} else if (collator != null) {
				result = collator.compare(a, b);
			} else {
				result = caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
			}
			if (result != 0) {
				return result;
			}
			i = sEnd;
			j = tEnd;
		}
		// All runs matched, so the text with more left sorts later: "a1" against "a1b" stops with
		// i = 2 and j = 2, giving 0 - 1 = -1; equal texts give 0.
		return (s.length() - i) - (t.length() - j);
	}

	/**
	 * Returns the index just past the run that begins at start, whose characters are all digits or
	 * all non-digits as given; this is the text's length when the run reaches the end.
	 */
	private static int endOfRun(String text, int start, boolean digits) {
		int end = start;
		while (end < text.length() && Character.isDigit(text.charAt(end)) == digits) {
			end++;
		}
		return end;
	}

	public static boolean isEquals(int[] first, int[] second) {
		return Arrays.equals(first, second);
	}

	/**
	 * Builds the ad block for an ad slot: the ad view above a divider. The ad view carries the slot
	 * as its tag and the listener's id as its id, and starts loading at once.
	 */
	public static View getAdView(View master, LinearLayout root, Activity activity, int[] data,
			MASTAdViewCore.MASTOnAdDownload listener, int id) {
		// A master that already is the ads root is reused; otherwise a fresh ads_view layout is
		// inflated with root for its layout parameters but not attached.
		final LinearLayout adsRoot = (LinearLayout) (master instanceof LinearLayout && master.getId() == R.ads_view.adsRoot
				? master : activity.getLayoutInflater().inflate(R.layout.ads_view, root, false));
		// On reuse the divider stays and only the old ad view at index 0 is dropped, so the new
		// one takes its place.
		if (adsRoot.getChildAt(0) instanceof MASTAdView) {
			adsRoot.removeViewAt(0);
		}
		final MASTAdView adView = new MASTAdView(activity, data[0], data[1]);
		adView.setId(id);
		adView.setTag(root);
		adView.setOnAdDownload(listener);
		adsRoot.addView(adView, 0);
		// update is called only after the view sits in the layout and has its listener.
		adView.update();
		return adsRoot;
	}

	public static String readRawTextFile(Context context, int resId) {
		final InputStream in = context.getResources().openRawResource(resId);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The whole resource is gathered in memory in 1 KB chunks and decoded once as UTF-8,
			// so a multibyte character split between chunks still decodes right; a failed read
			// gives null.
			final byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Turns the stored date into the due date: a last period gives 280 days later, a conception
	 * 266 days later, and a due date stays as it is.
	 */
	public static void setCalendarForDisplay(Calendar cal, int checkedId) {
		// The two offsets differ by 14 days; any other id, including the due-date button, leaves
		// cal as it is. cal is changed in place.
		if (checkedId == R.calendar_edit.buttonLmp) {
			cal.add(Calendar.DAY_OF_MONTH, 280);
		} else if (checkedId == R.calendar_edit.buttonConception) {
			cal.add(Calendar.DAY_OF_MONTH, 266);
		}
	}

	/**
	 * True when no feed gave anything: no arrays, or each one null or empty.
	 */
	public static boolean isListEmpty(JSONArray[] list) {
		if (list != null) {
			for (JSONArray array : list) {
				if (array != null && array.length() > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The items of a feed in the items/item shape; a single item comes as an object, and an items
	 * node without an item object gives no items.
	 */
	public static JSONArray getFeedItems(JSONArray[] list) {
		// Later arrays in list are not read. A missing items object gives null, which callers can
		// tell apart from an empty item list.
		final JSONObject root = list[0] != null ? list[0].optJSONObject(0) : null;
		final JSONObject items = root != null ? root.optJSONObject("items") : null;
		if (items == null) {
			return null;
		}
		// optJSONArray and optJSONObject each give null when item has the other type, so at most
		// one of the two is set.
		final JSONArray item = items.optJSONArray("item");
		final JSONObject single = items.optJSONObject("item");
		return item != null ? item : single != null ? new JSONArray().put(single) : new JSONArray();
	}

	public static int getAsDip(Context context, int value) {
		// Scales by the display density and adds 0.5 before the cast to round to nearest: 3 at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Posts a form of name and value pairs, such as postForm(url, "name", name, "email", email).
	 * 
	 * @return whether the server took it
	 */
	public static boolean postForm(String url, String... namesAndValues) {
		final ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		// Arguments pair up as name then value; an odd last argument has no value and is dropped.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			form.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		try {
			final HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			// Only status 200 counts as taken; any other status or an IOException gives false.
			// Each call makes a new client.
			return new DefaultHttpClient().execute(post).getStatusLine().getStatusCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Shows a message with an OK button.
	 */
	public static void showMessage(Context context, int title, int message) {
		// The OK button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.buttonOkText, null).show();
	}
}
