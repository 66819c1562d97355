/*
 * Adapts a flat JSON array of rows with category and title fields to a sectioned list with a
 * pinned header. A ShoppingListIndexer built over the same array maps rows to category sections.
 * getView shows the section label only on the first row of each section and records its text,
 * which configurePinnedHeader reuses for the floating header. Each row also shows a plus icon
 * unless ShopListManager already stores that item. add replaces the data, and the indexer is
 * rebuilt before each change notification so section lookups use the current array.
 */
package hu.fenravo.zwanger.answers.shoppinglist;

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

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

/**
 * A szükséglistát megjelenítő adapter.
 */
public class ShoppingListAdapter extends BaseAdapter implements SectionIndexer,
        AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private LayoutInflater inflater;

    /**
     * Flat rows in display order; while null, the list has no rows.
     */
    private JSONArray data;

    /**
     * Maps a section index to the category text last shown on that section's first row; entries
     * are added only as such rows are bound.
     */
    private HashMap<Integer, String> sectionTitleCache;
    /**
     * Created by add or lazily by getPositionForSection; getSectionForPosition and getSections use
     * it without a null check, so one of those must have run first.
     */
    private SectionIndexer mIndexer;

    /**
     * Az adapter konstruktora, ami betölti a belső inflaterét és elkészíti a szekciócímekhez
     * tartozó cache-t.
     * 
     * @param context A környezet.
     */

    public ShoppingListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        sectionTitleCache = new HashMap<Integer, String>();
    }

    @Override
    public int getCount() {
        return (data != null ? data.length() : 0);
    }

    @Override
    public Object getItem(int i) {
        return (data != null ? data.optJSONObject(getRealPosition(i)) : null);
    }

    @Override
    public long getItemId(int i) {
        return getRealPosition(i);
    }

    /**
     * Létrehoz egy új nézetet.
     * 
     * @return Egy új nézet.
     */
    private View newView() {
        // Each row layout holds both the section label and the item text, so one view type serves
        // every row.
        View v = inflater.inflate(R.layout.check_list_item, null, false);
        ViewHolder holder = new ViewHolder();
        holder.section = (TextView) v.findViewById(R.list_section.section);
        holder.text = (TextView) v.findViewById(R.check_list_item.text);
        // Clears the top and bottom padding and mirrors the left padding on the right.
        holder.text.setPadding(holder.text.getPaddingLeft(), 0, holder.text.getPaddingLeft(), 0);
        v.setTag(holder);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = newView();
        } else {
            v = convertView;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        JSONObject o = (JSONObject) getItem(position);
        bindView(o, holder);
        // getRealPosition returns its argument unchanged, so list positions and data positions
        // coincide.
        bindHeaderView(o, holder, getRealPosition(position));
        return v;
    }

    /**
     * Bind-olja a nézetet a holderhez.
     * 
     * @param object A JSONObject.
     * @param holder A ViewHolder
     */
    private void bindView(JSONObject object, ViewHolder holder) {
        holder.text.setText(object.optString("title"));
        // Stored items lose the plus icon; this reads SharedPreferences for every bound row.
        if (ShopListManager.contains(inflater.getContext().getApplicationContext(), object)) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_plus, 0);
        }
    }

    /**
     * Feltölti a szekcióadatokkal az adaptere a ViewHolder megfelelő részeit.
     * 
     * @param object A JSONObject.
     * @param holder A ViewHolder objektum.
     * @param pos A pozíció a szekcióindex feltöltéséhez szükséges.
     */
    private void bindHeaderView(JSONObject object, ViewHolder holder, int pos) {
        int section = getSectionForPosition(pos);
        int sectionPosition = getPositionForSection(section);

        // A row starts its section when that section's first position is the row itself. Example:
        // with Baby at rows 0 to 2 and Mother at rows 3 and 4, row 3 maps to section 1, which
        // starts at 3, so its label shows; row 4 also maps to section 1, but 4 is not 3, so its
        // label is hidden.
        if (sectionPosition == pos) {
            String title = mIndexer.getSections()[section].toString().trim();
            if (!TextUtils.isEmpty(title)) {
                String text = "";
                try {
                    text += object.getString("category");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cached so the pinned header can show the same text after this row scrolls off.
                sectionTitleCache.put(section, text);
                holder.section.setText(text);
                holder.section.setVisibility(View.VISIBLE);
            } else {
                holder.section.setVisibility(View.GONE);
            }
        } else {
            holder.section.setVisibility(View.GONE);
        }
    }

    /**
     * Adat hozzáadása az adapterhez.
     * 
     * @param arr A hozzáadni kívánt adat.
     */
    public void add(JSONArray arr) {
        data = arr;
        updateIndexer();
        notifyDataSetChanged();
    }

    /**
     * Az adapter kiürítése.
     */
    public void clear() {
        // With data null, the overridden notifyDataSetChanged makes an existing indexer drop all
        // its sections.
        data = null;
        notifyDataSetChanged();
    }

    public int getRealPosition(int pos) {
        return pos;
    }

    private void updateIndexer() {

        // Reuses an existing indexer by giving it the new array, otherwise builds a new one; with
        // null data the indexer has no sections.
        if (mIndexer != null && mIndexer instanceof ShoppingListIndexer) {
            ((ShoppingListIndexer) mIndexer).setData(data);
        } else {
            mIndexer = getNewIndexer();
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (mIndexer == null || data == null || data.length() == 0) {
            return PINNED_HEADER_GONE;
        }

        int realPosition = getRealPosition(position);
        if (realPosition < 0) {
            return PINNED_HEADER_GONE;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        int section = getSectionForPosition(realPosition);
        // The indexer clamps an index past the last section to the last one, so on the final
        // section this returns that section's own start and the header stays VISIBLE. Example:
        // with Baby at rows 0 to 2 and Mother from row 3, row 2 gets 3 and is PUSHED_UP.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // On first use, the header view, its original text colors and its background are cached in
        // its tag.
        PinnedHeaderCache cache = (PinnedHeaderCache) header.getTag();
        if (cache == null) {
            cache = new PinnedHeaderCache();
            cache.titleView = (TextView) header;
            cache.textColor = cache.titleView.getTextColors();
            cache.background = header.getBackground();
            header.setTag(cache);
        }

        int realPosition = getRealPosition(position);
        int section = getSectionForPosition(realPosition);

        String title;
        // Prefers the category text recorded by bindHeaderView and falls back to the section name
        // from the indexer.
        if (sectionTitleCache.containsKey(section)) {
            title = sectionTitleCache.get(section);
        } else {
            title = (String) mIndexer.getSections()[section];
        }

        cache.titleView.setText(title);

        // The alpha given by the list view fades only the text, not the background.
        cache.titleView.setTextColor(cache.textColor.withAlpha(alpha));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getPositionForSection(int section) {
        // Negative sections map to the first row.
        if (section < 0)
            return 0;

        // Creates the indexer lazily if data arrived without one; with no data it logs and answers
        // 0.
        if (mIndexer == null) {
            if (data == null || data.length() == 0) {
                Log.e(getClass().getSimpleName(), "No items for section???");
                return 0;
            }
            mIndexer = getNewIndexer();
        }

        return mIndexer.getPositionForSection(section);
    }

    private SectionIndexer getNewIndexer() {
        return new ShoppingListIndexer(data, "category");
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return mIndexer.getSections();
    }

    /**
     * Visszatér a megadott pozíciót tartalmazó szekcióra jutó összes ponttal.
     * 
     * @param position A pozíció.
     * @return A szekcióra jutó pontok listája.
     */
    public ArrayList<String> getItemsInRange(int position) {
        int pos = getRealPosition(position);
        int sec = mIndexer.getSectionForPosition(pos);
        int startSecPos = mIndexer.getPositionForSection(sec);
        int sectionEndPosition = mIndexer.getPositionForSection(sec + 1);
        ArrayList<String> items = new ArrayList<String>();

        // For the last section, the next-section lookup clamps back to the same start, so equal
        // bounds mean the end is the array length. Example: Mother starting at row 3 of five rows
        // gives 3 and 3, so rows 3 and 4 are returned.
        if (startSecPos == sectionEndPosition) {
            sectionEndPosition = data.length();
        }

        for (int i = startSecPos; i < sectionEndPosition; i++) {
            items.add(((JSONObject) getItem(i)).optString("title"));
        }
        return items;
    }

    /**
     * Megadja, hogy a paraméterként megadott pozíció a saját szekciójában hanyadik helyen áll
     * számozottan.
     * 
     * @param position
     * @return A helyezési szám szekción belül.
     */
    public int getPositionInSection(int position) {
        int pos = getRealPosition(position);
        int secStartPos = mIndexer.getPositionForSection(mIndexer.getSectionForPosition(pos));
        // Example: with Mother starting at row 3, row 4 gives 1.
        return pos - secStartPos;
    }

    /**
     * Binary search algoritmus, hogy meghatározzuk a megadott szöveghez tartozó pozíciót.
     * 
     * @param str A keresett szöveg
     * @return A meghatározott pozíció
     */
    public int getPositionForItem(String str) {
        // Binary search over the rows' lowercased text fields, which assumes the rows are sorted
        // by that field; a prefix match counts as a hit.
        int count = data.length();
        int start = 0;
        int end = count;
        int pos = end / 2 + start;
        str = str.toLowerCase();
        while (pos < end) {
            String item = data.optJSONObject(pos).optString("text").toLowerCase();
            int diff = item.compareTo(str);
            if (diff == 0 || item.startsWith(str)) {
                // Step back to the first matching item.
                while (pos > 0 && item.startsWith(str)) {
                    pos--;
                    item = data.optJSONObject(pos).optString("text").toLowerCase();
                }
                pos++;
                break;
            } else {
                // A smaller row moves the search to the right; running past the end makes the
                // result count minus one.
                if (diff < 0) {
                    start = pos + 1;
                    if (start >= count) {
                        pos = count;
                        break;
                    }
                } else {
                    end = pos;
                }
                pos = (end + start) / 2;
            }
        }
        return pos > 0 ? pos - 1 : pos;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding first keeps section lookups in step with the data before the list asks for
        // views.
        updateIndexer();
        super.notifyDataSetChanged();
    }

    /**
     * Stored in each row view's tag so rebinding skips the view lookups.
     */
    private class ViewHolder {
        TextView section;
        TextView text;
    }
}
