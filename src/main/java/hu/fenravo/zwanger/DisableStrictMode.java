/*
 * Constructing an instance loosens the calling thread's StrictMode policy to permit network and
 * disk access, keeping its other settings.
 */
package hu.fenravo.zwanger;

import android.os.StrictMode;

public class DisableStrictMode {

	public DisableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork()
				.permitDiskReads()
				.permitDiskWrites()
				.build());
	}
}
