/*
 * Replaces the platform check on SDK 34 and later with one that always returns false, so every
 * intent counts as an ordinary activity intent and the null system context is never used.
 */
package hu.fenravo.zwanger.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LocalActivityManager's launch asks this with the system context, which Robolectric leaves null.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
