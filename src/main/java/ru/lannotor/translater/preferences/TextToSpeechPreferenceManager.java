/*
 * Builds the dialog that asks the user about installing text-to-speech data, and stores a "don't
 * ask again" flag in the default shared preferences. getDialogToAskUserAboutInstallTTS first
 * checks whether any activity answers the ACTION_INSTALL_TTS_DATA intent. If one does, it returns
 * a three-button install dialog. If none does, it clears the flag at once and returns a dialog
 * that only explains the situation. The constructor reads the preference key from a string
 * resource, and both the fallback path and the "don't ask" button write false under that key.
 */
package ru.lannotor.translater.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import ru.lannotor.translater.R;

public class TextToSpeechPreferenceManager {

	private Context mContext;
	/**
	 * Resolved once in the constructor; this class only ever writes false under it and never reads
	 * it back.
	 */
	private String KEY_ASK_INSTALL_TTS_LATER;
	private SharedPreferences mSettings;

	public TextToSpeechPreferenceManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null");
		}
		mContext = context;
		// Preferences come from the application context, while mContext itself is kept for
		// building dialogs and starting the installer activity.
		mSettings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		KEY_ASK_INSTALL_TTS_LATER = mContext.getString(R.string.preferences_key_general_tts_ask_later);
	}

	public Dialog getDialogToAskUserAboutInstallTTS() {
		if (isInstallTtsIsAvailable()) {
			return getInstallDialog();
		} else {
			// Without an installer the prompt could never succeed, so the flag is cleared before
			// the informational dialog is returned.
			setDoNotRemindAgain();
			return getNoTtsAvailableDialog();
		}
	}

	private void setDoNotRemindAgain() {
		Editor editor = mSettings.edit();
		boolean askLater = false;
		editor.putBoolean(KEY_ASK_INSTALL_TTS_LATER, askLater);
		// commit writes synchronously, so a read right after this call already sees false.
		editor.commit();
	}

	private Dialog getNoTtsAvailableDialog() {
		AlertDialog.Builder ttsNotAvailableBuilder = new AlertDialog.Builder(mContext);
		ttsNotAvailableBuilder.setTitle(R.string.tts_dialog_no_tts_title);
		ttsNotAvailableBuilder.setMessage(R.string.tts_dialog_no_tts_message);
		return ttsNotAvailableBuilder.create();
	}

	private Dialog getInstallDialog() {
		AlertDialog.Builder ttsInstallDialogBuilder = new AlertDialog.Builder(mContext);

		ttsInstallDialogBuilder.setTitle(R.string.tts_dialog_install_title);
		// Positive starts the installer, neutral only closes and leaves the flag alone, and
		// negative clears the flag before closing.
		ttsInstallDialogBuilder.setPositiveButton(R.string.tts_button_label_install, onInstallClick);
		ttsInstallDialogBuilder.setNeutralButton(R.string.tts_button_label_ask_later, onAskMeLaterClick);
		ttsInstallDialogBuilder.setNegativeButton(R.string.tts_button_label_dont_ask, onDontRemindMeClick);

		return ttsInstallDialogBuilder.create();
	}

	private OnClickListener onInstallClick = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent installIntent = new Intent();
			installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			mContext.startActivity(installIntent);
			// The dialog is cancelled after the installer activity is launched.
			dialog.cancel();
		}
	};
	private OnClickListener onAskMeLaterClick = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The preference is left untouched, so the prompt may be shown again later.
			dialog.cancel();
		}
	};
	private OnClickListener onDontRemindMeClick = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setDoNotRemindAgain();
			dialog.cancel();
		}
	};

	private boolean isInstallTtsIsAvailable() {
		PackageManager pm = mContext.getPackageManager();

		Intent installIntent = new Intent();
		installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		// MATCH_DEFAULT_ONLY limits the lookup to activities that accept the intent as an
		// implicit, default-category launch.
		ResolveInfo resolveInfo = pm.resolveActivity(installIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// Reports false on API level 4 (Donut) and below, even when an activity resolves.
		if (resolveInfo == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			return false;
		}

		return true;
	}
}
