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

	private final int site;
	private final int zone;
	private MASTOnAdDownload onAdDownload;
	private String lastResponse;

	public MASTAdViewCore(Context context, int site, int zone) {
		super(context);
		this.site = site;
		this.zone = zone;
	}

	public void setOnAdDownload(MASTOnAdDownload listener) {
		this.onAdDownload = listener;
	}

	public String GetLastResponse() {
		return lastResponse;
	}

	/**
	 * Runs one "download" synchronously. With no server for this site and zone there is never a
	 * response.
	 */
	public void update() {
		MASTAdView adView = (MASTAdView) this;
		if (onAdDownload != null) {
			onAdDownload.begin(adView);
		}
		lastResponse = null;
		if (onAdDownload != null) {
			onAdDownload.end(adView);
		}
	}
}
