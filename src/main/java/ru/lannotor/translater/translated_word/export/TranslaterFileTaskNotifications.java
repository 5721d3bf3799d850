/*
 * Shared notification flow for file tasks: the in-progress, success, I/O failure and unknown
 * failure steps each ask a subclass for text and an id. Each step then builds a
 * TranslaterStatusBarNotification from the stored Context and NotificationManager. The in-progress
 * notification is returned to the caller rather than shown here, while the other three are shown
 * at once through showStatusBarNotification.
 */
package ru.lannotor.translater.translated_word.export;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cz.galtavex.utils.blueprint.files.FileTaskNotifications;
import cz.galtavex.utils.notification.NotificationInterface;

import java.io.File;
import java.io.IOException;

import ru.lannotor.translater.notification.TranslaterStatusBarNotification;

public abstract class TranslaterFileTaskNotifications implements FileTaskNotifications{
	
	private final NotificationManager notificationManager;
	private final Context context;
	
	/**
	 * Both are kept for the object's lifetime and used for every notification it builds.
	 */
	public TranslaterFileTaskNotifications(Context context, NotificationManager notificationManager) {
		this.context = context;
		this.notificationManager = notificationManager; 
	}
	
	public Context getContext() {
		return context;
	}
	
	public NotificationManager getNotificationManager() {
		return notificationManager;
	}
	
	@Override
	public NotificationInterface getInProgressNotification() {
		String notificationText = getInProgressText();
		TranslaterStatusBarNotification simpleNotification = 
				new TranslaterStatusBarNotification(context, notificationManager, notificationText);
		
		// The ongoing and no-clear flags keep the user from swiping the progress notice away while
		// the task runs.
		simpleNotification.getNotification().setFlags(
			Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR
		);
		
		simpleNotification.getNotification().setNotificationId(getInProgressNotificationId());
		
		return simpleNotification;
	}
	
	@Override
	public void showSuccessNotification(File forFile) {
		String notificationText = getSuccessText(forFile);
		showStatusBarNotification(getSuccessNotificationId(), notificationText);
	}

	/**
	 * Builds a fresh notification on each call; subclasses reuse it for extra kinds, as the import
	 * class does for invalid files.
	 */
	protected void showStatusBarNotification(int notificationId, String notificationText) {
		TranslaterStatusBarNotification simpleNotification = 
				new TranslaterStatusBarNotification(context, notificationManager, notificationText);
		simpleNotification.getNotification().setNotificationId(notificationId);
		simpleNotification.show();
	}
	
	@Override
	public void showIOFailureNotification(IOException e) {
		String notificationText = getIOFailureText(e);
		showStatusBarNotification(getIOFailureNotificationId(), notificationText);
	}
	
	@Override
	public void showUnknownFailureNotification(Exception e) {
		String notificationText = getUnexpctedFailureText(e);
		showStatusBarNotification(getUknownFailureNotificationId(), notificationText);
	} 
	
	/**
	 * Export uses ids 55 to 58 and import uses 61 to 65, so no two kinds of either share an id.
	 */
	protected abstract int getSuccessNotificationId();
	protected abstract int getIOFailureNotificationId();
	protected abstract int getUknownFailureNotificationId();
	
	protected abstract int getInProgressNotificationId();
	protected abstract String getInProgressText(); 
	protected abstract String getSuccessText(File operatedFile);
	protected abstract String getIOFailureText(IOException exception); 
	protected abstract String getUnexpctedFailureText(Exception e);
}
