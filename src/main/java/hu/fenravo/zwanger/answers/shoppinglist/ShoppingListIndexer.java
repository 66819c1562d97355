/*
 * Derives list sections from a JSON array by reading one string field per row, treating each run
 * of equal values, ignoring case, as a section. setData rebuilds the section names.
 * getSectionForPosition looks up a row's value by name, and getPositionForSection binary-searches
 * for a section's first row by comparing section indexes, so rows must be grouped in section
 * order.
 */
package hu.fenravo.zwanger.answers.shoppinglist;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

/**
 * Indexer osztály a szükséglisták szerkezetének kezelésére.
 * 
 */
public class ShoppingListIndexer implements SectionIndexer {

    /**
     * Section names, one per run, in data order; mSectionLength caches the array's size.
     */
    private String[] mSections;
    private JSONArray data;
    private HashMap<String, Integer> mCache = new HashMap<String, Integer>();
    private int mSectionLength;
    private String mSectionKey;

    public ShoppingListIndexer(JSONArray data, String sectionKey) {
        mSectionKey = sectionKey;
        setData(data);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        HashMap<String, Integer> sectionMap = mCache;
        final JSONArray list = data;
        String sl = "";
        int pos = 0;
        int length = 0;
        int half = 0;
        int start = 0;
        int end = 0;
        // Section 0 or a negative index returns 0 without searching, and an index past the end is
        // clamped to the last section.
        if (list != null && sectionIndex > 0) {
            if (sectionIndex >= mSectionLength) {
                sectionIndex = mSectionLength - 1;
            }
            length = list.length();

            end = length;
            half = length / 2;
            start = 0;
            pos = half + start;
            sl = mSections[sectionIndex];
            while (pos < end) {

                String s = "";
                try {
                    s += list.optJSONObject(pos).getString(mSectionKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int diff = compareWith(sl, s);
                // On a match the upper bound moves down to keep looking for an earlier row of the
                // same section, until start and pos meet. Example: for sections Baby and Mother
                // over rows Baby, Baby, Baby, Mother, Mother, index 1 probes row 2, then 4, then
                // 3, and returns 3.
                if (diff == 0) {
                    if (start == pos) {
                        break;
                    } else {
                        end = pos;
                    }
                } else {
                    if (diff < 0) {
                        end = pos;
                    } else {
                        start = pos + 1;
                        if (start >= length) {
                            // The sought section lies after every row, so the row count is
                            // returned.
                            pos = length;
                            break;
                        }
                    }
                }
                pos = (end + start) / 2;
            }
            if (!sectionMap.containsKey(sl)) {
                sectionMap.put(sl, pos);
            }
        }
        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        String ch = "";
        if (data != null) {

            try {
                ch += data.optJSONObject(position).getString(mSectionKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns the first section whose name equals the row's value, ignoring case; a row
            // with no match, or a null array, gives section 0.
            for (int i = 0; i < mSectionLength; i++) {
                String l = mSections[i];
                if (l.equalsIgnoreCase(ch)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    public int compareWith(String s1, String s2) {
        int posc1 = indexOf(s1);
        int posc2 = indexOf(s2);
        // Orders by position in mSections; a name that is not found gets -1 and sorts before all
        // others.
        return posc1 == posc2 ? 0 : (posc1 < posc2 ? -1 : 1);
    }

    private int indexOf(String s1) {
        int i = -1;
        for (int j = 0; j < mSections.length; j++) {
            if (s1 != null && s1.equalsIgnoreCase(mSections[j])) {
                i = j;
                break;
            }
        }
        return i;
    }

    public void setData(JSONArray arr) {
        this.data = arr;
        ArrayList<String> sectionList = new ArrayList<String>();
        for (int i = 0, ilen = (arr != null ? arr.length() : 0); i < ilen; i++) {
            // A row whose getString throws is printed and skipped.
            try {
                JSONObject o = arr.optJSONObject(i);
                String c = "" + o.getString(mSectionKey);
                if (c != null) {
                    // Only a change from the previous name starts a section, so Baby, baby,
                    // Mother, Baby gives Baby, Mother, Baby.
                    if (sectionList.isEmpty()
                            || !c.equalsIgnoreCase(sectionList.get(sectionList.size() - 1))) {
                        sectionList.add(c);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Object[] sections = sectionList.toArray();
        mSections = new String[sections.length];
        mSectionLength = mSections.length;
        System.arraycopy(sectionList.toArray(), 0, mSections, 0, sections.length);
    }
}
