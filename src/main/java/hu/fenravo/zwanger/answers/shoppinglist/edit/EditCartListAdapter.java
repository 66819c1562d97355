/*
 * Backs the shopping list view with the sorted product objects. Each row shows a title and a check
 * toggle, plus a removal checkbox while select mode is on, and the first row of each category also
 * shows a section header. Per-row state lives in selects: row 0 holds the toggle states and row 1
 * holds the removal choices, both indexed by list position and reallocated by addAll. Sectioning
 * is delegated to EditCartListIndexer, which every notifyDataSetChanged refreshes. The pinned
 * header of PinnedHeaderListView is driven through onScroll, getPinnedHeaderState and
 * configurePinnedHeader. getRealPosition returns positions unchanged, so list and data positions
 * are the same.
 */
package hu.fenravo.zwanger.answers.shoppinglist.edit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class EditCartListAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener,
    PinnedHeaderListView.PinnedHeaderAdapter, CompoundButton.OnCheckedChangeListener {

  private ArrayList<JSONObject> data;
  private boolean selectMode;
  /**
   * selects[0][i] is the check toggle of item i, and selects[1][i] marks item i for removal. Both
   * arrays have the list's size at the last addAll.
   */
  private boolean[][] selects;
  private OnRemoveItemsListener onRemoveItemsListener;
  
  private LayoutInflater inflater;
  private SectionIndexer mIndexer;
  /**
   * Maps a section index to the raw, untrimmed category of the first row of that section. It is
   * filled as header rows are bound.
   */
  private HashMap<Integer, String> sectionTitleCache;
  
  public EditCartListAdapter(Context context, OnRemoveItemsListener onRemoveItemsListener) {
    inflater = LayoutInflater.from(context);
    data = new ArrayList<JSONObject>();
    sectionTitleCache = new HashMap<Integer, String>();
    this.onRemoveItemsListener = onRemoveItemsListener;
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    return data.get(getRealPosition(position));
  }

  @Override
  public long getItemId(int position) {
    return getRealPosition(position);
  }
  
  private View newView() {
    // The view is inflated without a parent. The position tags that onCheckedChanged needs are set
    // later, in bindView.
    View view = inflater.inflate(R.layout.edit_cart_list_item, null, false);
    
    ViewHolder holder = new ViewHolder();
    holder.section = (TextView) view.findViewById(R.list_section.section);
    holder.selector = (CheckBox) view.findViewById(R.edit_cart_list_item.selector); 
    holder.checker = (ToggleButton) view.findViewById(R.edit_cart_list_item.checker);
    holder.text = (TextView) view.findViewById(R.edit_cart_list_item.title);
    // The right padding is set to the left padding and the vertical padding to zero, so the title
    // is inset evenly.
    holder.text.setPadding(holder.text.getPaddingLeft(), 0, holder.text.getPaddingLeft(), 0);
    
    holder.checker.setOnCheckedChangeListener(this);
    holder.selector.setOnCheckedChangeListener(this);
    
    view.setTag(holder);
    
    return view;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = newView();
    }
    ViewHolder holder = (ViewHolder) convertView.getTag();
    
    JSONObject data = (JSONObject) getItem(position);
    
    int realPosition = getRealPosition(position);
    bindView(data, realPosition, holder);
    bindHeaderView(data, realPosition, holder);
    return convertView;
  }

  private void bindView(JSONObject data, int position, ViewHolder holder) {
    holder.text.setText(data.optString("title"));
    holder.text.setTag(position);
    
    // The listener is detached while the state is restored. Otherwise a recycled view still tagged
    // with its old position would write this row's value into the other row's slot.
    holder.checker.setOnCheckedChangeListener(null);
    holder.checker.setChecked(selects[0][position]);
    holder.checker.setOnCheckedChangeListener(this);
    holder.checker.setTag(position);
    
    if (selectMode) {
      holder.selector.setOnCheckedChangeListener(null);
      holder.selector.setChecked(selects[1][position]);
      holder.selector.setOnCheckedChangeListener(this);
      holder.selector.setTag(position);
      holder.selector.setVisibility(View.VISIBLE);
    } else {
      holder.selector.setVisibility(View.GONE);
    }
  }
  
  private void bindHeaderView(JSONObject data, int position, ViewHolder holder) {

    // A header is shown only on the first row of a section whose name is not blank after trimming.
    // For example, with sections starting at 0 and 3, rows 0 and 3 show a header and row 4 does
    // not.
    final int section = getSectionForPosition(position);

    if (getPositionForSection(section) == position) {
      String title = (String) mIndexer.getSections()[section];
      title = title.trim();
      
      if (!TextUtils.isEmpty(title)) {
        String values = "";
        try {
          values += data.getString("category");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        
        // Stores the untrimmed category; the pinned header trims it as here.
        sectionTitleCache.put(section, values);
        
        
        holder.section.setText(values.trim());
        holder.section.setVisibility(View.VISIBLE);
      } else {
        holder.section.setVisibility(View.GONE);
      }
      
    } else {
      holder.section.setVisibility(View.GONE);
    }
  }

  /**
   * Copies the items into the adapter's own list, which the indexer also holds. The flag arrays
   * are rebuilt with every entry false.
   */
  public void addAll(ArrayList<JSONObject> data) {
    this.data.clear();
    this.data.addAll(data);
    selects = new boolean[2][data.size()];
    
    updateIndexer();
    notifyDataSetChanged();
  }

  public void clear() {
    data = null;
    selects = null;
    notifyDataSetChanged();
  }

  public int getRealPosition(int pos) {
    return pos;
  }

  /**
   * An existing indexer is reused and given the list again so that it recomputes its sections. The
   * first call creates the indexer.
   */
  private void updateIndexer() {
    if (mIndexer != null && mIndexer instanceof EditCartListIndexer) {
      ((EditCartListIndexer) mIndexer).setData(data);
    } else {
      mIndexer = getNewIndexer();
    }
  }

  @Override
  public int getPinnedHeaderState(int position) {
    // header state codes as understood by PinnedHeaderListView
    int state = PINNED_HEADER_GONE;
    // The header stays GONE when there are no items or no indexer yet.
    if (mIndexer != null && data.size() != 0) {

      int realPosition = getRealPosition(position);

      if (realPosition >= 0) {
        final int section = getSectionForPosition(realPosition);

        final int nextSectionPosition = getPositionForSection(section + 1);

        // Pushed up on the last row of a section, while the next header pushes the pinned one up,
        // and visible otherwise. For example, with sections starting at 0 and 3, position 2 is
        // pushed up. For the last section the indexer clamps section + 1 and returns that
        // section's own start, so the header stays visible.
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
          state = PINNED_HEADER_PUSHED_UP;
        } else {
          state = PINNED_HEADER_VISIBLE;
        }
      }
    }
    return state;
  }

  @Override
  public void configurePinnedHeader(View header, int position, int alpha) {
    // The header's original colors are cached on the first call. Alpha is always applied to those
    // stored colors, so repeated fading does not build up.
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

    // Prefers the category cached by bindHeaderView over the indexer's section name, trimmed like
    // the header in the row.
    String title = sectionTitleCache.containsKey(section) ? sectionTitleCache.get(section) : (String) mIndexer.getSections()[section];
    cache.titleView.setText(title.trim());

    cache.titleView.setTextColor(cache.textColor.withAlpha(alpha));

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Passes the first visible row to the list so it can place and fade the pinned header.
    if (view instanceof PinnedHeaderListView) {
      ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // not used
  }

  @Override
  public int getPositionForSection(int section) {
    // A negative section gives 0. The indexer is created lazily here, and an empty list returns 0
    // without creating it.
    if (section < 0) {
      return 0;
    }

    if (mIndexer == null) {

      if (data.size() == 0) {
        Log.e(getClass().getSimpleName(), "No items for section???");
        return 0;
      }

      mIndexer = getNewIndexer();
    }

    return mIndexer.getPositionForSection(section);
  }

  private SectionIndexer getNewIndexer() {
    return new EditCartListIndexer(data, "category");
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
   * Returns the titles of every item in the section of the given position. For example, with
   * sections starting at 0 and 3 and five items, position 4 gives start 3. The indexer clamps
   * section 2 and returns 3 for it as well, so the end becomes the list size and the result is
   * items 3 and 4.
   */
  public ArrayList<String> getItemsInRange(int position) {
    position = getRealPosition(position);

    int sectionIndex = mIndexer.getSectionForPosition(position);
    int startIndex = mIndexer.getPositionForSection(sectionIndex);
    int endIndex = mIndexer.getPositionForSection(sectionIndex + 1);

    ArrayList<String> items = new ArrayList<String>();
    if (startIndex == endIndex) {
      endIndex = data.size();
    }

    for (int i = startIndex; i < endIndex; i++) {
      items.add(((JSONObject) getItem(i)).optString("title"));
    }

    return items;
  }

  /**
   * Gives the offset inside the position's section. For example, position 4 in a section starting
   * at 3 gives 1.
   */
  public int getPositionInSection(int position) {
    position = getRealPosition(position);
    int start = mIndexer.getPositionForSection(mIndexer.getSectionForPosition(position));

    return position - start;
  }
  
  /**
   * Does a case-insensitive binary search for the first item whose category starts with the given
   * text. It compares lowercased values with String.compareTo, so the list must be sorted
   * consistently with that. For example, with the categories bread, dairy and fruit and the input
   * "da", the search starts at 1, steps back to 0 and returns 1. When nothing matches, pos ends at
   * the point where the text would be inserted, and that point minus one is returned if it is
   * above 0. An empty list gives 0.
   */
  public int getPositionForItem(String section) {
    int count = data.size();
    int start = 0;
    int end = count;
    int pos = end / 2 + start;
    String lowerSection = section.toLowerCase();
    while (pos < end)
    {
      String curName = data.get(pos).optString("category").toLowerCase();
      int diff = curName.compareTo(lowerSection);
      if ((diff != 0) && (!curName.startsWith(lowerSection)))
      {
        if (diff < 0)
        {
          start = pos + 1;
          if (start >= count)
          {
            pos = count;
            break;
          }
        }
        else
        {
          end = pos;
        }
        pos = (end + start) / 2;
        continue;
      }
      // step back while the previous items still match
      while ((pos > 0) && (curName.startsWith(lowerSection)))
      {
        pos--;
        curName = data.get(pos).optString("category").toLowerCase();
      }
      // pos is the first match, or the item just before it
      return curName.startsWith(lowerSection) ? pos : pos + 1;
    }
    if (pos > 0)
    {
      pos--;
    }
    return pos;
  }
  
  /**
   * Every redraw first recomputes the sections, including redraws that come from select mode
   * changes or checkitem.
   */
  @Override
  public void notifyDataSetChanged() {
    updateIndexer();
    super.notifyDataSetChanged();
  }

  public void enterSelectMode() {
    selectMode = true;
    notifyDataSetChanged();
  }

  public void exitSelectMode() {
    selectMode = false;
    
    // Only the removal choices are cleared. The check toggle states are kept.
    for (int i = 0; i < selects[1].length; i++) {
      selects[1][i] = false;
    } 
    
    notifyDataSetChanged();
  }
  
  public boolean isInSelectMode() {
    return selectMode;
  }

  @Override
  public void onCheckedChanged(CompoundButton cb, boolean checked) {
    // A button that has not been bound yet has no tag, so its changes are ignored. A CheckBox is
    // the removal selector and writes row 1. Any other button, here the ToggleButton checker,
    // writes row 0.
    Integer tag = (Integer) cb.getTag();
    if (tag != null) {
      selects[cb instanceof CheckBox ? 1 : 0][tag] = checked;
    }
  }

  public void doRemove() {
    if (onRemoveItemsListener != null) {
      // The array has one slot per list item. Slot i holds a title only when item i is selected
      // and is left null otherwise. The listener is called synchronously, even when nothing is
      // selected.
      String[] items = new String[selects[1].length];
      for (int i = 0; i < selects[1].length; i++) {
        if (selects[1][i]) {
          JSONObject data = (JSONObject) getItem(i);
          items[i] = data.optString("title");
        }
      }
      onRemoveItemsListener.onRemoveItems(items);
    }
  }
  
  /**
   * Sets one toggle flag and redraws. The position must lie between 0 and the current item count.
   */
  public void checkitem(int position, boolean checked) {
    selects[0][position] = checked;
    notifyDataSetChanged();
  }

  public boolean isChecked(int position) {
    return selects[0][position];
  }

  /**
   * Sets one removal flag and redraws, with the same range rule as checkitem.
   */
  public void selectitem(int position, boolean checked) {
    selects[1][position] = checked;
    notifyDataSetChanged();
  }

  public boolean isSelected(int position) {
    return selects[1][position];
  }
  
  public static interface OnRemoveItemsListener {
    public void onRemoveItems(String[] items);    
  }
  
  private static class ViewHolder {
    TextView section;
    CheckBox selector;
    ToggleButton checker;
    TextView text;
  }
}
