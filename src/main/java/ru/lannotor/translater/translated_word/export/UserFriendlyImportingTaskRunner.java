/*
 * Runs import tasks with user-facing notifications, adding a specific notice for files that are
 * not valid exports.
 */
package ru.lannotor.translater.translated_word.export;

import cz.galtavex.utils.blueprint.files.UserFriendlyFileTaskRunner;

public class UserFriendlyImportingTaskRunner extends UserFriendlyFileTaskRunner {

	public UserFriendlyImportingTaskRunner(ImportTaskNotifications notification) {
		super(notification);
	}
	
	@Override
	protected boolean handleException(Exception e) {
		boolean handled = false;
		// Returns true only for InvalidImportingFile; the cast relies on the constructor passing
		// an ImportTaskNotifications up.
		if(e instanceof InvalidImportingFile){
			((ImportTaskNotifications)notification).showInvalidImportFileFailureNotification();
			handled = true;
		}
		return handled;
	}
}
