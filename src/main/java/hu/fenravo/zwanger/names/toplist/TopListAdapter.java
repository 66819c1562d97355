/*
 * Holds two name lists, index 0 boys and 1 girls, and shows the one at selectedTabIdx. add, clear
 * and selectTab each call notifyDataSetChanged so the list redraws. Each row shows the item's
 * title, with a plus icon unless NameListManager already holds that name for the shown gender.
 */
package hu.fenravo.zwanger.names.toplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.names.NameListManager;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;

public class TopListAdapter extends BaseAdapter {

	private class ViewHolder {
		TextView text;
	}

	/** Contains the male and the female list. */
	private JSONArray[] data = new JSONArray[2];

	private LayoutInflater inflater;

	/**
	 * Starts at 0, so boys is shown until selectTab says otherwise.
	 */
	private int selectedTabIdx;

	public TopListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Zero rows while the shown gender's list is not loaded.
		return data[selectedTabIdx] != null ? data[selectedTabIdx].length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions map to array indices unchanged through getRealPosition.
		return data[selectedTabIdx].optJSONObject(getRealPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getRealPosition(position);
	}

	private View newView() {
		View v = inflater.inflate(R.layout.name_list_item, null, false);
		ViewHolder holder = new ViewHolder();
		holder.text = (TextView) v.findViewById(R.name_list_item.text);

		// hide the section
		v.findViewById(R.list_section.section).setVisibility(View.GONE);
		// hide the divider/selector
		v.findViewById(R.name_list_item.selector).setVisibility(View.GONE);
		// body padding
		holder.text.setPadding(holder.text.getPaddingLeft(), 0, holder.text.getPaddingLeft(), 0);

		v.setTag(holder);
		return v;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder tag.
		if (convertView == null) {
			convertView = newView();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		JSONObject item = (JSONObject) getItem(position);
		bindView(item, holder);
		return convertView;
	}

	private void bindView(JSONObject item, ViewHolder holder) {
		holder.text.setText(item.optString("title"));

		// Set in both branches because a recycled row may still carry the other state's icon.
		if (NameListManager.contains(inflater.getContext().getApplicationContext(), item, selectedTabIdx == 0)) {
			holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_plus, 0);
		}
	}

	public void add(JSONArray listItem, int tabIdx) {
		data[tabIdx] = listItem;
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties only the shown gender's list; the other stays.
		data[selectedTabIdx] = null;
		notifyDataSetChanged();
	}

	public int getRealPosition(int position) {
		return position;
	}

	public void selectTab(int tabIdx) {
		this.selectedTabIdx = tabIdx;
		notifyDataSetChanged();
	}

	public int getSelectedTabIndex() {
		return selectedTabIdx;
	}

	public boolean hasItemList(int tabIdx) {
		// The activity uses this to decide whether a feed must be read.
		return data[tabIdx] != null;
	}
}
