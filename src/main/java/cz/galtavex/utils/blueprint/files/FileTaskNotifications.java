package cz.galtavex.utils.blueprint.files;

import cz.galtavex.utils.notification.NotificationInterface;

import java.io.File;
import java.io.IOException;

/**
 * notifications for fileTasks, length of the task is unknown so 'in progress' always shown
 */
public interface FileTaskNotifications {
	
	/**
	 * {@link NotificationInterface} shown while the task runs
	 */
	NotificationInterface getInProgressNotification();
	
	/**
	 *  shown when an I/O error occurred
	 */
	void showIOFailureNotification(IOException e);
	
	/**
	 * shown when the task has been successful, result is passed too
	 * @param resultFile
	 */
	void showSuccessNotification(File resultFile);
	
	/**
	 * shown when some unknown error occurred, for unhandled exceptions
	 * @param e
	 */
	void showUnknownFailureNotification(Exception e);

}
