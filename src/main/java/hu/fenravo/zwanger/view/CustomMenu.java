/*
 * Builds a popup menu from a list of CustomMenuItem on each show: it inflates the custom_menu
 * layout, lays the items out in table rows and reports clicks to the listener. The setters take
 * effect at the next show. popupWindow doubles as the showing flag, set by show and cleared by
 * hide, and setMenuItems refuses changes while it is set.
 */
package hu.fenravo.zwanger.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hu.fenravo.zwanger.R;

import java.util.ArrayList;

/**
 * The app's own options menu: a popup at the bottom of the screen with the items in a table, a
 * given number of items a line in portrait and all of them on one line in landscape.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private final Context context;
	private final OnMenuItemSelectedListener listener;
	private final LayoutInflater inflater;
	/**
	 * setMenuItems swaps in the caller's list itself, so the caller's later changes show up at the
	 * next show.
	 */
	private ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
	/**
	 * Non-null exactly while the menu is shown; isShowing tests only this.
	 */
	private PopupWindow popupWindow;
	private boolean hideOnSelect;
	/**
	 * Portrait default of one item per row.
	 */
	private int itemsPerLine = 1;
	private int backgroundResource;
	/**
	 * -1 keeps the popup's own animation.
	 */
	private int animationStyle = -1;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		this.context = context;
		this.listener = listener;
		this.inflater = inflater;
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		this.hideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int itemsPerLine) {
		this.itemsPerLine = itemsPerLine;
	}

	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
	}

	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * Refused while shown because the rows are built only in show and would not reflect the new
	 * items.
	 */
	public void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (isShowing()) {
			throw new Exception("The menu items can not be changed while the menu is shown.");
		}
		menuItems = items;
	}

	public boolean isShowing() {
		return popupWindow != null;
	}

	/**
	 * Shows the menu at the bottom of the window of the given view.
	 */
	public void show(View anchor) {
		final View root = inflater.inflate(R.layout.custom_menu, null);
		root.setBackgroundResource(backgroundResource);
		final TableLayout table = (TableLayout) root.findViewById(R.id.custom_menu_table);
		// Landscape puts every item in one row; in portrait with 3 a line, 5 items give rows of 3
		// and 2.
		final int perLine = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? menuItems.size() : itemsPerLine;
		TableRow row = null;
		for (int i = 0; i < menuItems.size(); i++) {
			// A new row starts at every multiple of perLine, so the first item always opens one.
			if (i % perLine == 0) {
				row = new TableRow(context);
				table.addView(row);
			}
			final CustomMenuItem item = menuItems.get(i);
			// Inflated against the row without attaching it, so the TableRow layout params apply;
			// addView below attaches it.
			final View itemView = inflater.inflate(R.layout.custom_menu_item, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			final TextView caption = (TextView) itemView.findViewById(R.id.custom_menu_item_caption);
			caption.setText(item.getCaption());
			caption.setTextColor(item.getTextColor());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With hideOnSelect set, the popup is gone before the listener runs.
					if (hideOnSelect) {
						hide();
					}
					listener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		// Full width and content height; the false argument keeps the popup from taking focus.
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		if (animationStyle != -1) {
			popupWindow.setAnimationStyle(animationStyle);
		}
		// Placed at the bottom of the window the anchor belongs to, with no offset.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		// Does nothing when the menu isn't shown.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
