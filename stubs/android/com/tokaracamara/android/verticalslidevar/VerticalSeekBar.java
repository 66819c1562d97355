/*
 * Stand-in for the third-party vertical seek bar library, which no Maven registry serves. A plain
 * SeekBar turned on its side: it measures and draws rotated by -90 degrees and maps a touch's y to
 * the progress (top = max, bottom = 0), reporting to its own listener. Programmatic setProgress
 * calls are not reported to the listener.
 */
package com.tokaracamara.android.verticalslidevar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as a horizontal bar with the specs swapped, then reported turned.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The horizontal bar inside runs along the height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The horizontal drawing's left end lands at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The superclass places the thumb using the width; laying it out again with the
		// turned size puts it along the height.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			trackTouch(event, true);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event, false);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event, false);
			// fall through
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * Sets the progress from the touch's y. The listener hears of every press, and of a move only
	 * when the progress changes.
	 */
	private void trackTouch(MotionEvent event, boolean pressed) {
		int top = getPaddingTop();
		int available = getHeight() - top - getPaddingBottom();
		float scale;
		if (available <= 0) {
			scale = 0;
		} else {
			scale = (event.getY() - top) / available;
			scale = Math.max(0, Math.min(1, scale));
		}
		int max = getMax();
		int progress = max - Math.round(scale * max);

		int old = getProgress();
		setProgress(progress);
		if (listener != null && (pressed || getProgress() != old)) {
			listener.onProgressChanged(this, getProgress(), true);
		}
	}
}
