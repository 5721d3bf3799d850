package cz.galtavex.utils.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Status bar notification with icon, title and text, opening an activity when clicked. Set the
 * values, then call show(); cancel() removes it by its id.
 */
public class SimpleNotification implements NotificationInterface {

	/**
	 * Notification channel (API 26+) shared by all SimpleNotifications.
	 */
	private static final String CHANNEL_ID = "cz.galtavex.utils.notification.SimpleNotification";

	/**
	 * Id used when none is set; every such notification replaces the previous one.
	 */
	public static final int DEFAULT_NOTIFICATION_ID = 1;

	private final Context context;
	private final NotificationManager notificationManager;

	private Class<? extends Activity> clickActivity;
	private CharSequence contentText;
	private CharSequence title;
	private int icon;
	private int flags = Notification.FLAG_AUTO_CANCEL;
	private int notificationId = DEFAULT_NOTIFICATION_ID;

	public SimpleNotification(Context context, NotificationManager notificationManager) {
		this.context = context;
		this.notificationManager = notificationManager;
	}

	/**
	 * Activity started when the notification is clicked; without one a click does nothing.
	 */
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

	/**
	 * @param icon drawable resource id of the small icon
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * Replaces the default flags ({@link Notification#FLAG_AUTO_CANCEL}), e.g. with
	 * FLAG_ONGOING_EVENT | FLAG_NO_CLEAR.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	@Override
	public void show() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createChannel();
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		builder.setSmallIcon(icon)
				.setTicker(contentText)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(contentText);

		if (clickActivity != null) {
			// NEW_TASK because the context is often a Service.
			Intent intent = new Intent(context, clickActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
					getPendingIntentFlags()));
		}

		Notification notification = builder.build();
		notification.flags |= flags;
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void cancel() {
		notificationManager.cancel(notificationId);
	}

	/**
	 * Creating an existing channel again does nothing, so it is done on every show.
	 */
	private void createChannel() {
		CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name,
				NotificationManager.IMPORTANCE_DEFAULT);
		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * FLAG_IMMUTABLE (API 23+) is mandatory from API 31 on.
	 */
	private static int getPendingIntentFlags() {
		int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return pendingFlags;
	}
}
