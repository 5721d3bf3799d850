/*
 * Supplies the export-specific texts and notification ids for the shared notification flow in
 * TranslaterFileTaskNotifications: in-progress, success, I/O failure and unexpected failure.
 */
package ru.lannotor.translater.translated_word.export;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import ru.lannotor.translater.R;

public class ExportTaskNotifications extends TranslaterFileTaskNotifications{
	
	/**
	 * Ids 55 to 58 give each export notification kind its own id, apart from the import range 61
	 * to 65.
	 */
	protected static final int ID_NOTIFICATION_EXPORT_IN_PROGRESS = 55;

	public ExportTaskNotifications(Context context, NotificationManager notificationManager) {
		super(context, notificationManager);
	}

	@Override
	protected String getInProgressText() {
		return getContext().getString(R.string.service_export_is_in_progress);
	}

	@Override
	protected int getInProgressNotificationId() {
		return ID_NOTIFICATION_EXPORT_IN_PROGRESS;
	}

	@Override
	protected String getSuccessText(File operatedFile) {
		return getContext().getString(R.string.service_export_success) + operatedFile.getPath();
	}

	@Override
	protected String getIOFailureText(IOException exception) {
		return getContext().getString(R.string.service_export_io_failure);
	}

	@Override
	protected String getUnexpctedFailureText(Exception e) {
		// Appending getClass() yields text such as "class java.lang.NullPointerException", the
		// fully qualified name with a class prefix.
		return getContext().getString(R.string.service_export_unexpected_failure) + " exception: " + e.getClass();
	}

	@Override
	protected int getSuccessNotificationId() {
		return 56;
	}

	@Override
	protected int getIOFailureNotificationId() {
		return 57;
	}

	@Override
	protected int getUknownFailureNotificationId() {
		return 58;
	}

}
