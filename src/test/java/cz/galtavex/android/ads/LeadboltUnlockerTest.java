package cz.galtavex.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeadboltUnlockerTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Job 15: the support dialog preloads the Leadbolt sponsors; "show sponsors" after their failure tells the user they are unavailable. */
	@Test
	public void sponsorsButtonReportsTheFailedLeadboltAd() {
		new SupportApplicationDialog(activity, CompositeUnlocker.forSids(activity, "sid-1"), "ru.lannotor.translater_paid").show();
		// Runs the posted callbacks, so the preload has failed before the button is clicked.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_title_support_application), shadowOf(dialog).getTitle().toString());
		// The positive button is the one that shows the sponsors.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(activity.getString(R.string.toast_message_sponsors_are_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	/** A new preload forgets the earlier failure, so a show before its answer shows the sponsors' layout instead of the toast. */
	@Test
	public void preloadClearsAnEarlierFailure() {
		LeadboltUnlocker unlocker = new LeadboltUnlocker(activity, "sid-1");
		unlocker.preload();
		idle();
		// There is no idle between this preload and show, so the second preload's answer is still
		// pending when show runs.
		unlocker.preload();
		unlocker.show();
		idle();
		// No toast means the first failure was forgotten.
		assertNull(ShadowToast.getTextOfLatestToast());
		// By now the second preload has also failed, so this show reports it.
		unlocker.show();
		idle();
		assertEquals(activity.getString(R.string.toast_message_sponsors_are_unavailable), ShadowToast.getTextOfLatestToast());
	}

	private static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
