/*
 * Robolectric tests of the ad area on the main screen and the other screens, and of the licence
 * dialog in the paid build. Each test first calls AppHost.prepare, which resets the app's static
 * database state and installs the stub server as the HTTP proxy, and then opens the launcher
 * activity through AppHost. The first test reads AdsActivity's private refresh looper and watches
 * when its next task is scheduled. The second test opens screens from the main menu and takes the
 * main activity through a stop and a restart. The third test calls checkLicense directly and
 * follows the dialog to the store intent.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cz.galtavex.android.tools.ad.AdsActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** Job 15: the flipper shows the AdMob slot; a failed AdMob ad asks MobFox, whose "no ad" queues the next AdMob request. */
	@Test
	public void failedAdMobAdFallsBackToMobFoxAndQueuesTheNextRequest() throws Exception {
		AppHost.prepare();
		Activity main = AppHost.launch().get();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.ads_flipper);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertEquals(main.findViewById(R.id.ad), flipper.getCurrentView());
		// The refresh looper is separate from the main looper, so its scheduled task times must be
		// read from its own shadow.
		Looper refresh = refreshLooper(main);
		// The time of the first queued request is kept so the loop below can tell when a later
		// request has been queued.
		Duration firstRequest = shadowOf(refresh).getNextScheduledTaskTime();
		// Moving the main clock forward 25 seconds makes the first request due. Its answer, and
		// the fallback's answer, come back through the stub server on other threads, so the loop
		// below has to poll for them.
		ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
		long end = System.currentTimeMillis() + 5000;
		// The loop ends once a task is scheduled later than the first request, or after 5 seconds
		// of real time. Each pass sleeps so other threads can run, then runs whatever they posted
		// to the main thread.
		while (shadowOf(refresh).getNextScheduledTaskTime().compareTo(firstRequest) <= 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			AppHost.idle();
		}
		// The next request is due exactly 25000 ms after the current uptime. For example, an
		// uptime of 30000 gives a task time of 55000 ms.
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 25000), shadowOf(refresh).getNextScheduledTaskTime());
		// The fallback's "no ad" answer leaves the flipper on its first slot.
		assertEquals(main.findViewById(R.id.ad), flipper.getCurrentView());
	}

	/** The other screens: WordGuess runs its flipper, SearchHistory its own AdMob view; leaving the main screen hides its AdMob view, coming back shows it. */
	@Test
	public void otherScreensShowAdsAndTheMainScreenHidesItsAdWhileAway() throws Exception {
		AppHost.prepare();
		ActivityController<Activity> controller = AppHost.launch();
		Activity main = controller.get();
		// Robolectric only records the intent that a menu item starts, so AppHost.start must build
		// the activity from that intent.
		shadowOf(main).clickMenuItem(Translater.MENU_WORD_GUESS);
		Activity wordGuess = AppHost.start(shadowOf(main).getNextStartedActivity()).get();
		ViewFlipper flipper = (ViewFlipper) wordGuess.findViewById(R.id.ads_flipper);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertEquals(wordGuess.findViewById(R.id.ad), flipper.getCurrentView());
		// The menu is clicked on the main activity again, which works even while WordGuess is
		// open.
		shadowOf(main).clickMenuItem(Translater.MENU_SEARCH_HISTORY);
		Activity history = AppHost.start(shadowOf(main).getNextStartedActivity()).get();
		assertEquals(View.VISIBLE, history.findViewById(R.id.ad).getVisibility());
		// Only the main activity goes through pause and stop. WordGuess and SearchHistory stay as
		// they are.
		controller.pause().stop();
		AppHost.idle();
		assertEquals(View.GONE, main.findViewById(R.id.ad).getVisibility());
		// The restart path brings the ad view back, and the flipper is checked as well.
		controller.restart().start().resume();
		AppHost.idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ad).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ads_flipper).getVisibility());
	}

	/** Job 15: the free build checks no licence; the paid build's check is refused and its dialog sends the user to buy it. */
	@Test
	public void refusedLicenceShowsTheBuyDialog() throws Exception {
		AppHost.prepare();
		// The cast to Translater is needed to call checkLicense.
		Translater main = (Translater) AppHost.launch().get();
		// At launch the free build shows what's new, not the licence dialog.
		assertNotEquals(main.getString(R.string.dialog_main_title_failure_licence_check), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The licence check is started directly rather than waiting for launch. Idling afterwards
		// lets the refusal post its dialog.
		main.checkLicense();
		AppHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.dialog_main_title_failure_licence_check), shadowOf(dialog).getTitle().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ads_flipper).getVisibility());
		assertFalse(main.isFinishing());
		// The positive button both starts the store intent and finishes the activity, so both are
		// checked after idling.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=ru.lannotor.translater_paid", market.getDataString());
		assertTrue(main.isFinishing());
	}

	/**
	 * Field.get throws IllegalArgumentException unless the activity is an AdsActivity.
	 */
	private static Looper refreshLooper(Activity activity) throws Exception {
		Field looper = AdsActivity.class.getDeclaredField("refreshLooper");
		looper.setAccessible(true);
		return (Looper) looper.get(activity);
	}
}
