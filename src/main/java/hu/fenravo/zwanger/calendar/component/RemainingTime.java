/*
 * Shows the time left until an estimated date in a ViewSwitcher, switching the unit of the value
 * every two seconds. set() stores both dates and posts an immediate message to the flipping
 * handler. Each message advances pluralIndex, wrapping at Utils.PLURALS.length, and divides the
 * gap between the dates by Utils.DIVIDER at that index. It writes the text into the hidden child,
 * queues the next message and flips the views. onPause() removes the pending message, which stops
 * the loop until set() is called again.
 */
package hu.fenravo.zwanger.calendar.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;

import java.util.Date;

public class RemainingTime {
	private int 		pluralIndex;
	private Date 		currentDate;
	private Date 		estimatedDate;
	private Activity	activity;
	private ViewSwitcher estimatedTime;
	private Handler		flipping	= new Handler (new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The index is advanced before use, so the first message after construction shows
				// index 1, not 0.
				pluralIndex ++;
				if(pluralIndex == Utils.PLURALS.length) pluralIndex = 0;
				long ttg = getRemainingTime();
				((TextView) estimatedTime.getChildAt(1-estimatedTime.getDisplayedChild())).setText(
					Html.fromHtml(String.format(
						activity.getString(R.string.calendarEstimatingText), ttg,
						getQuantityText(ttg, Utils.ZERO_PLURALS[pluralIndex], Utils.PLURALS[pluralIndex]))));
				
				// Rescheduling from inside the callback keeps the loop running until onPause() or
				// set() removes the message.
				flipping.sendEmptyMessageDelayed(0, 2000);
				estimatedTime.setDisplayedChild(1-estimatedTime.getDisplayedChild());
				// Returning false lets Handler.handleMessage run as well; the plain Handler does
				// nothing there.
				return false;
			}			
		});

	public RemainingTime(Activity activity) {
		this.activity = activity;
		init();
	}

	/**
	 * Both children get the colour, since either one may be showing after a flip.
	 */
	public RemainingTime(Activity activity, int textColor) {
		this.activity = activity;
		((TextView) this.activity.findViewById(R.remaining_time_display.estimatedTime1)).setTextColor(textColor);
		((TextView) this.activity.findViewById(R.remaining_time_display.estimatedTime2)).setTextColor(textColor);
		init();
	}

	private void init() {
		estimatedTime = (ViewSwitcher) activity.findViewById(R.remaining_time_display.estimatedTime);
		estimatedTime.setInAnimation(activity.getApplicationContext(), R.anim.push_up_in);
		estimatedTime.setOutAnimation(activity.getApplicationContext(), R.anim.push_down_out);
	}
	
	private long getRemainingTime() {
		if(pluralIndex == Utils.PLURALS.length) pluralIndex = 0;
		// With no estimated date the value is 0, and currentDate must be non-null when one is set.
		// For example, a 3000 ms gap with a divider of 1000 gives 3.
		long next = estimatedDate!=null ? (long) Math.floor((estimatedDate.getTime() - currentDate.getTime()) / Utils.DIVIDER[pluralIndex]) : 0;
		// A date already passed gives a negative difference, which is shown as 0.
		if(next<0) next=0;
		return next;
	}
	
	private String getQuantityText(long quantity, int zeroResource, int pluralResource) {
		String result;
		// Zero takes its own string resource, and other values take the plural form selected by
		// the int-cast quantity.
		if (quantity == 0) {
            result = activity.getString(zeroResource);
        } else {
            String text = activity.getResources().getQuantityText(pluralResource, (int) quantity).toString();
            result = String.format(text, quantity);
        }
        return result;
	}

	public void onPause() {
		flipping.removeMessages(0);
	}
	
	public void set(Date currentDate, Date estimatedDate) {
		this.currentDate = currentDate;
		this.estimatedDate=estimatedDate;
		// Removing the pending message first keeps a single flipping loop when set() is called
		// repeatedly. A delay of 0 shows the new value at once.
		flipping.removeMessages(0);
		flipping.sendEmptyMessageDelayed(0, 0);
	}
	
}
