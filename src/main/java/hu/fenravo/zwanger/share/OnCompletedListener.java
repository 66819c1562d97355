/*
 * Callback receiving a file URL plus any extra arguments.
 */
package hu.fenravo.zwanger.share;

public interface OnCompletedListener {
	void onCompleted(String fileUrl, Object... params);
}
