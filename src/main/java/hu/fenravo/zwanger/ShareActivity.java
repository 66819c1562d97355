/*
 * Activity base that makes subclasses supply share message, caption, description and image, each
 * chosen by position.
 */
package hu.fenravo.zwanger;

import android.app.Activity;

public abstract class ShareActivity extends Activity {

	public abstract String getShareMessage(int position);

	public abstract String getShareCaption(int position);

	public abstract String getShareDescription(int position);

	public abstract String getShareImage(int position);

}
