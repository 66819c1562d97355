/*
 * Wraps one shared Google Analytics tracker behind static methods so any screen can report page
 * views and click events without holding its own tracker. The page-path and event-name constants
 * are the strings passed to those methods, for example the names page reports PageView_Names on
 * every resume. A session is opened with startTracking and closed with stopTracking, and the
 * reporting calls in between all go through the same static tracker instance. dispatchNow sends
 * queued hits at once and hands back the tracker's own result.
 */
package hu.fenravo.zwanger.entities;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GAEntity {

	private static final String ACCOUNT_ID = "UA-XXXXXXX-X";

	/**
	 * One tracker instance for the whole process, obtained when the class loads and shared by
	 * every caller of the static methods below.
	 */
	public static final GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	
	/**
	 * Page paths for trackPageView; the calendar constants all report under "/1_Portfolio", so
	 * reports group them there rather than under a calendar path.
	 */
	public static final String PageView_About = "/4_About";
	public static final String PageView_About_Disclaimer = "/4_About/Disclaimer";
	public static final String PageView_About_Privacy = "/4_About/Privacy";
	public static final String PageView_About_Copyright = "/4_About/Copyright";
	public static final String PageView_About_Faq = "/4_About/Faq";
	public static final String PageView_Calendar = "/1_Portfolio";
	public static final String PageView_Calendar_Fullscreen = "/1_Portfolio+Fullscreen";
	public static final String PageView_Calendar_WeekInfo = "/1_Portfolio/WeekInfo";
	public static final String PageView_Calendar_DueDate = "/1_Portfolio/DueDate";
	public static final String PageView_Calendar_Share_Facebook = "/1_Portfolio/Share/Facebook";
	public static final String PageView_Calendar_Share_Hyves = "/1_Portfolio/Share/Hyves";
	public static final String PageView_Calendar_Share_Twitter = "/1_Portfolio/Share/Twitter";
	public static final String PageView_Calendar_Share_Email = "/1_Portfolio/Share/Email";
	public static final String PageView_Calendar_Share_App = "/1_Portfolio/Share/App";
	public static final String PageView_Calendar_OrderBox = "/1_Portfolio/OrderPregnancyBox";
	public static final String PageView_Names = "/2_Names";
	public static final String PageView_Names_Top10 = "/2_Names/Top10";
	public static final String PageView_Names_MyNames = "/2_Names/MyNames";
	public static final String PageView_Names_Share_Email = "/2_Names/Share/Email";
	public static final String PageView_Tips = "/3_Tips";
	public static final String PageView_Tips_List = "/3_Tips/List";
	public static final String PageView_Tips_List_Item = "/3_Tips/List/Item";
	public static final String PageView_Tips_Checklist = "/3_Tips/Checklist";
	public static final String PageView_Tips_Checklist_ShoppingList = "/3_Tips/Checklist/ShoppingList";
	public static final String PageView_Tips_Checklist_ShoppingList_Share_Email = "/3_Tips/Checklist/ShoppingList/Share/Email";
	
	/**
	 * Strings passed as the category or action of trackClickEvent.
	 */
	public static final String Event_About_Title = "About";
	public static final String Event_About_Feedback_Sent = "FeedbackSent";
	public static final String Event_Calendar_Title = "Calendar";
	public static final String Event_Calendar_InfoButton = "InfoButton";
	public static final String Event_Calendar_DateSelected_LMP = "DateSelected_LMP";
	public static final String Event_Calendar_DateSelected_Specific = "DateSelected_Specific";
	public static final String Event_Calendar_DateSelected_Conception = "DateSelected_Conception";
	public static final String Event_Calendar_OrderBox = "OrderBox";
	public static final String Event_Calendar_OrderBoxAndNewsletter = "OrderBox+Newsletter";
	public static final String Event_My_names_AddCustomName = "AddCustomName";
	public static final String Event_Tips_Checklist_Title = "ShoppingList";
	public static final String Event_Tips_Checklist_AddItem = "AddChecklistItem";
	public static final String Event_Tips_ShoppingList_AddCustom = "AddCustomItem";
	
	/**
	 * Opens a tracking session for ACCOUNT_ID; the 60 is the tracker's automatic dispatch interval
	 * in seconds.
	 */
	public static void startTracking(Context context) {
		tracker.startNewSession(ACCOUNT_ID, 60, context);
	}

	public static void stopTracking() {
		tracker.stopSession();
	}

	/**
	 * Queues a page view for the given path on the shared tracker.
	 */
	public static void trackPageView(String page) {
		tracker.trackPageView(page);
	}

	/**
	 * Every event is sent with an empty label and a value of 1, so reports can only tell events
	 * apart by category and action.
	 */
	public static void trackClickEvent(String category, String action) {
		tracker.trackEvent(category, action, "", 1);
	}
	
	public static boolean dispatchNow() {
		return tracker.dispatch();
	}
}
