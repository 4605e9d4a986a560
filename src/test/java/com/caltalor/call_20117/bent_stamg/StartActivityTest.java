/*
 * Robolectric tests for StartActivity. They check the ad banner, the launch counter, the analytics
 * log, one-time seeding of the call table, and the Start and Share buttons. They also check the
 * rate-us dialog, which depends on the launch count saved beforehand. The promotion tests run a
 * local HTTP server on the port and path of R.string.server_ads_url. The server's thread reads the
 * shared promotion body and counts requests, and stopServer frees the port after each test.
 */
package com.caltalor.call_20117.bent_stamg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Incremented on the server's thread and read on the test thread, so it must be atomic.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Written by the test and read by the server thread, so it is volatile.
	 */
	private volatile String promotion;
	private HttpServer server;

	/**
	 * setup() runs the activity through create, start and resume. Each call builds a new activity
	 * that shares the app's preferences and database.
	 */
	private StartActivity launch() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		// Only the promotion tests start a server; the others leave this null.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void startScreen() {
		ActivityController<StartActivity> controller = Robolectric
				.buildActivity(StartActivity.class).setup();
		LinearLayout layAdMob = controller.get().findViewById(R.id.layAdMob);
		assertTrue(layAdMob.getChildAt(0) instanceof AdView);
		// The first launch on fresh preferences stores 1.
		assertEquals(1, GamePreferences.restoreNumGameLaunch(app));

		// Pausing and stopping makes the activity report its stop, which is the third expected
		// analytics log entry.
		controller.pause().stop();
		List<String> analytics = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			analytics.add(item.msg);
		}
		assertEquals(Arrays.asList("send {hit=screenview} of Start Actvity",
				"start StartActivity", "stop StartActivity"), analytics);
	}

	@Test
	public void firstLaunchSeedsTwelveCallItemsOnce() {
		launch();
		// A second launch must not add rows; still having 12 shows the seeding ran only once.
		launch();
		assertEquals(12, DatabaseUtils.queryNumEntries(
				new MySQLiteHelper(app).getReadableDatabase(), "calls"));
	}

	@Test
	public void startButtonOpensCallChoiceAndFinishes() {
		StartActivity activity = launch();
		activity.findViewById(R.id.btnStart).performClick();
		// getNextStartedActivity removes and returns the intent that the shadow recorded.
		assertEquals(CreateOrChooseCallActivity.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareButtonOpensChooserOverPlainText() {
		StartActivity activity = launch();
		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent inside EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Take a look All-In-One Prank Call Chat SMS",
				send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	// The rate-us prompt comes after one second; the promotion comes from Volley, which answers on
	// its own threads and delivers on the main looper. Either is waited for, bounded.
	private AlertDialog launchAndAwaitDialog() throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		launch();
		// Each round sleeps 50 ms so Volley's threads can answer, then advances the main looper 50
		// ms so the one-second delayed prompt can fire. At most 40 rounds bounds the wait to about
		// 2 s. The loop compares against `before` because the latest dialog from an earlier launch
		// in the same test persists.
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : dialog;
	}

	private AlertDialog rateUsDialogAt(int numLaunches) throws InterruptedException {
		GamePreferences.saveNumGameLaunch(app, numLaunches);
		return launchAndAwaitDialog();
	}

	@Test
	public void rateUsPromptTakesTheRating() throws Exception {
		// The count is saved before launch; a saved 5 gives no prompt, while 4 and 7 below do.
		assertNull(rateUsDialogAt(5));

		AlertDialog dialog = rateUsDialogAt(4);
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
		assertEquals("Thanks for rating your rating", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertFalse(GamePreferences.restoreIsFiveStarRating(app));

		dialog = rateUsDialogAt(7);
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
		// Five stars opens this app's store page and saves the five-star flag.
		assertEquals(Uri.parse("market://details?id=com.caltalor.call_20117.bent_stamg"),
				shadowOf(app).getNextStartedActivity().getData());
		assertTrue(GamePreferences.restoreIsFiveStarRating(app));
		assertFalse(dialog.isShowing());

		// With the five-star flag now saved, even a saved count of 13 shows no prompt.
		assertNull(rateUsDialogAt(13));
	}

	private void servePromotion() throws IOException {
		URL url = new URL(app.getString(R.string.server_ads_url));
		// getPort returns -1 when the URL names no port, and InetSocketAddress then throws.
		server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				byte[] body = promotion.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	@Test
	public void promotionShowsUntilAcceptedThenWaits() throws Exception {
		servePromotion();
		// A lowercase "true" result with a package that is not installed produces the dialog.
		promotion = "{\"result\":\"true\",\"package\":\"com.example.other\",\"message\":\"Try our other app\"}";
		AlertDialog dialog = launchAndAwaitDialog();
		assertEquals("Try our other app", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's work that was posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.example.other"),
				shadowOf(app).getNextStartedActivity().getData());
		// Accepting the promotion stores the current time, so it is no longer 0.
		assertTrue(GamePreferences.restoreLastDateAdShown(app).getTime() > 0);

		assertNull(launchAndAwaitDialog());
		// The second launch made no request at all, so the server count stays at 1.
		assertEquals(1, requests.get());
	}

	@Test
	public void promotionShowsNothingOtherwise() throws Exception {
		servePromotion();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		// Makes the package manager report this package as installed.
		shadowOf(app.getPackageManager()).installPackage(installed);
		// Each body fails one condition: a capitalised "True", no package, or an installed
		// package.
		String[] promotions = {
				"{\"result\":\"True\",\"package\":\"com.example.other\",\"message\":\"m\"}",
				"{\"result\":\"true\",\"message\":\"m\"}",
				"{\"result\":\"true\",\"package\":\"com.example.installed\",\"message\":\"m\"}" };
		for (int i = 0; i < promotions.length; i++) {
			promotion = promotions[i];
			assertNull(promotion, launchAndAwaitDialog());
			// Each launch still sends exactly one request even when nothing is shown.
			assertEquals(i + 1, requests.get());
		}
	}
}
