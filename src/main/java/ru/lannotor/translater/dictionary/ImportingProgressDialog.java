/*
 * Shows a progress dialog while the import service runs, driven by two broadcast receivers
 * registered on the Dictionary activity. A start broadcast builds and shows a new non-cancelable
 * dialog. An end broadcast closes that dialog if it is still showing, refreshes the activity's
 * translations view and shows a toast. The owner must pair registerForImportingServiceBroadcasts
 * with unregisterBroadcasts, and only broadcasts received while registered affect the dialog.
 */
package ru.lannotor.translater.dictionary;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import ru.lannotor.translater.Dictionary;
import ru.lannotor.translater.R;
import ru.lannotor.translater.TranslatedWordsImportingService;

/**Отображает диалог состояния "Идет импорт" по событиям сервиса импорта переводов слов из файла*/
public class ImportingProgressDialog {

	private static final String TAG = ImportingProgressDialog.class.getSimpleName();
	
	/**Сам диалог*/
	private ProgressDialog importingProgressDialog;
	/**Так как многие методы используют активити, то проще это и использовать*/
	private final Dictionary dictionaryActivity;
	
	/**Слушает начало импортирования*/
	private ImportingStartBroadcastReceiver importingStartBroadcastReceiver;
	/**Слушает конец импортирования*/
	private ImportingEndedBroadcastReceiver importingEndedBroadcastReceiver;
	/**
	 * The receivers are created once and reused, so unregisterBroadcasts removes the same
	 * instances that register added.
	 */
	public ImportingProgressDialog(Dictionary dictionaryActivity) {
		super();
		this.dictionaryActivity = dictionaryActivity;
		this.importingStartBroadcastReceiver = new ImportingStartBroadcastReceiver();
		this.importingEndedBroadcastReceiver = new ImportingEndedBroadcastReceiver();
	}

	/**
	 * Each call of this method must be paired with unregisterBroadcasts, or the receivers stay
	 * registered against the activity.
	 */
	public void registerForImportingServiceBroadcasts() {
		Log.d(TAG, "registered to broadcast events");
		dictionaryActivity.registerReceiver(importingStartBroadcastReceiver, 
				new IntentFilter(TranslatedWordsImportingService.BROADCAST_ACTION_IMPORTING_STARTED));
    	dictionaryActivity.registerReceiver(importingEndedBroadcastReceiver, 
    			new IntentFilter(TranslatedWordsImportingService.BROADCAST_ACTION_IMPORTING_ENDED));
	}
	
	public void unregisterBroadcasts() {
		Log.d(TAG, "unregistered from broadcast events");
		// Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must follow a matching register call.
		dictionaryActivity.unregisterReceiver(importingStartBroadcastReceiver);
		dictionaryActivity.unregisterReceiver(importingEndedBroadcastReceiver);
	}
	
	private class ImportingEndedBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "ImportingEndedBroadcastReceiver.onReceive()");
			// The null check covers an end broadcast with no earlier start broadcast, for example
			// after registering partway through an import; isShowing covers a dialog the user
			// already closed with its button.
			if (importingProgressDialog != null && importingProgressDialog.isShowing())
				importingProgressDialog.cancel();
			Log.d(TAG, "ImportingEndedBroadcastReceiver.onReceive() update translates view");
			// The view is refreshed and the toast shown whether or not a dialog was open.
			dictionaryActivity.updateTranslatesView();
			Toast.makeText(dictionaryActivity, R.string.toast_importing_is_finished, Toast.LENGTH_SHORT).show();
		}
	}
	
	private class ImportingStartBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "ImportingStartBroadcastReceiver.onReceive()");
			// Each start broadcast builds a fresh dialog and stores it in the field, so the end
			// receiver acts on the most recent one.
			importingProgressDialog = new ProgressDialog(dictionaryActivity);
			importingProgressDialog.setTitle(R.string.dialog_importing_progress_title);
			importingProgressDialog.setMessage(dictionaryActivity.getString(R.string.dialog_importing_progress_message));
			// The back key cannot close it; the single button is the only way out, and it just
			// closes the dialog while the service keeps importing.
			importingProgressDialog.setCancelable(false);
			String understandButtonText = dictionaryActivity.getString(R.string.dialog_importing_progress_button_continue_use);
			importingProgressDialog.setButton(understandButtonText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			importingProgressDialog.show();
		}
	}
}
