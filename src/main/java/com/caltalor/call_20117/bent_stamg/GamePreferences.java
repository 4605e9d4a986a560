/*
 * Keeps three values in one private SharedPreferences file: a launch count, a flag for whether a
 * five-star rating was given, and the time of the last accepted promotion. Each restore passes a
 * default (0, false, time 0), so a fresh install reads those values. Each save writes with
 * apply(), which updates the in-memory copy at once and writes the file in the background, so a
 * restore right after a save already sees the new value.
 */
package com.caltalor.call_20117.bent_stamg;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class GamePreferences {

	private static final String NUM_GAME_LAUNCH = "numGameLaunch";
	private static final String IS_FIVE_STAR_RATING = "isFiveStarRating";
	private static final String LAST_DATE_AD_SHOWN = "lastDateAdShown";

	/**
	 * Every method looks the file up by this one name, so they all read and write the same store.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("GamePreferences",
				Context.MODE_PRIVATE);
	}

	public static int restoreNumGameLaunch(Context context) {
		return getPreferences(context).getInt(NUM_GAME_LAUNCH, 0);
	}

	public static void saveNumGameLaunch(Context context, int numGameLaunch) {
		getPreferences(context).edit().putInt(NUM_GAME_LAUNCH, numGameLaunch)
				.apply();
	}

	public static boolean restoreIsFiveStarRating(Context context) {
		return getPreferences(context).getBoolean(IS_FIVE_STAR_RATING, false);
	}

	public static void saveIsFiveStarRating(Context context,
			boolean isFiveStarRating) {
		getPreferences(context).edit()
				.putBoolean(IS_FIVE_STAR_RATING, isFiveStarRating).apply();
	}

	/**
	 * The date of the last accepted promotion prompt; its time is 0 when none was saved.
	 */
	public static Date restoreLastDateAdShown(Context context) {
		return new Date(getPreferences(context).getLong(LAST_DATE_AD_SHOWN, 0));
	}

	/**
	 * Stores the current time in milliseconds rather than a date from the caller, so the caller
	 * can only mark "now".
	 */
	public static void saveLastDateAdShown(Context context) {
		getPreferences(context).edit()
				.putLong(LAST_DATE_AD_SHOWN, new Date().getTime()).apply();
	}
}
