package cz.galtavex.utils.blueprint.files;

import android.util.Log;

import cz.galtavex.utils.notification.NotificationInterface;

import java.io.File;
import java.io.IOException;

/**
 * User friendly file task runner - shows in progress status, then success or failure notification depending on result
 */
public class UserFriendlyFileTaskRunner {

	private static final String TAG = UserFriendlyFileTaskRunner.class.getSimpleName();
	
	protected final FileTaskNotifications notification;
	
	public UserFriendlyFileTaskRunner(FileTaskNotifications notifications) {
		super();
		this.notification = notifications;
	}
	
	public void run(FileTask task) {
		// Fetched before the try so the finally block can cancel it on every outcome.
		final NotificationInterface waitingNotification = notification.getInProgressNotification();
		try {
			Log.d(TAG, task.getTaskName() + " start");
			
			waitingNotification.show();
			
			final File result = task.run();
			
			// Success is shown only when run() returns without throwing; the result file is passed
			// on unchanged.
			notification.showSuccessNotification(result);
			
			Log.d(TAG, task.getTaskName() + " success");

		} catch (final IOException e) {
			Log.d(TAG, task.getTaskName() +" failure", e);
			
			notification.showIOFailureNotification(e);
		} catch (Exception e) {
			// When a subclass reports the exception handled, nothing is logged or shown here.
			if (!handleException(e)) {
				Log.d(TAG, task.getTaskName() +" failure", e);
				
				notification.showUnknownFailureNotification(e);
			}
			
		} finally {
			// The in-progress notification is cancelled after the success or failure one is shown.
			waitingNotification.cancel();
		}
	}

	/**
	 * override for exception handling
	 * @param exception
	 * @return true if this exception is handled
	 */
	protected boolean handleException(Exception exception) {
		return false;
	}
}
