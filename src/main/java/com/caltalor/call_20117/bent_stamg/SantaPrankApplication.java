/*
 * Creates one analytics tracker per TrackerName the first time it is asked for, then caches it on
 * the Application object so every later caller gets that same tracker.
 */
package com.caltalor.call_20117.bent_stamg;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class SantaPrankApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * The method is synchronized so two first calls at the same time cannot each create and store
	 * a tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this)
					.newTracker("UA-00000000-0"));
		}
		return mTrackers.get(trackerId);
	}
}
