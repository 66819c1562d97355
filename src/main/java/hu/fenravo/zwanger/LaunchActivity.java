/*
 * Hosts every page of the app inside one activity group. Each page is an embedded activity started
 * through the local activity manager under a string token. Its window view sits in a content
 * flipper, while a parallel background flipper shows one of four images chosen by the page's tab
 * index. A list of wrappers records the navigation history: menu selections and loadPage push onto
 * it, the back key pops from it, and a configuration change hands it to the next instance, which
 * rebuilds both flippers from it. The first page is built only after a splash delay, so the
 * history is empty until then. The group also owns the share picker and editor dialog, feed
 * reading behind a progress dialog, JSON/XML parsing for feeds, and a connectivity receiver that
 * reloads the top page once the network returns.
 */
package hu.fenravo.zwanger;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hu.fenravo.zwanger.about.AboutActivity;
import hu.fenravo.zwanger.answers.AnswersListActivity;
import hu.fenravo.zwanger.calendar.CalendarActivity;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.communication.ImageLoader;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;
import hu.fenravo.zwanger.entities.OnBackkeyListenerActivity;
import hu.fenravo.zwanger.names.NameListActivity;
import hu.fenravo.zwanger.share.social.FacebookCenter;
import hu.fenravo.zwanger.share.social.SocialPageActivity;
import hu.fenravo.zwanger.share.social.TwitterCenter;
import hu.fenravo.zwanger.share.social.hyves.HyvesAPIHandler;
import hu.fenravo.zwanger.view.CustomMenu;
import hu.fenravo.zwanger.view.CustomMenuItem;
import hu.fenravo.zwanger.view.IconContextMenu;
import hu.fenravo.zwanger.view.SafeViewFlipper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;
import org.json.advanced.XML;

/**
 * Acts as its own listener for the splash handler, the splash dialog's buttons, feed parsing,
 * share-picker choices, view clicks and the custom menu, so each of those callbacks lands in one
 * of the overloaded onClick or handler methods below.
 */
public class LaunchActivity extends ActivityGroup implements Handler.Callback,
				DialogInterface.OnClickListener, AsyncFeedHandler.OnWorkerListener,
				IconContextMenu.IconContextMenuOnClickListener, android.view.View.OnClickListener,
				CustomMenu.OnMenuItemSelectedListener {

	/**
	 * Dialog id for the share picker; onCreateDialog builds the picker for this id, and the
	 * editor's cancel paths reopen it through showDialog.
	 */
	public static final int CONTEXT_MENU_SHARE_ID = Menu.FIRST; 
	/**
	 * Splash sequence: MESSAGE_SPLASH arrives 3 s after onCreate and schedules MESSAGE_START 3 s
	 * later, which builds the first page, so a fresh launch shows the splash for about 6 s.
	 */
	private static final int MESSAGE_SPLASH = 0;
	private static final int MESSAGE_START = 1;
	/**
	 * Ids of the share picker entries. The chosen id is kept in chosenShareMenuItemId and is also
	 * passed to the current page's share getters, so a page can tailor its text per target.
	 */
	public static final int CM_FACEBOOK_MENU_ITEM = 1;
	public static final int CM_TWITTER_MENU_ITEM = 2;
	public static final int CM_HYVES_MENU_ITEM = 3;
	public static final int CM_EMAIL_MENU_ITEM = 4;
	public static final int CM_ANDROID_MENU_ITEM = 5;

	/**
	 * Ids of the custom menu entries; MenuItemSelectedEvent maps each one to a page class, a token
	 * and a tab index from 0 to 3.
	 */
	private static final int MENU_CALENDAR_ITEM = 1;
	private static final int MENU_NAMES_ITEM = 2;
	private static final int MENU_ANSWERS_ITEM = 3;
	private static final int MENU_ABOUT_ITEM = 4;
	
	/**
	 * Background images indexed by tab. buildView adds one view per entry to backgroundFlipper in
	 * this order, so tab n shows child n and tabs must stay within 0 to 3.
	 */
	private static final int[] BACKGROUND = new int[] {
		R.drawable.background_01,
		R.drawable.background_02,
		R.drawable.background_03,
		R.drawable.background_04
	};

	/**
	 * Text colour applied to every custom menu caption in loadMenuItems.
	 */
	private static final int MENU_COLOR = Color.parseColor("#d9c0d6");

	/**
	 * Navigation history with the visible page last. Consecutive entries never share a token, but
	 * the same token can recur further down, which the back-key handler checks before destroying a
	 * page. This list is also the object retained across configuration changes.
	 */
	private ArrayList<ActivityWrapper> activityStack;
	
	private AdLoader adLoader;
	/**
	 * Holds -1 while no share target is chosen; the picker sets it and the editor's share button
	 * resets it after acting on it.
	 */
	private int chosenShareMenuItemId;
	/**
	 * Delivers the splash messages to handleMessage on this activity.
	 */
	private Handler splashHandler;
	/**
	 * Holds the decor views of embedded pages in the order they were first added; back navigation
	 * removes a view only when no deeper history entry still uses its token.
	 */
	private SafeViewFlipper contentFlipper;
	private FacebookCenter facebook;
	private TwitterCenter twitter;
	private TwitterTextWatcher twitterTextWatcher;
	private CustomMenu mMenu;
	/**
	 * One child per tab background, switched alongside contentFlipper with the slower animations.
	 */
	private SafeViewFlipper backgroundFlipper;
	/**
	 * True only while the back key re-pushes the previous page, so pushActivity does not add that
	 * page to the history a second time.
	 */
	private boolean backkeyPressed;
	private IconContextMenu shareDialog;
	/**
	 * Set when the connectivity receiver sees a disconnect; the next other state reloads the top
	 * page and clears it.
	 */
	private boolean disconnected = false;
	protected AlertDialog shareAlertDialog;
	protected ProgressDialog pdialog;
	protected TextView shareMessageCounter;
	protected EditText shareEditText;

	/**
	 * Registered in onStart and unregistered in onStop.
	 */
	private ConnectionReceiver connReceiver;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onAttachedToWindow()
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		Window window = getWindow();
		// Eliminates color banding
		window.setFormat(PixelFormat.RGBA_8888);
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Lets the Twitter and Facebook shares make their network calls on the UI thread
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			new DisableStrictMode();
		}

		// Determine the set language of the system
		Locale systemLocale = Locale.getDefault();
		
		// Check whether we are on have a Dutch device or not. If not, change the language
		if (!systemLocale.getLanguage().toLowerCase().equals("nl")) {
			// Forces the Dutch locale for the process and for the app's resources, then finishes
			// and starts a fresh instance so layouts and strings load in Dutch. None of the
			// else-branch setup runs for this instance, which leaves its fields null.
			final Locale locale = new Locale("nl", "nl_NL");
			Locale.setDefault(locale);
			final Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, null);
			
			finish();
			// The new instance finds the Dutch default locale and takes the else branch.
			startActivity(new Intent(getApplicationContext(), LaunchActivity.class));
		
		// Proceed with loading the view and the data
		} else {
			// Start the analytics tracking
			GAEntity.startTracking(this);

			chosenShareMenuItemId = -1;
			
			// The overridden setContentView also looks up both flippers, and the padding calls
			// below depend on that.
			setContentView(R.layout.root);
			
			mMenu = new CustomMenu(this, this, getLayoutInflater());
			mMenu.setHideOnSelect(true);
			mMenu.setItemsPerLineInPortraitOrientation(2);
			mMenu.setBackgroundResource(R.drawable.menu_background);
			mMenu.setAnimationStyle(R.style.CustomMenuAnimation);

			activityStack = new ArrayList<ActivityWrapper>();
				
			splashHandler = new Handler(this);
			
			backgroundFlipper.setPadding(0, 0, 0, 0);
	        contentFlipper.setPadding(0, 0, 0, 0);
			
			pdialog = new ProgressDialog(this);
			pdialog.setTitle("");
			pdialog.setMessage(getString(R.string.loadingText));
			pdialog.setIndeterminate(true);

			adLoader = new AdLoader();
			
			// Do not show splash when resizing the screen only: the page stack was kept then
			if (getLastNonConfigurationInstance() != null) {
				// buildView then restores the pages from the retained history instead of starting
				// at the calendar.
				buildView();
			} else {
				// A fresh start builds the first page only after both splash messages, about 6 s
				// in total.
				splashHandler.sendEmptyMessageDelayed(MESSAGE_SPLASH, 3000);
			}
			
			facebook = new FacebookCenter(this);
			
			twitter = new TwitterCenter(this);
			
			// The picker lists five targets, and its clicks come back to onClick(int).
			shareDialog = new IconContextMenu(this, CONTEXT_MENU_SHARE_ID);
			shareDialog.setOnClickListener(this);
			shareDialog.addItem(getResources(), R.string.shareFacebook, R.drawable.icon_facebook, CM_FACEBOOK_MENU_ITEM);
			shareDialog.addItem(getResources(), R.string.shareTwitter, R.drawable.icon_twitter, CM_TWITTER_MENU_ITEM);
			shareDialog.addItem(getResources(), R.string.shareHyves, R.drawable.icon_hyves, CM_HYVES_MENU_ITEM);
			shareDialog.addItem(getResources(), R.string.shareEmail, R.drawable.icon_email, CM_EMAIL_MENU_ITEM);
			shareDialog.addItem(getResources(), R.string.shareAndroid, R.drawable.icon_android, CM_ANDROID_MENU_ITEM);
			
			// A single editor view serves every target except email; onClick(int) reconfigures it
			// before each show.
			final View view = getLayoutInflater().inflate(R.layout.alert_dialog_editor, null, false);
			
			shareMessageCounter = (TextView)view.findViewById(R.id.alert_dialog_counter);
			shareEditText = (EditText)view.findViewById(R.id.alert_dialog_editor);
			twitterTextWatcher = new TwitterTextWatcher();
			
			shareAlertDialog = new AlertDialog.Builder(this).setView(view).create();
			shareAlertDialog.setOwnerActivity(this);
			shareAlertDialog.setIcon(android.R.drawable.ic_menu_share);
			shareAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.buttonShareText), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Hides the keyboard before sharing so it does not stay up once the dialog
					// closes.
					final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(shareEditText.getWindowToken(), 0);
					// Dispatches on the target stored by the picker. The share text is whatever
					// the user left in the editor, while caption, description and image come from
					// the current page.
					if (chosenShareMenuItemId == LaunchActivity.CM_FACEBOOK_MENU_ITEM) {
						GAEntity.trackPageView(GAEntity.PageView_Calendar_Share_Facebook);
						facebook.share(shareEditText.getText().toString(),
										getShareCaption(chosenShareMenuItemId),
										getShareDescription(chosenShareMenuItemId),
										getShareImage(chosenShareMenuItemId));
					} else if (chosenShareMenuItemId == LaunchActivity.CM_TWITTER_MENU_ITEM) {
						GAEntity.trackPageView(GAEntity.PageView_Calendar_Share_Twitter);
						final String message = shareEditText.getText().toString();
						// Messages of up to 140 characters are posted. Any longer text shows the
						// too-long dialog instead.
						if (message.length() <= 140) {
							twitter.updateStatus(message);
						} else {
							showTooLongTwitterMessageDialog();
						}
					} else if (chosenShareMenuItemId == LaunchActivity.CM_HYVES_MENU_ITEM) {
						GAEntity.trackPageView(GAEntity.PageView_Calendar_Share_Hyves);
						final String message = shareEditText.getText().toString();
						HyvesAPIHandler.getInstance().startPostProcess(message);
					} else if (chosenShareMenuItemId == LaunchActivity.CM_ANDROID_MENU_ITEM) {
						GAEntity.trackPageView(GAEntity.PageView_Calendar_Share_App);
						// Hands the text to any app that accepts plain text, through the system
						// chooser.
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, shareEditText.getText().toString());
						startActivity(Intent.createChooser(intent, getString(R.string.selectApplication)));
					}
					// Reset so that a later click cannot act on a stale target.
					chosenShareMenuItemId = -1;
				}
			});
			shareAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.buttonCancelText), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(shareEditText.getWindowToken(), 0);
					// Cancel returns to the target picker instead of ending the share flow.
					showDialog(CONTEXT_MENU_SHARE_ID);
					dialog.dismiss();
				}
			});
			// Dismissing with the back key behaves like the cancel button.
			shareAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(shareEditText.getWindowToken(), 0);
					showDialog(CONTEXT_MENU_SHARE_ID);
					dialog.dismiss();
				}
			});
			
			connReceiver = new ConnectionReceiver();
			
			loadMenuItems();
			
			// Taps on the menu layer close the menu through onClick(View).
			findViewById(R.root.menuLayer).setOnClickListener(this);
			
			// Gives the handler singleton a reference to this activity; onDestroy clears it again.
			HyvesAPIHandler.getInstance().SetInstance(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Connectivity changes are only watched while the activity is visible.
		registerReceiver(connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		unregisterReceiver(connReceiver);
		// Ad fetching pauses whenever the activity leaves the screen; the loader's thread itself
		// is only stopped in onDestroy.
		adLoader.stopFetching();
		super.onStop();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		
		// contentFlipper is null when onCreate took the locale restart path, so all cleanup that
		// needs the full setup sits behind this check.
		if (contentFlipper != null) {
			backgroundFlipper.removeAllViews();
			contentFlipper.removeAllViews();
			
			// Cleaning up all the activities on the stack
			for (int i = 0, size = activityStack.size(); i < size; i++) {
				destroyActivity(activityStack.get(i));
			}
			
			// Removing all the cached images
			ImageLoader.clearCache(getApplicationContext());
			
			// Pending tracking data is sent before tracking stops.
			GAEntity.dispatchNow();
			GAEntity.stopTracking();
			
			// Remove the singleton instance reference to the Hyves handler
			HyvesAPIHandler.getInstance().SetInstance(null);
		}

		// adLoader is also null on the locale restart path.
		if (adLoader != null) {
			adLoader.stopThread();
		}
		
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Handed to the next instance after a configuration change. Its onCreate sees a non-null
		// value and calls buildView, which re-pushes every entry.
		return activityStack;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 1 with an OK result carries the PIN from the social page, which is passed
		// to the Twitter center.
		if(resultCode == Activity.RESULT_OK && requestCode == 1) {
			final String pin = data.getStringExtra(SocialPageActivity.INTENT_PIN);
			twitter.onPinResult(pin);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return (id == CONTEXT_MENU_SHARE_ID) ? shareDialog.createMenu(getString(R.string.shareTitle)) : super.onCreateDialog(id);
	}

	/* (non-Javadoc)
	 * @see hu.fenravo.zwanger.view.IconContextMenu.IconContextMenuOnClickListener#onClick(int)
	 */
	@Override
	public void onClick(int menuId) {
		// Remembered for the editor's share button, which reads it when pressed.
		chosenShareMenuItemId = menuId;
		
		// Facebook, the third network and the Android share hide the counter, drop the Twitter
		// watcher and clear the filters, so a previously chosen Twitter limit does not carry over.
		if (menuId == LaunchActivity.CM_FACEBOOK_MENU_ITEM) {
			shareMessageCounter.setVisibility(View.GONE);
			shareEditText.removeTextChangedListener(twitterTextWatcher);
			shareEditText.setFilters(new InputFilter[0]);
			shareEditText.setText(getShareMessage(menuId));
			shareAlertDialog.setTitle(R.string.shareTitleFacebook);
		} else if (menuId == LaunchActivity.CM_TWITTER_MENU_ITEM) {
			// Twitter shows a live counter and caps input at 140 characters through a length
			// filter.
			shareMessageCounter.setVisibility(View.VISIBLE);
			shareEditText.addTextChangedListener(twitterTextWatcher);
			shareEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
			shareEditText.setText(getShareMessage(menuId));
			shareAlertDialog.setTitle(R.string.shareTitleTwitter);
		} else if (menuId == LaunchActivity.CM_HYVES_MENU_ITEM) {
			shareMessageCounter.setVisibility(View.GONE);
			shareEditText.removeTextChangedListener(twitterTextWatcher);
			shareEditText.setFilters(new InputFilter[0]);
			shareEditText.setText(getShareMessage(menuId));
			shareAlertDialog.setTitle(R.string.shareTitleHyves);
		} else if (menuId == LaunchActivity.CM_EMAIL_MENU_ITEM) {
			// Email skips the editor: the current page's caption becomes the subject, and its
			// message is rendered from HTML for the body.
			GAEntity.trackPageView(GAEntity.PageView_Calendar_Share_Email);
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(Intent.EXTRA_SUBJECT, getShareCaption(menuId));
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getShareMessage(menuId).toString()));
			startActivity(Intent.createChooser(intent, getString(R.string.selectApplication)));
			return;
		} else {
			shareMessageCounter.setVisibility(View.GONE);
			shareEditText.removeTextChangedListener(twitterTextWatcher);
			shareEditText.setFilters(new InputFilter[0]);
			shareEditText.setText(getShareMessage(menuId));
			shareAlertDialog.setTitle(R.string.shareTitleAndroid);
		}
		shareAlertDialog.show();
	}

	/**
	 * Asks the top page in the history for the share text through whichever of the two share
	 * interfaces it implements; any other page yields an empty string. The history must not be
	 * empty.
	 */
	private CharSequence getShareMessage(int menuId) {
		final Activity activity = getLocalActivityManager().getActivity(activityStack.get(activityStack.size() - 1).getToken());
		if (activity instanceof ShareActivity) {
			return ((ShareActivity)activity).getShareMessage(menuId);
		} else if (activity instanceof ShareListActivity) {
			return ((ShareListActivity)activity).getShareMessage(menuId);
		}
		return "";
	}
	
	/**
	 * Same lookup as getShareMessage but for the image; the two getters below differ only in the
	 * value they request.
	 */
	private String getShareImage(int menuId) {
		final Activity activity = getLocalActivityManager().getActivity(activityStack.get(activityStack.size() - 1).getToken());
		if (activity instanceof ShareActivity) {
			return ((ShareActivity)activity).getShareImage(menuId);
		} else if (activity instanceof ShareListActivity) {
			return ((ShareListActivity)activity).getShareImage(menuId);
		}
		return "";
	}
	
	private String getShareDescription(int menuId) {
		final Activity activity = getLocalActivityManager().getActivity(activityStack.get(activityStack.size() - 1).getToken());
		if (activity instanceof ShareActivity) {
			return ((ShareActivity)activity).getShareDescription(menuId);
		} else if (activity instanceof ShareListActivity) {
			return ((ShareListActivity)activity).getShareDescription(menuId);
		}
		return "";
	}
	
	private String getShareCaption(int menuId) {
		final Activity activity = getLocalActivityManager().getActivity(activityStack.get(activityStack.size() - 1).getToken());
		if (activity instanceof ShareActivity) {
			return ((ShareActivity)activity).getShareCaption(menuId);
		} else if (activity instanceof ShareListActivity) {
			return ((ShareListActivity)activity).getShareCaption(menuId);
		}
		return "";
	}
	
	/**
	 * Method to build up the view at the beginning
	 */
	private void buildView() {
		// Getting the data from the last time if there is any
		final Object saved = getLastNonConfigurationInstance();
		// Only ActivityWrapper elements are taken from the retained list; anything else is
		// skipped.
		if (saved instanceof ArrayList<?>) {
			for (Object object : (ArrayList<?>)saved) {
				if (object instanceof ActivityWrapper) {
					activityStack.add((ActivityWrapper)object);
				}
			}
		}
		
		// Update activity under current configuration
		if (activityStack.size() == 0) {
			// Creating the background the system is able to swipe
			for (int i = 0; i < BACKGROUND.length; i++) {
				final View backView = new View(this);
				backView.setBackgroundResource(BACKGROUND[i]);
				backgroundFlipper.addView(backView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			// A fresh start shows the calendar on tab 0; pushActivity adds it as the first history
			// entry and hides the splash.
			pushActivity(CalendarActivity.class, null, CalendarActivity.class.getName() + ":://calendar", 0);
		} else {
			// Restore path: the history is copied and then cleared so that pushActivity can
			// rebuild it, and the flippers are emptied before the backgrounds and pages are added
			// again.
			final ArrayList<ActivityWrapper> rememberedActivities = new ArrayList<ActivityWrapper>();
			rememberedActivities.addAll(activityStack);
			
			activityStack.clear();

			backgroundFlipper.removeAllViews();
			contentFlipper.removeAllViews();
			
			// Creating the background the system is able to swipe
			for (int i = 0; i < BACKGROUND.length; i++) {
				final View backView = new View(this);
				backView.setBackgroundResource(BACKGROUND[i]);
				backgroundFlipper.addView(backView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			
			// Re-pushing in the original order rebuilds both the history and the flipper children;
			// consecutive duplicate tokens collapse into one entry.
			for (int i = 0, size = rememberedActivities.size(); i < size; i++) {
				final ActivityWrapper wrapper = rememberedActivities.get(i);
				pushActivity(wrapper.getActivityClass(), wrapper.getIntent(), wrapper.getToken(), wrapper.getTab());
			}
			rememberedActivities.clear();

			// The background follows the tab of the top history entry, and the content shows the
			// last child that was added.
			backgroundFlipper.setDisplayedChild(activityStack.get(activityStack.size() - 1).getTab());
			contentFlipper.setDisplayedChild(contentFlipper.getChildCount() - 1);
		}
	}
	
	/**
	 * Method to push the activity onto the stack in order to be viewed
	 * @param activityClass The class object from the activity
	 * @param intent The intent that is built up to define the component
	 * @param actToken The unique identifier of the activity
	 * @param tab The tab index number to set the background image of the content
	 * @return The index of the position where the activity has been placed within the view flipper
	 */
	private int pushActivity(Class<?> activityClass, Intent intent, String actToken, int tab) {
	
		// A null class returns -1 and changes nothing.
		if (activityClass != null) {
			// Without an intent, a plain explicit intent for the class is built; restore and
			// back-key pushes pass the stored intent instead.
			if (intent == null) {
				intent = new Intent();
				intent.setClass(this, activityClass);
			}
			
			// The token identifies the page to the local activity manager. Starting a token the
			// manager already holds can return the existing window rather than a new one, which
			// the containment check below detects.
			final Window window = getLocalActivityManager().startActivity(actToken, intent);
			
			final Activity activity = getLocalActivityManager().getActivity(actToken);

			// -1 tells callers that nothing was pushed.
			if (activity == null) {
				return -1;
			}
			
			if (window != null) {
				// Get the corresponding view
				final View view = window.getDecorView();
				// Lets the embedded page take focus and key events once it is shown.
				view.setVisibility(View.VISIBLE);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				view.requestFocus();
				
				// Pages that need the group receive a reference to it together with their tab.
				if (activity instanceof IRefererToMainActivity) {
					((IRefererToMainActivity)activity).setMainActivity(this, tab);
				}
				
				// Looks for the decor view among the flipper children; index ends at the match, or
				// at the child count when there is none.
				boolean alreadyContained = false;
				int index;
				for (index = 0; index < contentFlipper.getChildCount(); index++) {
					if (contentFlipper.getChildAt(index) == view) {
						alreadyContained = true;
						break;
					}
				}
				
				// An existing view is shown right away. It slides in from the left when the tab is
				// the same as or lower than the top entry's tab, and from the right otherwise; the
				// background moves only when the tab changes.
				if (alreadyContained) {
					final int oldTab = activityStack.get(activityStack.size() - 1).getTab();
					// Create animation effect according to the current and the destination tab
					if (tab < oldTab || tab == oldTab) {
						backgroundFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in_slow);
						backgroundFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out_slow);
						contentFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
						contentFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
					} else {
						backgroundFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in_slow);
						backgroundFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out_slow);
						contentFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
						contentFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
					}
					if (tab != activityStack.get(activityStack.size() - 1).getTab()) {
						backgroundFlipper.setDisplayedChild(tab);
					}
					contentFlipper.setDisplayedChild(index);
				} else {
					// A new view is only appended here; loadPage or another caller makes it
					// visible.
					contentFlipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
				
				if (!backkeyPressed) {
					// Saving the current activity into the stack
					if (activityStack.size() == 0 || !activityStack.get(activityStack.size() - 1).getToken().equals(actToken)) {
						activityStack.add(new ActivityWrapper(activityClass, activity.getIntent(), actToken, tab));
					}
				}
				
				// Hide Zwanger splash screen
				if (findViewById(R.splash.splashRoot).getVisibility() == View.VISIBLE) {
					// The first page pushed hides the splash, which fades out while the page's
					// view fades in.
					final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
					findViewById(R.splash.splashRoot).startAnimation(fadeOut);
					final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
					window.getDecorView().startAnimation(fadeIn);

					findViewById(R.splash.splashRoot).setVisibility(View.GONE);
				}
				
				// Returns the index now showing for an existing view, or the last index for an
				// appended one; with three children before the push, an appended page returns 3.
				return alreadyContained ? contentFlipper.getDisplayedChild() : contentFlipper.getChildCount() - 1;
			}
		}
		
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#setContentView(int)
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView variant re-reads both flippers from the new layout, so the fields
		// always match the current content.
		super.setContentView(layoutResID);

		backgroundFlipper = (SafeViewFlipper)findViewById(R.root.backgroundFlipper);
		contentFlipper = (SafeViewFlipper)findViewById(R.root.contentFlipper);
    }
	
	/* (non-Javadoc)
	 * @see android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);

		backgroundFlipper = (SafeViewFlipper)findViewById(R.root.backgroundFlipper);
		contentFlipper = (SafeViewFlipper)findViewById(R.root.contentFlipper);
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#setContentView(android.view.View)
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);

		backgroundFlipper = (SafeViewFlipper)findViewById(R.root.backgroundFlipper);
		contentFlipper = (SafeViewFlipper)findViewById(R.root.contentFlipper);
    }
	
	/**
	 * Builds the four menu entries in tab order; a failure from the menu is shown as an alert with
	 * the exception message.
	 */
	private void loadMenuItems() {
		final ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.menu01));
		cmi.setImageResourceId(R.drawable.menu_01);
		cmi.setId(MENU_CALENDAR_ITEM);
		cmi.setTextColor(MENU_COLOR);
		menuItems.add(cmi);
		
		cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.menu02));
		cmi.setImageResourceId(R.drawable.menu_02);
		cmi.setId(MENU_NAMES_ITEM);
		cmi.setTextColor(MENU_COLOR);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.menu03));
		cmi.setImageResourceId(R.drawable.menu_03);
		cmi.setId(MENU_ANSWERS_ITEM);
		cmi.setTextColor(MENU_COLOR);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.menu04));
		cmi.setImageResourceId(R.drawable.menu_04);
		cmi.setId(MENU_ABOUT_ITEM);
		cmi.setTextColor(MENU_COLOR);
		menuItems.add(cmi);
		
		try {
			mMenu.setMenuItems(menuItems);
		} catch (Exception e) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.shareTitleFailed);
			alert.setMessage(e.getMessage());
			alert.show();
		}
	}
	
	/* (non-Javadoc)
	 * @see hu.fenravo.zwanger.view.CustomMenu.OnMenuItemSelectedListener#MenuItemSelectedEvent(hu.fenravo.zwanger.view.CustomMenuItem)
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		
		// Class of the top page. It stays null before the first page exists, which makes every
		// branch below fail, so the menu simply closes.
		Class<?> clazz = null;
		
		if (activityStack.size() > 0) {
			clazz = activityStack.get(activityStack.size() - 1).getActivityClass();
		}

		// Each entry loads its page only when a different page is on top. Tokens are the class
		// name plus a fixed suffix, so each menu page always reuses one token.
		if (selection.getId() == MENU_CALENDAR_ITEM && clazz != null && !clazz.getName().equalsIgnoreCase(CalendarActivity.class.getName())) {
			loadPage(CalendarActivity.class, null, CalendarActivity.class.getName() + ":://calendar", 0);
		} else if (selection.getId() == MENU_NAMES_ITEM && clazz != null && !clazz.getName().equalsIgnoreCase(NameListActivity.class.getName())) {
			loadPage(NameListActivity.class, null, NameListActivity.class.getName() + ":://names", 1);
		} else if (selection.getId() == MENU_ANSWERS_ITEM && clazz != null && !clazz.getName().equalsIgnoreCase(AnswersListActivity.class.getName())) {
			loadPage(AnswersListActivity.class, null, AnswersListActivity.class.getName() + ":://answers", 2);
		} else if (selection.getId() == MENU_ABOUT_ITEM && clazz != null && !clazz.getName().equalsIgnoreCase(AboutActivity.class.getName())) {
			loadPage(AboutActivity.class, null, AboutActivity.class.getName() + ":://about", 3);
		}
		
		// The menu layer is hidden whichever entry was chosen.
		findViewById(R.root.menuLayer).setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The menu key toggles the custom menu and the layer behind it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mMenu.isShowing()) {
				findViewById(R.root.menuLayer).setVisibility(View.GONE);
				mMenu.hide();
			} else {
				mMenu.show(findViewById(R.root.menuLayer));
				findViewById(R.root.menuLayer).setVisibility(View.VISIBLE);
			}
			
			return true;
			
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Back first closes an open menu.
			if (mMenu.isShowing()) {
				findViewById(R.root.menuLayer).setVisibility(View.GONE);
				mMenu.hide();
				return true;
			}
			
			// During the splash no page is on the stack yet, so the key gets the default handling.
			if (activityStack.isEmpty()) {
				return super.onKeyDown(keyCode, event);
			}
			
			// The top page may consume back itself; only an unhandled event pops the history.
			final ActivityWrapper lastWrapper = activityStack.get(activityStack.size() - 1);
			if (getLocalActivityManager().getActivity(lastWrapper.getToken()) instanceof OnBackkeyListenerActivity) {
				if (((OnBackkeyListenerActivity)getLocalActivityManager().getActivity(lastWrapper.getToken())).onBackkeyEventHandled()) {
					return true;
				}
			}
			
			// With a single entry the default handling runs and the activity is left.
			if (activityStack.size() > 1) {
				boolean createdBefore = false;
				// If the top token also appears deeper in the history, its view and activity must
				// survive, because that earlier entry will show them again.
				for (int i = 0; i < activityStack.size() - 1; i++) {
					if (lastWrapper.getToken().equals(activityStack.get(i).getToken())) {
						createdBefore = true;
						break;
					}
				}
				// Suppresses the history push inside pushActivity, since the previous page is
				// already on the stack.
				backkeyPressed = true;
				final ActivityWrapper newWrapper = activityStack.get(activityStack.size() - 2);
				final int oldTab = lastWrapper.getTab();
				final int newTab = newWrapper.getTab();
				final int indexOfOldActivity = contentFlipper.getDisplayedChild();
				// Re-pushing the previous entry brings its view forward and returns its flipper
				// index.
				final int indexOfNewActivity = pushActivity(newWrapper.getActivityClass(), newWrapper.getIntent(), newWrapper.getToken(), newWrapper.getTab());
				// Moving to a higher tab slides in from the right, otherwise from the left.
				if (oldTab < newTab) {
					backgroundFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in_slow);
					backgroundFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out_slow);
					contentFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
					contentFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
				} else {
					backgroundFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in_slow);
					backgroundFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out_slow);
					contentFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
					contentFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
				}
				if (oldTab != newTab) {
					backgroundFlipper.setDisplayedChild(newTab);
				}
				contentFlipper.setDisplayedChild(indexOfNewActivity);
				// The top entry is popped only after the switch; its view and activity are removed
				// unless the token occurs deeper in the history.
				activityStack.remove(activityStack.size() - 1);
				if (!createdBefore) {
					// Uses the index captured before the switch, which still points at the page
					// being left.
					contentFlipper.removeViewAt(indexOfOldActivity);
					destroyActivity(lastWrapper);
				}
				backkeyPressed = false;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

  /**
   * Destroys the embedded page for a wrapper's token, then removes the manager's record of it
   * through reflection on the private fields mActivities and mActivityArray, matching records by
   * their id field. Returns false only when there is no activity manager; a reflection failure is
   * printed and the result is still true.
   */
  @SuppressWarnings("unchecked")
  private boolean destroyActivity(final ActivityWrapper activityWrapper) {
		boolean result = true;

		final LocalActivityManager activityManager = getLocalActivityManager();
    final String id = activityWrapper.getToken();

    if (activityManager != null) {
      // With finish false the manager destroys the page but keeps its record, so the record is
      // dropped by hand below.
      activityManager.destroyActivity(id, false);
      try {
        Field mActivitiesField = LocalActivityManager.class.getDeclaredField("mActivities");
        if (mActivitiesField != null) {
          mActivitiesField.setAccessible(true);
          Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField.get(activityManager);
          if (mActivities != null) {
            mActivities.remove(id);
          }

          Field mActivityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");
          if (mActivityArrayField != null) {
            mActivityArrayField.setAccessible(true);
            ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField.get(activityManager);
            if (mActivityArray != null) {
              Field idField;
              for (Object record: mActivityArray) {
                idField = record.getClass().getDeclaredField("id");
                if (idField != null) {
                  idField.setAccessible(true);
                  final String recordId = (String) idField.get(record);
                  if (id.equals(recordId)) {
                    // Breaking right after the removal keeps the loop from iterating further over
                    // the list it just changed.
                    mActivityArray.remove(record); 
                    break;
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      result = false;
    }
		return result;
	}
	
	/**
	 * Method to load the next view in the view flipper
	 * @param activityClass The class object from the activity to view
	 * @param intent The intent that is built up to define the component
	 * @param actToken The unique identifier of the activity
	 * @param tab The tab index number to set the background image of the content
	 */
	public void loadPage(Class<?> activityClass, Intent intent, String actToken, int tab) {
		// The history must not be empty here, because the tab of its top entry decides the
		// animation direction.
		final int oldTab = activityStack.get(activityStack.size() - 1).getTab();
		final int newPage = pushActivity(activityClass, intent, actToken, tab);
		// When pushActivity already showed an existing view, the displayed index equals newPage
		// and nothing more happens. A freshly appended page is switched to here, sliding in from
		// the left for a lower tab and from the right otherwise.
		if (newPage != contentFlipper.getDisplayedChild()) {
			if (tab < oldTab) {
				backgroundFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in_slow);
				backgroundFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out_slow);
				contentFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
				contentFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
			} else {
				backgroundFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in_slow);
				backgroundFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out_slow);
				contentFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
				contentFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
			}
			
			if (tab != oldTab) {
				backgroundFlipper.setDisplayedChild(tab);
			}
			contentFlipper.setDisplayedChild(newPage);
		}
	}
	
	/**
	 * Method to set the correct size for the title text according to the text view width
	 * @param textView The text view to have the text set to
	 * @param text The text to display in the title text 
	 * @param defaultSize The default size of the text
	 * @param smallestSize The smallest size that the text can have
	 */
	public void setTitle(TextView textView, String text, float defaultSize, float smallestSize) {
		// Starts from the default size and shrinks only when the measured text is wider than the
		// view, or than the screen before layout gives the view a width. Example: default 20,
		// smallest 12, text 500 px, width 400. At size 12 the text would be 300 px, which fits, so
		// the size becomes 400 / 500 × 20 = 16. For text of 800 px, size 12 would still give 480
		// px, so 12 is used.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
		
		final float xWidth = textView.getPaint().measureText(text);
		final int width = textView.getWidth() > 0 ? textView.getWidth() : getResources().getDisplayMetrics().widthPixels;
		if (xWidth > width) {
			if (smallestSize / defaultSize * xWidth > width) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallestSize);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, width / xWidth * defaultSize);
			}
		}
		textView.setText(getFormattedString(text));
	}

	private String getFormattedString(String text) {
		// Upper-cases only the first character; the text needs at least one character, or charAt
		// throws.
		return new StringBuilder().append(Character.toUpperCase(text.charAt(0))).append(text.substring(1, text.length())).toString();
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// MESSAGE_SPLASH only schedules the start and reports itself as unhandled; MESSAGE_START
		// builds the view.
		if (msg.what == MESSAGE_SPLASH) {
			splashHandler.sendEmptyMessageDelayed(MESSAGE_START, 3000);
		} else if (msg.what == MESSAGE_START) {
			buildView();
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A dialog button skips the remaining splash wait by building the view at once through
		// MESSAGE_START.
		dialog.dismiss();
		splashHandler.sendEmptyMessage(MESSAGE_START);
	}
	
	/**
	 * Method to start downloading the Zwanger articles
	 * @param listener The post process method of reading the parsed JSONArray
	 * @param urlAddresses The list of addresses to be read on the Internet
	 */
	public void startReading(final AsyncFeedHandler.OnCompletedListener listener, final String... urlAddresses) {
		// Shows the shared progress dialog, parses each fetched document with onWorkerListener on
		// this activity, and dismisses the dialog after the caller's listener has run.
		pdialog.show();

		final AsyncFeedHandler handler = new AsyncFeedHandler();
		handler.setListener(new AsyncFeedHandler.OnCompletedListener() {
			@Override
			public void onCompleted(JSONArray[] jsonArray, final boolean fromOffline) {
				listener.onCompleted(jsonArray, fromOffline);
				pdialog.dismiss();
			}
		});
		handler.setWorkerListener(this);
		handler.execute(urlAddresses);
	}
	
	/**
	 * Method to start downloading the Zwanger articles
	 * @param workerListener The listener to call for the whole data post processing
	 * @param completedListener The post process method of reading the parsed JSONArray
	 * @param urlAddresses The list of addresses to be read on the Internet
	 */
	public void startReading(final AsyncFeedHandler.OnWorkerListener workerListener, final AsyncFeedHandler.OnCompletedListener completedListener, final String... urlAddresses) {
		// Same as the overload above, but the caller supplies the parser. The progress dialog is
		// shared, so whichever read completes first dismisses it.
		pdialog.show();

		final AsyncFeedHandler handler = new AsyncFeedHandler();
		handler.setListener(new AsyncFeedHandler.OnCompletedListener() {
			@Override
			public void onCompleted(JSONArray[] jsonArray, final boolean fromOffline) {
				completedListener.onCompleted(jsonArray, fromOffline);
				pdialog.dismiss();
			}
		});
		handler.setWorkerListener(workerListener);
		handler.execute(urlAddresses);
	}

	/* (non-Javadoc)
	 * @see hu.fenravo.zwanger.communication.AsyncFeedHandler.OnWorkerListener#onWorkerListener(java.lang.String)
	 */
	@Override
	public JSONArray onWorkerListener(final String dataToProcess) {
		JSONArray reader = null;
		try {
			// Chooses the parser from the first character. An object is wrapped in a one-element
			// array, an array is parsed as it is, and anything else goes through the XML
			// converter; for example {"a":1} becomes [{"a":1}].
			if (dataToProcess != null && dataToProcess.startsWith("{")) {
				reader = new JSONArray().put(new JSONObject(dataToProcess));
			} else if (dataToProcess != null && dataToProcess.startsWith("[")) {
				reader = new JSONArray(dataToProcess);
			} else {
				reader = new JSONArray().put(XML.toJSONObject(dataToProcess));
			}
		} catch (JSONException e) {
			// On a parse error the exception is logged and null is returned.
			Log.e(getClass().getSimpleName(), "Exception when tried to fetch the Zwanger data", e);
		}
		return reader;
	}

	/**
	 * Method to display a no internet connection alert dialog
	 */
	public void showNoConnDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.errorTitle);
		dialog.setMessage(R.string.errorNoConnText);
		dialog.setPositiveButton(R.string.buttonOkText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Method to display an alert dialog about a too long Twitter message
	 */
	protected void showTooLongTwitterMessageDialog() {
		// Shown when the Twitter text in the editor exceeds 140 characters at share time.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.shareTitleFailed);
		dialog.setMessage(R.string.shareTwitterTooLongMessage);
		dialog.setPositiveButton(R.string.buttonDismissText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Method to display an error alert dialog
	 */
	public void showErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.errorTitle);
		dialog.setMessage(R.string.errorNotFoundText);
		dialog.setPositiveButton(R.string.buttonDismissText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

  /**
	 * Method to receive the log-in or log-out event from any social page
	 */
	@Override
	public void onClick(final View view) {
		// The menu layer closes the menu. Any other view is a social sign-in toggle whose tag type
		// picks the network: an Integer tag means Facebook and a Boolean tag means Twitter. Each
		// click logs out when logged in and connects otherwise.
		if (view.getId() == R.root.menuLayer) {
			findViewById(R.root.menuLayer).setVisibility(View.GONE);
			mMenu.hide();
		} else {
			if (view.getTag() instanceof Integer) {
				if (facebook.isLoggedIn()) {
					facebook.shutDown();
				} else {
					facebook.connect();
				}
			} else if (view.getTag() instanceof Boolean) {
				if (twitter.isLoggedIn()) {
					twitter.shutDown();
				} else {
					twitter.connect();
				}
			}
		}
	}	
	
	/**
	 * Method to get the current Ad loader
	 * @return The Ad loader to fetch the advertisement data on the network
	 */
	public AdLoader getAdvertisementLoader() {
		return adLoader;
	}
	
	/**
	 * The class to wrap the activity data, thus being able to remember it, the
	 * intent from when it has been started and its corresponding unique identifier 
	 */
	private static class ActivityWrapper {
		
		/**
		 * Fields are set once in the constructor and never reassigned, so an entry can be retained
		 * across configuration changes and re-pushed as it is; the stored intent itself is mutated
		 * by the connectivity receiver.
		 */
		private Class<?> activityClass;
		private Intent intent;
		private String token;
		private int tab;

		/**
		 * Constructor method for generating the wrapper
		 * @param activityClass The class object from the activity
		 * @param intent The intent that is built up to define the component
		 * @param actToken The unique identifier of the activity
		 * @param tab The tab index number to set the background image of the content
		 */
		public ActivityWrapper(Class<?> activityClass, Intent intent, String actToken, int tab) {
			this.activityClass = activityClass;
			this.intent = intent;
			this.token = actToken;
			this.tab = tab;
		}
		
		/**
		 * Accessor method to return the activity class
		 * @return The activity class
		 */
		public Class<?> getActivityClass() {
			return activityClass;
		}
		
		/**
		 * Accessor method to return the activity's unique identifier
		 * @return The activity's unique identifier
		 */
		public String getToken() {
			return token;
		}
		
		/**
		 * Accessor method to return the intent of the activity
		 * @return The intent of the activity
		 */
		public Intent getIntent() {
			return intent;
		}
		
		/**
		 * Accessor method to return the index number of the tab to display
		 * @return The index number of the tab to display
		 */
		public int getTab() {
			return tab;
		}
	}
	
	/**
	 * Keeps the counter next to the editor in the form length/140, so five typed characters show
	 * 5/140. It is attached only while Twitter is the chosen target.
	 */
	private class TwitterTextWatcher implements TextWatcher {
		/* (non-Javadoc)
		 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/* (non-Javadoc)
		 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			shareMessageCounter.setText(new StringBuilder(String.valueOf(s.length())).append("/140").toString());
			if (count > 140) {
				showTooLongTwitterMessageDialog();
				shareMessageCounter.setText(s.subSequence(0, 140));
			}
		}

		/* (non-Javadoc)
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	/**
	 * Reacts to connectivity broadcasts while it is registered between onStart and onStop.
	 */
	public class ConnectionReceiver extends BroadcastReceiver {

		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent conIntent) {
			final NetworkInfo state = (NetworkInfo)conIntent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
			// When the broadcast carries no network info, it is ignored.
			if (state != null) {
				final NetworkInfo.State networkState = state.getState();
				// Disconnecting and disconnected only set the flag; any other state after a
				// disconnect reloads the top page once.
				if (networkState == NetworkInfo.State.DISCONNECTED || networkState == NetworkInfo.State.DISCONNECTING) {
					disconnected = true;
				} else if (disconnected && !activityStack.isEmpty()) {
					final ActivityWrapper wrapper = activityStack.get(activityStack.size() - 1);
					final Intent intent = wrapper.getIntent();
					// The stored intent gains FLAG_ACTIVITY_CLEAR_TOP before the same token is
					// pushed again, and the flag stays on that intent for later pushes.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Because the top entry already has this token, pushActivity adds no history
					// entry, and its returned index is shown directly.
					contentFlipper.setDisplayedChild(pushActivity(wrapper.getActivityClass(), intent, wrapper.getToken(), wrapper.getTab()));
					disconnected = false;
				}
			}
		}
	}
}
