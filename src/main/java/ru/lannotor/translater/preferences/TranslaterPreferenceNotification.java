/*
 * Reads and sets one boolean in the default shared preferences that records whether the
 * language-settings hint dialog has been shown. The flag reads false until
 * setDialogAboutLanguageSettingShowedTrue commits true, and nothing here sets it back.
 */
package ru.lannotor.translater.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Work with Translater settings notification
 */
public class TranslaterPreferenceNotification {

	/**
	 * Checks whether user was notified that it should open languages configuration dialog
	 */
	public static boolean dialogAboutLanguageSettingAlreadyShowed(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns false when the key has never been written.
		return prefs.getBoolean(KEY_RESULT_DIALOG_ABOUT_LANUAGE_SETTING, false);
	}

	public static void setDialogAboutLanguageSettingShowedTrue(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(KEY_RESULT_DIALOG_ABOUT_LANUAGE_SETTING, true);
		// commit writes synchronously, so a later call to dialogAboutLanguageSettingAlreadyShowed
		// returns true.
		prefsEditor.commit();
	}

	private static final String KEY_RESULT_DIALOG_ABOUT_LANUAGE_SETTING = "dialogAboutLanguageSettingAlreadyShowed";
}
