package cz.galtavex.utils.notification;

/**
 * Notification which can be shown and later cancelled.
 */
public interface NotificationInterface {

	void show();

	/**
	 * Removes the notification that show() posted.
	 */
	void cancel();
}
