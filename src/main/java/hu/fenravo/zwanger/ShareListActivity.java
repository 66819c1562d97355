/*
 * The same share contract as ShareActivity, but on a ListActivity, so list screens supply message,
 * caption, description and image per position.
 */
package hu.fenravo.zwanger;

import android.app.ListActivity;

public abstract class ShareListActivity extends ListActivity {

	public abstract String getShareMessage(int position);

	public abstract String getShareCaption(int position);

	public abstract String getShareDescription(int position);

	public abstract String getShareImage(int position);

}
