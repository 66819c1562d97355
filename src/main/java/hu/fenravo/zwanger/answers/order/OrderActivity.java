/*
 * The order form reads name and e-mail when the send button is clicked, checks them in turn and
 * posts them with the newsletter choice through Utils.postForm. setMainActivity must have set the
 * host before any click or menu key, since every message and the no-connection notice go through
 * it. No ad is requested on this page.
 */
package hu.fenravo.zwanger.answers.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.entities.Feeds;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;

/**
 * The order form of the pregnancy box: name, e-mail address and whether the newsletter is wanted.
 */
public class OrderActivity extends Activity implements IRefererToMainActivity, View.OnClickListener {

	private LaunchActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);

		findViewById(R.order.sendButton).setOnClickListener(this);
		findViewById(R.order.sendButton).setOnTouchListener(Utils.touchListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAEntity.trackPageView(GAEntity.PageView_Calendar_OrderBox);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mainActivity.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setMainActivity(Activity activity, int tab) {
		// Only the first host is kept; later calls change nothing, and the tab is not stored.
		if (mainActivity == null) {
			mainActivity = (LaunchActivity) activity;
		}
	}

	@Override
	public void onClick(View view) {
		// The send button is the only view wired to onClick, so no id check is made.
		final String name = ((TextView) findViewById(R.order.nameText)).getText().toString().trim();
		final String email = ((TextView) findViewById(R.order.emailText)).getText().toString().trim();
		// Name is checked before e-mail, so with both empty only the name message shows.
		if (TextUtils.isEmpty(name)) {
			Utils.showMessage(mainActivity, R.string.orderMissingTitle, R.string.orderMissingNameText);
		} else if (TextUtils.isEmpty(email)) {
			Utils.showMessage(mainActivity, R.string.orderMissingTitle, R.string.orderMissingEmailText);
		} else {
			final boolean newsletter = ((RadioButton) findViewById(R.order.option1)).isChecked();
			// The newsletter field is "1" when option1 is checked and "0" otherwise; the tracked
			// event tells whether the newsletter was ordered too.
			if (Utils.postForm(Feeds.FEED_ORDER_BOX, "name", name, "email", email, "newsletter", newsletter ? "1" : "0")) {
				GAEntity.trackClickEvent(GAEntity.Event_Calendar_Title,
						newsletter ? GAEntity.Event_Calendar_OrderBoxAndNewsletter : GAEntity.Event_Calendar_OrderBox);
				Utils.showMessage(mainActivity, R.string.orderTitle, R.string.orderSuccessfulText);
			} else {
				mainActivity.showNoConnDialog();
			}
		}
	}
}
