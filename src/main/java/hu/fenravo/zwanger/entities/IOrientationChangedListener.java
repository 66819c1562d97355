/*
 * Callback that receives the new orientation value after it changes.
 */
package hu.fenravo.zwanger.entities;

public interface IOrientationChangedListener {

	void onOrientationChanged(int newOrientation);
}
