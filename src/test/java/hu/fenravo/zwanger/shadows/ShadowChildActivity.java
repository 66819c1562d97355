/*
 * Makes Activity.getParent fall back to the real mParent field when Robolectric's shadow gives
 * none, so pages hosted in a group find their group.
 */
package hu.fenravo.zwanger.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * A page started by LocalActivityManager has its group as parent in the real mParent field.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	public Activity getParent() {
		final Activity parent = super.getParent();
		// The field is read by name through reflection.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
	}
}
