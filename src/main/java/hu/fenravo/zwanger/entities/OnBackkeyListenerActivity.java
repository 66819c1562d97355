package hu.fenravo.zwanger.entities;

/**
 * Implemented by activities that may consume the back key before their parent does.
 */
public interface OnBackkeyListenerActivity {

	/** 
	 * Called when back is pressed. 
	 * @return If the event is handled inside the activity. Return false
	 * if the event needs to be passed to the parent.
	 */
	public boolean onBackkeyEventHandled();
}
