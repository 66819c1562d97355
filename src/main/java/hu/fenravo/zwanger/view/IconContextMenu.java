/*
 * Builds an AlertDialog whose list shows each added item as a text with its icon on the left, and
 * sends the chosen item's action tag to the listener. Items have to be added with addItem before
 * the dialog is shown, since the adapter reads the shared list as rows are drawn. The listener is
 * read at click time, so it may be set any time before a click.
 */
package hu.fenravo.zwanger.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;

import java.util.ArrayList;

/**
 * A dialog that lists items with an icon and a text, and tells the listener the action tag of the
 * chosen one.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		public void onClick(int menuId);
	}

	private static class Item {
		final CharSequence text;
		final Drawable icon;
		/**
		 * Handed to the listener on a click and also used as the row's item id.
		 */
		final int actionTag;

		Item(CharSequence text, Drawable icon, int actionTag) {
			this.text = text;
			this.icon = icon;
			this.actionTag = actionTag;
		}
	}

	private final Activity parentActivity;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private IconContextMenuOnClickListener clickHandler;

	/**
	 * @param id the id under which the parent shows the dialog; the dialog dismisses itself
	 */
	public IconContextMenu(Activity parent, int id) {
		parentActivity = parent;
	}

	public void addItem(Resources res, int textResourceId, int imageResourceId, int actionTag) {
		// Text and drawable are resolved once, when the item is added.
		items.add(new Item(res.getText(textResourceId), res.getDrawable(imageResourceId), actionTag));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	public Dialog createMenu(String menuTitle) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		builder.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return items.get(position).actionTag;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when it is a TextView, otherwise makes a new one; every
				// property is set again because a reused row keeps the look of the row it showed
				// before.
				final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parentActivity);
				// 12 dp turned into pixels, used for the padding and for the gap between icon and
				// text.
				final int padding = Utils.getAsDip(parentActivity, 12);
				view.setPadding(padding, padding, padding, padding);
				view.setCompoundDrawablePadding(padding);
				// setTextSize without a unit takes scaled pixels, so this is 18 sp.
				view.setTextSize(18);
				view.setTextColor(parentActivity.getResources().getColor(R.color.textPurple));
				view.setText(items.get(position).text);
				// Icon on the left at its own size, nothing on the other sides.
				view.setCompoundDrawablesWithIntrinsicBounds(items.get(position).icon, null, null, null);
				return view;
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a listener a click only closes the dialog, which AlertDialog does by
				// itself for adapter items.
				if (clickHandler != null) {
					clickHandler.onClick(items.get(which).actionTag);
				}
			}
		});
		return builder.create();
	}
}
