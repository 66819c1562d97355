/*
 * Backs the tips list with a JSONArray that add replaces as a whole, and a null array counts as
 * empty. Each row inflates answers_list_item, or reuses a recycled view, and binds the entry's
 * title and icon resource id to one TextView with an arrow drawable on the right. Positions map
 * one to one onto array indices through getRealPosition, and the ByPosition getters read the same
 * array for click handling.
 */
package hu.fenravo.zwanger.answers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONObject;

public class AnswersListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private JSONArray data;

	private Context context;

	public AnswersListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return data != null ? data.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.opt(getRealPosition(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		return getRealPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is fully rebound, so no text or icon from its old row remains.
		final View view = (convertView != null) ? convertView : newView();
		final JSONObject entry = (JSONObject) getItem(position);
		bindView(view, entry);
		return view;
	}

	private View newView() {
		return inflater.inflate(R.layout.answers_list_item, null, false);
	}

	private void bindView(final View view, final JSONObject entry) {
		((TextView) view.findViewById(R.answers_list_item.text)).setText(entry.optString("title"));
		((TextView) view.findViewById(R.answers_list_item.text)).setCompoundDrawablesWithIntrinsicBounds(
				entry.optInt("icon"),
				0, R.drawable.checklist_right_arrow, 0);

		((TextView) view.findViewById(R.answers_list_item.text)).setCompoundDrawablePadding(Utils.getAsDip(context, 10));
	}

	public void add(JSONArray data) {
		this.data = data;
		// Notifying makes the list call getCount and getView again against the new array.
		notifyDataSetChanged();
	}

	public void clear() {
		this.data = null;
		notifyDataSetChanged();
	}

	public int getRealPosition(int position) {
		return position;
	}

	public String getTitleByPosition(int realPosition) {
		return data != null ? data.optJSONObject(realPosition).optString("title") : "";
	}

	public String getDescriptionByPosition(int realPosition) {
		return data != null ? data.optJSONObject(realPosition).optString("description") : "";
	}

	public int getIconByPosition(int realPosition) {
		// Without data the icon falls back to the default checklist drawable, while title and
		// description fall back to empty text.
		return data != null ? data.optJSONObject(realPosition).optInt("icon") : R.drawable.checklist_default;
	}
}
