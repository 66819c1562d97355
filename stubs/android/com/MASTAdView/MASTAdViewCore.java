/*
 * Stand-in for the mobile ad SDK's core view, which no Maven registry serves. There is no ad
 * server: the view draws nothing, and update() only tells the listener a download began and ended
 * with no response (GetLastResponse() stays null), so the app treats it as "no ad".
 */
package com.MASTAdView;

import android.content.Context;
import android.view.View;

public class MASTAdViewCore extends View {

	public interface MASTOnAdDownload {
		void begin(MASTAdView adView);

		void end(MASTAdView adView);

		void error(MASTAdView adView, String error);
	}

	private MASTOnAdDownload onAdDownload;

	/**
	 * The site and zone would name the ad to fetch; with no ad server they go unused.
	 */
	public MASTAdViewCore(Context context, int site, int zone) {
		super(context);
	}

	public void setOnAdDownload(MASTOnAdDownload listener) {
		this.onAdDownload = listener;
	}

	public String GetLastResponse() {
		return null;
	}

	/**
	 * Runs one "download" synchronously, which never gets a response.
	 */
	public void update() {
		// error is never called here, while the ad SDK reports failed downloads through it.
		if (onAdDownload != null) {
			onAdDownload.begin((MASTAdView) this);
			onAdDownload.end((MASTAdView) this);
		}
	}
}
