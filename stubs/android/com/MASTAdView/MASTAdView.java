/*
 * Stand-in for the mobile ad SDK's ad view, which no Maven registry serves. It only carries the
 * constructor; everything else is in the stand-in MASTAdViewCore, which never shows an ad.
 */
package com.MASTAdView;

import android.content.Context;

public class MASTAdView extends MASTAdViewCore {

	public MASTAdView(Context context, int site, int zone) {
		super(context, site, zone);
	}
}
