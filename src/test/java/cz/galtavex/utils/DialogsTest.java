/*
 * Robolectric tests of the dialogs from UITools and of MessageWithIcon, driven by button clicks,
 * back presses and touch events. Every listener appends a label to the shared events list, so one
 * assertion checks both which callbacks ran and in what order. idle drains the main looper before
 * those checks, so posted dismiss and cancel work has finished.
 */
package cz.galtavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.galtavex.utils.dialog.MessageWithIcon;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Starts empty in each test because JUnit creates a new instance of the class for every test
	 * method.
	 */
	private final List<String> events = new ArrayList<String>();

	/** Job 18: the waiting dialog says it is loading and back does not close it; the retry dialog retries, or runs the caller's cancel and then cancels. */
	@Test
	public void uiToolsWaitingAndRetryDialogs() {
		AlertDialog waiting = (AlertDialog) UITools.createWatingDialog(activity);
		waiting.show();
		assertEquals(activity.getString(R.string.dialog_title_please_wait), shadowOf(waiting).getTitle().toString());
		// The loading label is taken as child 1 of the dialog's custom view, so this check depends
		// on that layout's child order.
		TextView loading = (TextView) ((ViewGroup) shadowOf(waiting).getView()).getChildAt(1);
		assertEquals(activity.getString(R.string.dialog_general_label_loading), loading.getText().toString());
		// A back press normally cancels a dialog; the next assertion expects the waiting dialog to
		// stay up.
		waiting.onBackPressed();
		assertTrue(waiting.isShowing());
		AlertDialog retry = (AlertDialog) UITools.createRetryDialog(activity, R.string.error_parse_error, record("retry"), record("cancel"));
		retry.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				events.add("cancelled");
			}
		});
		retry.show();
		assertEquals(activity.getString(R.string.dialog_title_error_occurred), shadowOf(retry).getTitle().toString());
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Shown again because a click on an AlertDialog button dismisses it, and the negative
		// button is clicked next.
		retry.show();
		retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// This order means the negative button runs the caller's cancel listener first and only
		// then cancels the dialog, which fires the listener set on it above.
		assertEquals(Arrays.asList("retry", "cancel", "cancelled"), events);
		assertFalse(retry.isShowing());
	}

	/** Job 18: MessageWithIcon shows its title, message and icon in its own layout; OK closes it, and so does a touch when asked to. */
	@Test
	public void messageWithIconShowsItsContentAndCloses() {
		MessageWithIcon message = new MessageWithIcon(activity);
		message.setTitle("Title");
		message.setMessage("Message");
		message.setImageResource(R.drawable.ic_launcher);
		message.show();
		assertEquals("Title", ((TextView) message.findViewById(R.id.dialog_message_with_icon_title)).getText().toString());
		assertEquals("Message", ((TextView) message.findViewById(R.id.dialog_message_with_icon_text)).getText().toString());
		assertNotNull(((ImageView) message.findViewById(R.id.dialog_message_with_icon_image)).getDrawable());
		message.getOkButton().performClick();
		assertFalse(message.isShowing());
		message.setCancelOnTouch(true);
		// Set after the OK click, so the single "cancelled" entry can only come from the touch.
		message.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				events.add("cancelled");
			}
		});
		message.show();
		// One ACTION_DOWN at (1, 1) with no meta state; the test expects this single event to
		// cancel the dialog.
		message.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		assertFalse(message.isShowing());
		assertEquals(Arrays.asList("cancelled"), events);
	}

	private DialogInterface.OnClickListener record(final String event) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				events.add(event);
			}
		};
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
