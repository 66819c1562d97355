/*
 * Feeds a list view with name entries from one of two JSON arrays, one per tab, chosen by
 * selectTab. Each row shows the title, a plus icon when the entry is not yet in the stored list
 * for that tab, and a letter header on the first row of its section. A NameListIndexer built over
 * the selected array supplies the sections, and notifyDataSetChanged rebuilds it before the view
 * re-queries. Counts, headers and the seek bar range therefore come from the same array, and the
 * pinned header reuses the section titles that row binding has cached.
 */
package hu.fenravo.zwanger.names;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class NameListAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {

	private static class ViewHolder {
		TextView section;
		TextView text;
	}

	/**
	 * Shared by both tabs: when it is a NameListIndexer, updateIndexer reloads it with the
	 * selected array instead of replacing it.
	 */
	private SectionIndexer mIndexer;
	/**
	 * Maps a section index to its header text. bindHeaderView writes it when a section's first row
	 * is bound and configurePinnedHeader reads it; it is cleared on each indexer rebuild.
	 */
	private HashMap<Integer, String> sectionTitleCache;
	private LayoutInflater inflater;
	private VerticalSeekBar seekBar;
	private int selectedTabIdx;
	
	/**
	 * Slots 0 and 1 hold the two tabs' arrays; a null slot means no list was loaded for that tab
	 * and counts as empty.
	 */
	private JSONArray []data = new JSONArray[2];
	
	public NameListAdapter(Context context, VerticalSeekBar seekBar) {
		inflater = LayoutInflater.from(context);
		sectionTitleCache = new HashMap<Integer, String>();
		this.seekBar = seekBar;
	}

	public int getCount() {
		return data[selectedTabIdx] != null ? data[selectedTabIdx].length() : 0;
	}

	public Object getItem(int position) {
		return data[selectedTabIdx] != null ? data[selectedTabIdx].optJSONObject(getRealPosition(position)) : null;
	}

	public long getItemId(int position) {
		return getRealPosition(position);
	}

	private View newView() {
		final View view = inflater.inflate(R.layout.name_list_item, null, false);
		view.findViewById(R.name_list_item.selector).setVisibility(View.GONE);
		ViewHolder vh = new ViewHolder();
		vh.section = (TextView) view.findViewById(R.list_section.section);
		vh.text = (TextView) view.findViewById(R.name_list_item.text);
		view.setTag(vh);
		return view;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView();
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		JSONObject item = (JSONObject) getItem(position);
		bindView(item, vh);
		bindHeaderView(item, vh, getRealPosition(position));
		return convertView;
	}

	private void bindView(JSONObject item, ViewHolder vh) {
		vh.text.setText(item.optString("title"));
		// Tab 0 is matched against the stored boys list and tab 1 against the girls list; stored
		// entries get no icon, the others get the plus drawable.
		if (NameListManager.contains(inflater.getContext().getApplicationContext(), item, selectedTabIdx == 0)) {
			vh.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			vh.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_plus, 0);
		}
	}

	private void bindHeaderView(JSONObject item, ViewHolder vh, int position) {
		vh.section.setBackgroundResource(selectedTabIdx == 0 ? R.drawable.background_section : R.drawable.button_orange_h32_mid_sel);
		final int section = getSectionForPosition(position);
		// Only the first row of a section shows its header; e.g. with sections starting at rows 0
		// and 3, row 3 shows it and rows 4 and 5 hide it.
		if (getPositionForSection(section) == position) {
			String title = mIndexer.getSections()[section].toString().trim();
			if (!TextUtils.isEmpty(title)) {
				String sectionTitle = "";
				try {
					// The header takes the row's own initial, upper-cased; if the title key is
					// missing the header text stays empty.
					sectionTitle += Character.toUpperCase(item.getString("title").charAt(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Stored so the pinned header shows the same text once this row scrolls under it.
				sectionTitleCache.put(section, sectionTitle);
				vh.section.setText(sectionTitle);
				vh.section.setVisibility(View.VISIBLE);
			} else {
				vh.section.setVisibility(View.GONE);
			}
		} else {
			vh.section.setVisibility(View.GONE);
		}
	}

	/**
	 * The indexer is rebuilt for the selected tab only, so loading the other tab's array leaves
	 * the sections unchanged until selectTab switches to it.
	 */
	public void add(JSONArray data, int tab) {
		this.data[tab] = data;
		updateIndexer();
		notifyDataSetChanged();
	}

	public void clear() {
		// Only the selected tab is cleared; updateIndexer returns early on a null array, so the
		// indexer keeps its previous sections.
		data[selectedTabIdx] = null;
		notifyDataSetChanged();
	}

	public int getRealPosition(int position) {
		return position;
	}

	private void updateIndexer() {
		if (data[selectedTabIdx] == null) {
			return;
		}
		// Titles cached for the sections of other data would label the wrong letters.
		sectionTitleCache.clear();
		
		if (mIndexer != null && mIndexer instanceof NameListIndexer) {
			((NameListIndexer) mIndexer).setData(data[selectedTabIdx]);
		} else {
			mIndexer = getNewIndexer();
		}
		// The string is built only to test that at least one section exists; the seek bar is then
		// reset to the top with one step per section, e.g. letters A, B, K give a maximum of 3.
		Object[] sections = mIndexer.getSections();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sections.length; i++) {
			sb.append(((String) sections[i]).toUpperCase()).append('\n');
		}
		if (sb.length() > 0) {
			seekBar.setProgress(0);
			seekBar.setMax(getSections().length);
		}
	}

	/**
	 * The header is gone when nothing is indexed, pushed up on the last row before the next section
	 * starts, and visible otherwise.
	 */
	public int getPinnedHeaderState(int position) {
		if (mIndexer == null || data[selectedTabIdx] == null || data[selectedTabIdx].length() == 0) {
			return PINNED_HEADER_GONE;
		}
		position = getRealPosition(position);
		if (position < 0) {
			return PINNED_HEADER_GONE;
		}
		final int section = getSectionForPosition(position);
		final int nextSectionPosition = getPositionForSection(section + 1);
		// The last row of a section, e.g. row 2 when the next section starts at 3, lets the next
		// header push this one up.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	public void configurePinnedHeader(View header, int position, int alpha) {
		// Views and the original text colors are kept on the header's tag from first use, so each
		// call applies alpha to the original colors rather than to already-faded ones.
		PinnedHeaderListView.PinnedHeaderAdapter.PinnedHeaderCache cache = (PinnedHeaderListView.PinnedHeaderAdapter.PinnedHeaderCache) header.getTag();
		if (cache == null) {
			cache = new PinnedHeaderListView.PinnedHeaderAdapter.PinnedHeaderCache();
			cache.titleView = (TextView) header;
			cache.textColor = cache.titleView.getTextColors();
			cache.background = header.getBackground();
			header.setTag(cache);
		}
		final int section = getSectionForPosition(getRealPosition(position));
		String title = null;
		// Sections whose first row has not been bound since the last rebuild fall back to the
		// indexer's section string.
		if (sectionTitleCache.containsKey(section)) {
			title = sectionTitleCache.get(section);
		} else {
			title = (String) mIndexer.getSections()[section];

		}
		cache.titleView.setText(title);
		
		cache.titleView.setTextColor(cache.textColor.withAlpha(alpha));
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public int getPositionForSection(int sectionIndex) {

		if (sectionIndex < 0) {
			return 0;
		}
		// The indexer is created lazily here when data exists; with no data an error is logged and
		// 0 returned.
		if (mIndexer == null) {
			if (data[selectedTabIdx] == null || data[selectedTabIdx].length() == 0) {
				Log.e(getClass().getSimpleName(), "No items for section???");
				return 0;
			}
			mIndexer = getNewIndexer();
		}
		return mIndexer.getPositionForSection(sectionIndex);

	}

	private SectionIndexer getNewIndexer() {
		return new NameListIndexer(data[selectedTabIdx], "title");
	}

	/**
	 * This and getSections need an indexer, so before any array has been indexed they throw
	 * NullPointerException.
	 */
	public int getSectionForPosition(int position) {
		return mIndexer.getSectionForPosition(position);
	}

	public Object[] getSections() {
		return mIndexer.getSections();
	}

	public ArrayList<String> getItemsInRange(int position) {
		if (data[selectedTabIdx] == null) {
			return null;
		}
		position = getRealPosition(position);
		int secPoz = mIndexer.getSectionForPosition(position);
		int startPoz = mIndexer.getPositionForSection(secPoz);
		int endPoz = mIndexer.getPositionForSection(secPoz + 1);
		ArrayList<String> items = new ArrayList<String>();
		// Equal bounds mean the last section: the indexer clamps section + 1 to the last index.
		// E.g. in 6 rows with sections starting at 0 and 3, position 4 gives start 3 and end 3,
		// and end is widened to 6.
		if (startPoz == endPoz) {
			endPoz = data[selectedTabIdx].length();
		}
		for (int i = startPoz; i < endPoz; i++) {
			items.add(((JSONObject) getItem(i)).optString("title"));
		}
		return items;
	}

	public int getPositionInSection(int position) {
		position = getRealPosition(position);
		int startPoz = mIndexer.getPositionForSection(mIndexer.getSectionForPosition(position));
		// Offset from the section's first row, e.g. position 5 in a section starting at 3 gives 2.
		return position - startPoz;
	}

	/**
	 * Binary search over the lower-cased "title" field, which assumes the array is sorted by it. It
	 * then walks back to the first entry with the prefix. Example: for ["anna","bea","bella"] and
	 * "be", the midpoint 1 "bea" matches. The walk-back stops at 0 on "anna", so 1 is returned.
	 * Without a match, the final decrement returns the entry before the place of the string.
	 */
	public int getPositionForItem(String string) {
		// With no array, count is 0, the loop is skipped and 0 is returned.
		int count = data[selectedTabIdx] != null ? data[selectedTabIdx].length() : 0;
		int max = count;
		int min = 0;

		int pos = (max + min) / 2;
		String lowerString = string.toLowerCase();
		while (pos < max) {
			String curTitle = data[selectedTabIdx].optJSONObject(pos).optString("title").toLowerCase();
			final int compare = curTitle.compareTo(lowerString);
			if (compare == 0 || curTitle.startsWith(lowerString)) {
				// step back to the first item with this prefix
				while (pos > 0 && curTitle.startsWith(lowerString)) {
					curTitle = data[selectedTabIdx].optJSONObject(--pos).optString("title").toLowerCase();
				}
				// pos is the first match, or the entry just before it
				return curTitle.startsWith(lowerString) ? pos : pos + 1;
			}
			if (compare < 0) {
				min = pos + 1;
				// The string sorts after every title, so pos becomes count and the decrement below
				// returns the last index, e.g. 1 for ["anna","bea"] and "zoe".
				if (min >= count) {
					pos = count;
					break;
				}
			} else {
				max = pos;
			}
			pos = (max + min) / 2;
		}
		if (pos > 0) {
			--pos;
		}
		return pos;
	}

	@Override
	public void notifyDataSetChanged() {
		// The indexer is rebuilt before observers are told, so the list reads counts and sections
		// from the same array.
		updateIndexer();
		super.notifyDataSetChanged();
	}

	public void selectTab(int i) {
		// Switching tabs changes which array the reads use, so the indexer and seek bar are
		// rebuilt for it.
		selectedTabIdx = i;
		notifyDataSetChanged();
	}

	public int getSelectedTabIndex() {
		return selectedTabIdx;
	}

	public boolean hasItemList(int tab) {
		return data[tab] != null;
	}

}
