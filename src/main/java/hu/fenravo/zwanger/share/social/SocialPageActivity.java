/*
 * Displays the page at the INTENT_URL extra in a WebView beside a PIN field and OK and Cancel
 * buttons, and hands the result to the activity that started it for a result. OK returns RESULT_OK
 * with the trimmed PIN under INTENT_PIN; any other click returns RESULT_CANCELED with no data.
 */
package hu.fenravo.zwanger.share.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import hu.fenravo.zwanger.R;

/**
 * Shows a network's authorize page; the user types the PIN that the page gives, and OK hands it
 * back to the caller.
 */
public class SocialPageActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra keys: the caller puts the page address under INTENT_URL and reads the PIN back under
	 * INTENT_PIN.
	 */
	public static final String INTENT_URL = "SocialPageActivity::INTENT_URL";
	public static final String INTENT_PIN = "SocialPageActivity::INTENT_PIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);

		((WebView) findViewById(R.share.webView)).loadUrl(getIntent().getStringExtra(INTENT_URL));
		findViewById(R.share.okButton).setOnClickListener(this);
		findViewById(R.share.cancelButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.share.okButton) {
			setResult(RESULT_OK, new Intent().putExtra(INTENT_PIN,
					((TextView) findViewById(R.share.pinCode)).getText().toString().trim()));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Either button closes the screen, so the result reaches the caller at once.
		finish();
	}
}
