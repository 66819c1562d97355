/*
 * Backs the favourites list with two JSONArray tabs, index 0 for boys and 1 for girls, and shows
 * only the rows of selectedTabIdx. In select mode each row shows a checkbox. Its state lives in
 * selects, which holds one boolean array per tab indexed by row position. The checkbox listener,
 * selectitem and bindView all read and write that array. doRemove passes the current tab's flags
 * to the OnRemoveItemsListener, which does the actual removal from storage.
 */
package hu.fenravo.zwanger.names.favourites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import hu.fenravo.zwanger.R;

import java.util.ArrayList;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;

public class FavouritesListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
{
    private ArrayList<JSONArray> data;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, the boys tab.
     */
    private int selectedTabIdx;
    private boolean selectMode;
    /**
     * After add, selects[i] has the same length as the JSONArray stored at data index i.
     */
    private boolean[][] selects;
    private OnRemoveItemsListener onRemoveItemsListener;

    public FavouritesListAdapter(Context context, OnRemoveItemsListener removeItemsListener)
    {
        super();
        data = new ArrayList<JSONArray>();
        inflater = LayoutInflater.from(context);
        onRemoveItemsListener = removeItemsListener;
        selects = new boolean[][] { new boolean[0], new boolean[0] };
    }

    @Override
    public int getCount()
    {
        // Until any array has been added the list shows no rows.
        return data.size() > 0 ? data.get(selectedTabIdx).length() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(selectedTabIdx).optJSONObject(getRealPosition(position));
    }

    @Override
    public long getItemId(int position)
    {
        return getRealPosition(position);
    }

    private View newView()
    {
        View v = inflater.inflate(R.layout.name_list_item, null, false);
        ViewHolder holder = new ViewHolder();
        holder.selector = (CheckBox) v.findViewById(R.name_list_item.selector);
        holder.text = (TextView) v.findViewById(R.name_list_item.text);
        // List rows are plain here: the section header, text drawables and vertical padding are
        // removed.
        v.findViewById(R.list_section.section).setVisibility(View.GONE);
        holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.text.setPadding(holder.text.getPaddingLeft(), 0, holder.text.getPaddingLeft(), 0);

        holder.selector.setOnCheckedChangeListener(this);
        v.setTag(holder);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = newView();
        ViewHolder row = (ViewHolder) convertView.getTag();

        JSONObject property = (JSONObject) getItem(position);
        position = getRealPosition(position);

        bindView(property, position, row);

        return convertView;
    }

    private void bindView(JSONObject row, int position, ViewHolder holder)
    {
        holder.text.setText(row.optString("title"));
        holder.text.setTag(position);

        if (selectMode)
        {
            // A recycled view's checkbox still carries the previous row's tag. Detaching the
            // listener while setting its state stops that old position's flag from being
            // overwritten.
            holder.selector.setOnCheckedChangeListener(null);
            holder.selector.setChecked(selects[selectedTabIdx][position]);
            holder.selector.setOnCheckedChangeListener(this);
            // onCheckedChanged reads this tag to find which flag to update.
            holder.selector.setTag(position);
            holder.selector.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.selector.setVisibility(View.GONE);
        }
    }

    public void add(JSONArray data, int index)
    {
        // Appends when index >= size, so an index only lands where asked if it equals the current
        // size.
        if (index >= this.data.size())
            this.data.add(data);
        else
            this.data.set(index, data);
        // Existing flags are carried into a new array sized to the new data. For example, 3 old
        // flags and 5 names keep the first 3 and leave the last 2 false.
        boolean[] isSelected = selects[index];
        selects[index] = new boolean[data.length()];
        for (int i = 0; i < isSelected.length; ++i)
        {
            selects[index][i] = isSelected[i];
        }
    }

    public void clear()
    {
        this.data.clear();
        // With both flag arrays reset to length 0, the next add creates all-false arrays.
        selects[0] = new boolean[0];
        selects[1] = new boolean[0];
        notifyDataSetChanged();
    }

    /**
     * Adapter positions map one-to-one to positions in the stored array.
     */
    public int getRealPosition(int position)
    {
        return position;
    }

    public void selectTab(int index)
    {
        this.selectedTabIdx = index;
        notifyDataSetChanged();
    }

    public int getSelectedTabIndex()
    {
        return this.selectedTabIdx;
    }

    private static class ViewHolder
    {
        TextView text;
        CheckBox selector;
    }

    public void enterSelectMode()
    {
        this.selectMode = true;
        notifyDataSetChanged();
    }

    public void exitSelectMode()
    {
        this.selectMode = false;
        // Clears the flags in both tabs, not only the visible one.
        for (int i = 0; i < selects.length; ++i)
            for (int j = 0; j < selects[i].length; ++j)
                selects[i][j] = false;
        notifyDataSetChanged();
    }

    public boolean isInSelectMode()
    {
        return this.selectMode;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Integer position = (Integer) buttonView.getTag();
        // A checkbox that was never bound in select mode has no tag and is ignored.
        if (position != null)
            selects[this.selectedTabIdx][position] = isChecked;
    }

    public void doRemove()
    {
        if (onRemoveItemsListener != null)
            onRemoveItemsListener.onRemoveItems(selects[this.selectedTabIdx], this.selectedTabIdx == 0);
    }

    public void selectitem(int realPosition, boolean selected)
    {
        // notifyDataSetChanged redraws the rows so the checkbox shows the new state.
        selects[selectedTabIdx][realPosition] = selected;
        notifyDataSetChanged();
    }

    public boolean isSelected(int realPosition)
    {
        return selects[selectedTabIdx][realPosition];
    }

    public static interface OnRemoveItemsListener
    {
        public void onRemoveItems(boolean[] selects, boolean isBoy);
    }
}
