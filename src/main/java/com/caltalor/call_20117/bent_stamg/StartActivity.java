/*
 * Runs the start screen. On creation it styles the start button, may fetch a server prompt
 * promoting another app, loads a banner and an interstitial ad, records a screen view, may
 * schedule a rating dialog, bumps the launch count and seeds the call list on first run. State
 * kept through GamePreferences ties these together: the last promotion date gates the server
 * request, while the five-star flag and the launch count gate the rating dialog. Starting a prank
 * opens CreateOrChooseCallActivity, finishes this screen, then tries the interstitial.
 */
package com.caltalor.call_20117.bent_stamg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {

	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start_fake_call);

		// Custom fonts
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		Button btnStart = findViewById(R.id.btnStart);
		btnStart.setTypeface(myTypeface);

		// The request is made only when no prompt date is saved or the saved one is at least 72
		// hours old; Volley calls the listeners later, after onCreate has returned.
		if (checkForServerAdsDisplay()) {
			RequestQueue queue = Volley.newRequestQueue(this);

			JsonObjectRequest getRequest = new JsonObjectRequest(
					Request.Method.GET,
					getString(R.string.server_ads_url),
					null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(final JSONObject response) {
							try {
								// The response may arrive after the user has left, and a dialog
								// shown on a finishing activity would fail, so it is skipped then.
								if (!isFinishing()) {
									final String appPackage = response
											.getString("package");
									// The prompt needs "result" to be the string "true" and the
									// named package to be absent; a missing key throws
									// JSONException, which is swallowed so nothing is shown.
									if (response.getString("result")
											.equals("true")
											&& !isAppInstalled(appPackage,
													StartActivity.this)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												StartActivity.this);
										builder.setMessage(
												response.getString("message"))
												.setCancelable(false)
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																startActivity(new Intent(
																		Intent.ACTION_VIEW,
																		Uri.parse("market://details?id="
																				+ appPackage)));
																// The date is saved only on OK, the dialog's only
																// exit since it is not cancelable, so the 72-hour
																// wait counts from that tap.
																GamePreferences
																		.saveLastDateAdShown(StartActivity.this);
															}
														});
										AlertDialog alert = builder.create();
										alert.show();
									}
								}
							} catch (JSONException e) {
								// Do nothing..
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Do nothing..
						}
					});

			queue.add(getRequest);
		}

		// One request object is reused for both the banner and the interstitial loads.
		adRequest = new AdRequest.Builder().build();

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layAdMob = findViewById(R.id.layAdMob);
		layAdMob.addView(adView);
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		// Loading starts here so the ad may be ready by the time OnStartPrankCall runs.
		interstitialAd.loadAd(adRequest);

		// Load Google Analytics Tracker
		Tracker t = ((SantaPrankApplication) getApplication())
				.getTracker(SantaPrankApplication.TrackerName.APP_TRACKER);

		t.setScreenName("Start Actvity");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		int numLaunches = GamePreferences.restoreNumGameLaunch(this);
		boolean isFiveStar = GamePreferences.restoreIsFiveStarRating(this);

		// The count is checked before it is incremented below, so a stored 4 shows the dialog on
		// this launch and saves 5; once a five-star rating is saved the dialog never returns.
		if (!isFiveStar
				&& (numLaunches == 4 || numLaunches == 7 || numLaunches == 13
						|| numLaunches == 18 || numLaunches == 22 || numLaunches == 28)) {
			// The dialog waits one second and is dropped if the activity is finishing by then.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isFinishing()) {
						showRateUsDialog();
					}
				}
			}, 1000);
		}

		GamePreferences.saveNumGameLaunch(this, numLaunches + 1);
		
		MySQLiteHelper db = new MySQLiteHelper(this);
		// Seeding depends only on whether the PrankDB file exists at the app database path; after
		// the first launch creates it, the twelve entries are not added again.
		if (!doesDatabaseExist(getApplication(), "PrankDB")) {
			db.addCallItem(new CallItem("Call Police", "+031564545521",
					"img_nutcracker", 1));
			db.addCallItem(new CallItem("women police", "+993325689424",
					"img_krampus", 1));
			db.addCallItem(new CallItem("Police", "+0911564541",
					"img_gingerbread_man", 1));
			db.addCallItem(new CallItem("women police", "+0211564541",
					"img_elf", 1));
			db.addCallItem(new CallItem("car police", "+205616823651",
					"img_rudolph", 1));
			db.addCallItem(new CallItem("women police", "+03231564541",
					"img_snowman", 1));
			db.addCallItem(new CallItem("Police", "061156451",
					"img_santa5", 1));
			db.addCallItem(new CallItem("Police Man", "04511564541",
					"img_santa4", 1));
			db.addCallItem(new CallItem("Police man", "0111564541",
					"img_santa3", 1));
			db.addCallItem(new CallItem("Police Man", "0111556461",
					"img_santa2", 1));
			db.addCallItem(new CallItem("S.W.A.T", "+04154545541",
					"img_santa1", 1));
			db.addCallItem(new CallItem("S.W.A.T Police", "+0361545541",
					"img_santa", 1));
		}
		
	}

	private boolean checkForServerAdsDisplay() {
		Calendar cal = Calendar.getInstance();
		Date lastDateAdShown = GamePreferences
				.restoreLastDateAdShown(StartActivity.this);
		// The saved time is 0 when no ad prompt has been recorded, which always allows it.
		// Otherwise the elapsed time is divided by HOUR_IN_MILLIS to get whole hours, truncated:
		// 80 hours ago passes (80 >= 72), while 71.9 hours becomes 71 and fails.
		return lastDateAdShown.getTime() == 0
				|| ((cal.getTime().getTime() - lastDateAdShown.getTime()) / DateUtils.HOUR_IN_MILLIS) >= 72;
	}

	/**
	 * Finishing right after starting the next screen keeps back navigation from returning here;
	 * the interstitial, if loaded, is shown after that.
	 */
	public void OnStartPrankCall(View v) {
		Intent myIntent = new Intent(this, CreateOrChooseCallActivity.class);
		startActivity(myIntent);

		finish();

		displayInterstitialAds();
	}

	/**
	 * Returns true when the package manager finds the given package name; NameNotFoundException is
	 * the signal that it is not installed.
	 */
	public static boolean isAppInstalled(String uri, Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public void OnShareClick(View v) {

		// Plain-text share; the chooser lets the user pick the app that receives the subject and
		// body.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Take a look this game is hilarious! You, can make fake calls.  ";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Take a look All-In-One Prank Call Chat SMS");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Show the rate-us dialog; a five-star rating opens the store page.
	 */
	private void showRateUsDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);

		final View customDialogView = inflater.inflate(R.layout.dialog_rate,
				null, false);
		final RatingBar ratingBar = customDialogView
				.findViewById(R.id.ratingBar);
		// The bar starts empty and the dialog cannot be cancelled, so choosing a rating is the
		// only way to close it.
		ratingBar.setRating(0.0f);
		builder.setCancelable(false);
		builder.setView(customDialogView);

		final AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Only exactly five stars opens the store and sets the flag that stops later
				// prompts; 4.5 or less just shows a toast, so the dialog can appear again on a
				// later qualifying launch.
				if (rating == 5.0) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ "com.caltalor.call_20117.bent_stamg")));

					GamePreferences.saveIsFiveStarRating(StartActivity.this,
							true);
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Thanks for rating your rating",
							Toast.LENGTH_LONG).show();
				}

				// Dismissing in both branches means the first rating change, of any value, ends
				// the dialog.
				mAlertDialog.dismiss();
			}
		});
	}

	public void displayInterstitialAds() {
		// Nothing happens if the ad has not finished loading, so leaving quickly simply skips it.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * Checks only that the file exists; it does not open the database or check its tables.
	 */
	public boolean doesDatabaseExist(ContextWrapper context, String dbName) {
	    File dbFile = context.getDatabasePath(dbName);
	    return dbFile.exists();
	}
}
