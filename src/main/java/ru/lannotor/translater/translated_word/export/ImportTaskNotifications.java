/*
 * Supplies the import-specific texts and ids 61 to 64 for the shared notification flow, plus one
 * extra notification, id 65, for a file that is not a valid export.
 */
package ru.lannotor.translater.translated_word.export;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import ru.lannotor.translater.R;

public class ImportTaskNotifications extends TranslaterFileTaskNotifications{
	

	public ImportTaskNotifications(Context context, NotificationManager notificationManager) {
		super(context, notificationManager);
	}

	@Override
	protected String getInProgressText() {
		return getContext().getString(R.string.service_import_is_in_progress);
	}

	@Override
	protected int getInProgressNotificationId() {
		return 61;
	}

	@Override
	protected String getSuccessText(File operatedFile) {
		// A space separates the resource text from the imported file's path.
		return getContext().getString(R.string.service_import_success) + " " + operatedFile.getPath();
	}

	@Override
	protected String getIOFailureText(IOException exception) {
		return getContext().getString(R.string.service_import_io_failure);
	}

	@Override
	protected String getUnexpctedFailureText(Exception e) {
		// getSimpleName gives only the class name, for example NullPointerException, without its
		// package.
		return getContext().getString(R.string.service_import_unexpected_failure) + " " + e.getClass().getSimpleName();
	}
	
	/**
	 * Sits outside the base flow; UserFriendlyImportingTaskRunner calls it when an import fails
	 * with InvalidImportingFile.
	 */
	public void showInvalidImportFileFailureNotification() {
		showStatusBarNotification(65, getContext().getString(R.string.service_import_invalid_file));
	}

	@Override
	protected int getSuccessNotificationId() {
		return 62;
	}

	@Override
	protected int getIOFailureNotificationId() {
		return 63;
	}

	@Override
	protected int getUknownFailureNotificationId() {
		return 64;
	}

}
