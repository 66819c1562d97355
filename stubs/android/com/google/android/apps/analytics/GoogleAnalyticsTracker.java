/*
 * Stand-in for the old Google Analytics SDK tracker, which no Maven registry serves. It sends
 * nothing over the network: page views and events are queued in memory while a session runs, and
 * dispatch() writes each queued hit as one line to the log (tag "GoogleAnalyticsTracker"). Hits
 * outside a session are dropped; hits still queued at stopSession wait for the next session. With a
 * dispatch period above 0 the queue is dispatched that often on the main looper.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker instance;

	/**
	 * Hits live only in this list and are lost with the process, whereas the real tracker keeps
	 * them in a local database until dispatched.
	 */
	private final List<String> hits = new ArrayList<String>();
	private boolean sessionStarted = false;
	private Handler handler;
	private Runnable autoDispatch;

	private GoogleAnalyticsTracker() {
	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	/**
	 * The account id and the context are ignored here; the real tracker sends its hits under that
	 * account id.
	 */
	public synchronized void startNewSession(String accountId, int dispatchPeriodSeconds, Context context) {
		stopAutoDispatch();
		sessionStarted = true;
		if (dispatchPeriodSeconds > 0) {
			final long periodMillis = dispatchPeriodSeconds * 1000L;
			handler = new Handler(Looper.getMainLooper());
			autoDispatch = new Runnable() {
				public void run() {
					dispatch();
					synchronized (GoogleAnalyticsTracker.this) {
						if (handler != null && autoDispatch == this) {
							handler.postDelayed(this, periodMillis);
						}
					}
				}
			};
			handler.postDelayed(autoDispatch, periodMillis);
		}
	}

	public synchronized void trackPageView(String page) {
		if (sessionStarted) {
			hits.add("pageview " + page);
		}
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		if (sessionStarted) {
			hits.add("event " + category + "/" + action + "/" + label + "/" + value);
		}
	}

	public synchronized boolean dispatch() {
		if (!sessionStarted) {
			return false;
		}
		for (String hit : hits) {
			Log.i(TAG, hit);
		}
		hits.clear();
		return true;
	}

	public synchronized void stopSession() {
		stopAutoDispatch();
		sessionStarted = false;
	}

	private void stopAutoDispatch() {
		if (handler != null) {
			handler.removeCallbacks(autoDispatch);
		}
		handler = null;
		autoDispatch = null;
	}
}
