/*
 * Splits a JSON array into letter sections by the upper-cased first character of one string field,
 * in the order the rows are stored. getPositionForSection binary-searches the rows by the section
 * order of their initials, and getSectionForPosition looks up a row's initial in the section list.
 * setData must run before either lookup, as the constructor does, and it replaces both the rows
 * and the sections.
 */
package hu.fenravo.zwanger.names;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class NameListIndexer implements SectionIndexer {

	private String[] mSections;
	private String mSectionKey;

	/**
	 * Records the first position computed for each section title; an existing entry is not
	 * overwritten.
	 */
	private HashMap<String, Integer> mCache = new HashMap<String, Integer>();
	private JSONArray data;
	private int mSectionLength;

	public NameListIndexer(JSONArray data, String sectionColumnKey) {
		mSectionKey = sectionColumnKey;
		setData(data);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		HashMap<String, Integer> sectionMap = mCache;
		JSONArray data = this.data;
		if (data == null || sectionIndex <= 0) {
			return 0;
		} 
		// Indexes past the end clamp to the last section, so asking for the section count returns
		// the last section's start.
		if (sectionIndex >= mSectionLength) {
			sectionIndex = mSectionLength - 1;
		}

		int count = data.length();
		int s = 0;
		int e = count;
		int m = s + ((e - s) / 2);
		String section = mSections[sectionIndex];
		while (m < e) {
			String initial = "";
			try {
				// A missing key leaves initial empty, and indexOf gives -1 for it. That row then
				// orders before every section.
				initial += Character.toUpperCase(data.optJSONObject(m).getString(mSectionKey).charAt(0));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
				
			final int compare = compareWith(section, initial);
			// On a match the search keeps narrowing left to find the section's first row. E.g. for
			// rows Anna, Anita, Bea, Bori and section B: m=2 matches and e=2; m=1 is A, so s=2 and
			// the loop ends with 2.
			if (compare == 0) {
				if (s == m) {
					break;
				}
				e = m;
			} else {
				if (compare < 0) {
					e = m;
				} else {
					s = m + 1;
					if (s >= count) {
						m = count;
						break;
					}
				}
			}
			m = s + ((e - s) / 2);
		}
		if (!sectionMap.containsKey(section)) {
			sectionMap.put(section, m);
		}
		return m;
	}

	public int getSectionForPosition(int position) {
		if (data != null) {
			String string = "";
			try {
				string += Character.toUpperCase(data.optJSONObject(position).getString(mSectionKey).charAt(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns the first section equal to the row's initial; unknown initials and a null
			// array give 0.
			for (int i = 0; i < mSectionLength; i++) {
				String section = mSections[i];
				if (section.equalsIgnoreCase(string)) {
					return i;
				}
			}
		}
		return 0;
	}

	public Object[] getSections() {
		return mSections;
	}

	/*
	 * Compares two sections by their order in mSections.
	 */
	public int compareWith(String item1, String item2) {
		final int index1 = indexOf(item1);
		final int index2 = indexOf(item2);
		// Letters not in the list index as -1, so they order before every section.
		return index1 == index2 ? 0 : index1 < index2 ? -1 : 1;
	}

	private int indexOf(String string) {
		int ret = -1;
		for (int i = 0; i < mSections.length; i++) {
			if (string != null && string.equalsIgnoreCase(mSections[i])) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	public void setData(JSONArray data) {
		this.data = data;

		ArrayList<String> sectionList = new ArrayList<String>();
		for (int i = 0, length = data.length(); i < length; ++i) {
			try {
				final JSONObject item = data.optJSONObject(i);
				String currentSection = item.getString(mSectionKey);
				currentSection = "" + Character.toUpperCase(currentSection.charAt(0));
				if (currentSection != null) {
					// Only consecutive repeats are merged, so each letter forms one section only
					// when the array is sorted by this field; rows A, B, A give three sections.
					if (sectionList.isEmpty() || !currentSection.equalsIgnoreCase(sectionList.get(sectionList.size() - 1))) {
						sectionList.add(currentSection);
					}
				}
			} catch (JSONException e) {
				// Rows without the field are skipped and add no section.
				e.printStackTrace();
			}
		}
		Object[] chars = sectionList.toArray();
		mSections = new String[chars.length];
		mSectionLength = mSections.length;
		System.arraycopy(sectionList.toArray(), 0, mSections, 0, chars.length);
	}

}
