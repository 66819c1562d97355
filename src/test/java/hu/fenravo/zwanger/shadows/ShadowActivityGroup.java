package hu.fenravo.zwanger.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Lets ActivityGroup's own getCurrentActivity run.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends ShadowChildActivity {
}
