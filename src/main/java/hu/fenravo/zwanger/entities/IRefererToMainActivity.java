/*
 * Lets a page receive its host activity and the host's tab index.
 */
package hu.fenravo.zwanger.entities;

import android.app.Activity;

public interface IRefererToMainActivity {

	public void setMainActivity(Activity activity, int tabIndex);
}
