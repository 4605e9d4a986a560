// Stand-in for Google Analytics' Tracker, which no registry here serves: it logs each hit under
// the tag "GoogleAnalytics" and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", "send " + hit + " of " + screenName);
	}
}
