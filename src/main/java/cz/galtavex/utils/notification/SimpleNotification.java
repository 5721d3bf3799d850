package cz.galtavex.utils.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Status bar notification with icon, title and text, opening an activity when clicked. Set the
 * values, then call show(); cancel() removes it by its id.
 */
public class SimpleNotification implements NotificationInterface {

	private final Context context;
	private final NotificationManager notificationManager;

	private Class<? extends Activity> clickActivity;
	private CharSequence contentText;
	private CharSequence title;
	private int icon;
	/**
	 * FLAG_AUTO_CANCEL removes the notification once the user taps it.
	 */
	private int flags = Notification.FLAG_AUTO_CANCEL;
	/** Id used when none is set; every such notification replaces the previous one. */
	private int notificationId = 1;

	public SimpleNotification(Context context, NotificationManager notificationManager) {
		this.context = context;
		this.notificationManager = notificationManager;
	}

	public void setClickActivity(Class<? extends Activity> clickActivity) {
		this.clickActivity = clickActivity;
	}

	/**
	 * Text of the notification, also used as its ticker.
	 */
	public void setContentText(CharSequence contentText) {
		this.contentText = contentText;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * Replaces the default flags ({@link Notification#FLAG_AUTO_CANCEL}).
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	@Override
	public void show() {
		// contentText doubles as the ticker; the time stamp is the moment show() runs.
		Notification notification = new Notification(icon, contentText, System.currentTimeMillis());

		// NEW_TASK because the context is often a Service.
		Intent clickIntent = new Intent(context, clickActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code 0 and flags 0: repeated show() calls for the same activity get the existing
		// PendingIntent back.
		notification.setLatestEventInfo(context, title, contentText,
				PendingIntent.getActivity(context, 0, clickIntent, 0));
		// Assigned last, replacing any flags set on the notification so far; setFlags(0) makes it
		// stay after a tap.
		notification.flags = flags;
		// A second show() with the same id updates the shown notification instead of adding
		// another.
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void cancel() {
		notificationManager.cancel(notificationId);
	}
}
