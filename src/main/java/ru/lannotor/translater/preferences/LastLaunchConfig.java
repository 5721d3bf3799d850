/*
 * Saves and reads the last used language pair and input word in the default shared preferences,
 * either through the static saveLastConfig with any key or through an instance bound to a context.
 */
package ru.lannotor.translater.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LastLaunchConfig {
	public static final String KEY_LANGUAGE = "last_language";
	public static final String KEY_INPUT_WORD = "last_input_word";
	private Context mContext;

	public static void saveLastConfig(Context context, String key, String data) {
		// A null data value is passed on, but a null context or key fails at once.
		if (context == null || key == null)
			throw new NullPointerException();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, data);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public LastLaunchConfig(Context context) {
		if (context == null)
			throw new NullPointerException();
		mContext = context;
	}

	public void saveLanguagePair(String languagePair) {
		saveLastConfig(mContext, KEY_LANGUAGE, languagePair);
	}

	public void saveLastInputWord(String inputWord) {
		saveLastConfig(mContext, KEY_INPUT_WORD, inputWord);
	}

	public String getLanguagePair() {
		// Returns an empty string when nothing has been saved yet.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_LANGUAGE, "");
	}

	public String getLastInput() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_INPUT_WORD, "");
	}
}
