/*
 * Keeps a flipper's detach from failing: if the platform's detach throws IllegalArgumentException,
 * the exception is swallowed and flipping is stopped instead.
 */
package hu.fenravo.zwanger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that survives being detached while it still has its flipping messages, where the
 * platform's one can throw IllegalArgumentException (a receiver that was never registered).
 */
public class SafeViewFlipper extends ViewFlipper {

	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// Stops the automatic flips that the interrupted detach did not reach.
			stopFlipping();
		}
	}
}
