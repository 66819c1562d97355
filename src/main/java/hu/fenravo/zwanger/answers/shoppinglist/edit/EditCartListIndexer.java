/*
 * Splits a list into sections, starting a new one wherever the key's value changes (ignoring case)
 * from the item before, and maps between item positions and section indexes. The list is held by
 * reference, and setData rebuilds the section names from it. getSectionForPosition counts the
 * changes linearly, and getPositionForSection runs a binary search over it, so a single lookup
 * costs about n log n comparisons.
 */
package hu.fenravo.zwanger.answers.shoppinglist.edit;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.advanced.JSONObject;

public class EditCartListIndexer implements SectionIndexer {

  private String[] mSections;
  private HashMap<String, Integer> mCache;
  private int mSectionLength;

  private ArrayList<JSONObject> data;
  private String mSectionKey;


  public EditCartListIndexer(ArrayList<JSONObject> data, String sectionKey) {
    this.mCache = new HashMap<String, Integer>();
    this.mSectionKey = sectionKey;
    setData(data);
  }

  @Override
  public int getPositionForSection(int section) {
    
    int pos = 0;
    HashMap<String, Integer> sectionMap = mCache;
    ArrayList<JSONObject> objects = data;
    
    if (objects == null || section <= 0) {
      return pos;
    }
    
    // Any section beyond the last one is clamped to the last, so asking for the section after the
    // last returns the last section's start.
    if (section >= mSectionLength) {
      section = mSectionLength - 1;
    }
    
    int count = objects.size();
    int start = 0;
    int end = count;
    // For example, with the keys a, a, b, b, b and section 1, the search goes from 2 to 1, then
    // start becomes 2, and it returns 2.
    pos = start + end / 2;
    String sectionName = mSections[section];
    
    // binary search for the first item of the section
    while (pos < end) {
      
      // Sections are compared by their run, as a category's name may stand for more than one.
      int diff = section - getSectionForPosition(pos);
      
      if (diff == 0) {

        if (start == pos) {
          break;
        }

        end = pos;

      } else if (diff < 0) {

        end = pos;

      } else {

        start = pos + 1;

        if (start >= count) {
          pos = count;
          break;
        }
      }
      
      pos = (end + start) / 2;
    }
    
    if(!sectionMap.containsKey(sectionName)) {
      sectionMap.put(sectionName, pos);
    }
    
    return pos;
  }

  @Override
  public int getSectionForPosition(int position) {
    // Counts the category changes up to the position, as setData starts a section at each, so an
    // item of a category's second run gets that run's section. 0 without data.
    int section = 0;
    if (data != null) {
      // This loop reads the list up to the given position, so the position must be below the list
      // size.
      for (int i = 1; i <= position; i++) {
        if (!data.get(i).optString(mSectionKey).equalsIgnoreCase(data.get(i - 1).optString(mSectionKey))) {
          section++;
        }
      }
    }
    return section;
  }

  @Override
  public Object[] getSections() {
    return mSections;
  }

  public void setData(ArrayList<JSONObject> data) {
    this.data = data;

    ArrayList<String> sections = new ArrayList<String>();
    for (int i = 0, n = data.size(); i < n; i++) {
      // A category that comes back after a different one gets a second entry. Each name keeps the
      // case of the first item in its run, and an empty list gives no sections.
      String currentSection = "" + data.get(i).optString(mSectionKey);
      if (currentSection != null && (sections.isEmpty() || !currentSection.equalsIgnoreCase(sections.get(sections.size() - 1)))) {
        sections.add(currentSection);
      }
    }

    
    Object[] array = sections.toArray();
    mSections = new String[array.length];

    mSectionLength = mSections.length;
    System.arraycopy(sections.toArray(), 0, mSections, 0, array.length);
  }
}
