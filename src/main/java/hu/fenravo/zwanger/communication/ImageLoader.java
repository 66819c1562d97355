/*
 * Deletes cached images from the app's private files directory, picking them out by the "_img"
 * name ending.
 */
package hu.fenravo.zwanger.communication;

import android.content.Context;

import java.io.File;

/**
 * The images that sharing downloads are cached in the app's private files as "&lt;name&gt;_img".
 */
public class ImageLoader {

	/**
	 * Deletes every cached image.
	 */
	public static void clearCache(Context context) {
		final File[] files = context.getFilesDir().listFiles();
		// listFiles gives null when the directory can't be listed, and then nothing is deleted.
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith("_img")) {
					file.delete();
				}
			}
		}
	}
}
