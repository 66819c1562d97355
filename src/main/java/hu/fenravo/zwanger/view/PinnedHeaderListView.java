/*
 * Draws a section header view over the top of the list. onMeasure and onLayout size and place the
 * header, and configureHeaderView asks the adapter, for the first visible row, whether the header
 * is hidden, shown at the top or being pushed up; when pushed up it moves the header up and fades
 * it. dispatchDraw paints it over the rows whenever headerViewVisible is set. Within this class
 * only onLayout calls configureHeaderView.
 */
package hu.fenravo.zwanger.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose top section header stays pinned above the rows, and is pushed up by the next
 * section's header.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * The adapter of a PinnedHeaderListView tells, for the top row, how its header shows, and
	 * fills the header in.
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * Answers from getPinnedHeaderState: hidden, shown fully at the top, or pushed up by the
		 * next section's header.
		 */
		public static final int PINNED_HEADER_GONE = 0;
		public static final int PINNED_HEADER_VISIBLE = 1;
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		public int getPinnedHeaderState(int position);

		/**
		 * alpha runs from 0, fully transparent, to 255, fully opaque.
		 */
		public void configurePinnedHeader(View header, int position, int alpha);

		/**
		 * What an adapter keeps of the header the first time it configures it.
		 */
		public static class PinnedHeaderCache {
			public TextView titleView;
			public ColorStateList textColor;
			public Drawable background;
		}
	}

	private static final int MAX_ALPHA = 255;

	/**
	 * Null when the adapter does not implement PinnedHeaderAdapter, and configureHeaderView then
	 * does nothing.
	 */
	private PinnedHeaderAdapter adapter;
	private View headerView;
	/**
	 * Set by configureHeaderView and read by dispatchDraw.
	 */
	private boolean headerViewVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public View getHeaderView() {
		return headerView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A list without sections, such as the top names, has no pinned header.
		this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is not a child, so it is measured here by hand with the list's own specs.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			// Placed at the top first; configureHeaderView then moves it for the current top row.
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Shows, hides or pushes the pinned header for the given top row.
	 */
	public void configureHeaderView(int position) {
		if (headerView == null || adapter == null) {
			return;
		}
		switch (adapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			adapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
			layoutHeader(0);
			headerViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			final View firstView = getChildAt(0);
			final int headerHeight = headerView.getHeight();
			int y = 0;
			int alpha = MAX_ALPHA;
			// Moves and fades the header only while the first row's bottom is above the header's
			// bottom: with a 40 px header and the row ending at 30, y = 30 - 40 = -10 and alpha =
			// 255 * 30 / 40 = 191.
			if (firstView != null && firstView.getBottom() < headerHeight) {
				y = firstView.getBottom() - headerHeight;
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			}
			adapter.configurePinnedHeader(headerView, position, alpha);
			layoutHeader(y);
			headerViewVisible = true;
			break;
		default:
			// GONE and any other value hide the header.
			headerViewVisible = false;
		}
	}

	private void layoutHeader(int y) {
		// Lays the header out again only when its top has to change.
		if (headerView.getTop() != y) {
			headerView.layout(0, y, headerView.getMeasuredWidth(), headerView.getMeasuredHeight() + y);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerViewVisible) {
			// The header is not a child, so super.dispatchDraw skips it; drawing it afterwards
			// puts it over the rows.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
