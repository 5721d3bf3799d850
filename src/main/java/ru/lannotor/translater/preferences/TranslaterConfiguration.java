/*
 * Preference screen that loads R.xml.preferences and reports back to its caller which settings
 * changed. A listener registered on the default shared preferences marks language-list and
 * text-size changes in a ConfigurationResult. It then sets RESULT_OK with that result's intent, so
 * an activity that started this one for result can read the two boolean extras. When the screen is
 * started with the openLanguages extra set to true, it simulates a tap on the LanguagePreference
 * entry so that entry opens straight away.
 */
package ru.lannotor.translater.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import ru.lannotor.translater.R;

public class TranslaterConfiguration extends PreferenceActivity {

	/**
	 * Request code that DisableUnusedLanguagesAsker passes to startActivityForResult when it opens
	 * this screen.
	 */
	public static final int REQUEST_CODE_CHANGED_VALUES = 1;
	private ConfigurationResult mConfigurationResult = new ConfigurationResult();
	public static final String INTENT_EXTRA_BOOLEAN_OPEN_LANGUAGES = "openLanguages";

	/**
	 * Both extras start as false, and each setter only overwrites its own extra. The same Intent
	 * instance is returned every time, so flags set earlier stay set.
	 */
	public static class ConfigurationResult {
		public static final String KEY_RESULT_FONT_SIZE_CHANGED = "font";
		public static final String KEY_RESULT_LANGUAGE_CHANGED = "lang";
		private Intent mResultData;

		public ConfigurationResult() {
			mResultData = new Intent();
			mResultData.putExtra(KEY_RESULT_LANGUAGE_CHANGED, false);
			mResultData.putExtra(KEY_RESULT_FONT_SIZE_CHANGED, false);
		}

		public void setLanguageChanged(boolean isChanged) {
			mResultData.putExtra(KEY_RESULT_LANGUAGE_CHANGED, isChanged);
		}

		public void setFontChanged(boolean isChanged) {
			mResultData.putExtra(KEY_RESULT_FONT_SIZE_CHANGED, isChanged);
		}

		public Intent getResultIntent() {
			return mResultData;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Registered on the same default preferences that the preference screen edits, so changes
		// made on this screen reach the listener below.
		settings.registerOnSharedPreferenceChangeListener(onPreferenceLanguageListListener);

		if (getIntent() != null) {
			processIntent();
		}
	}

	public void processIntent() {
		// A missing extra counts as false, so a plain launch opens only the root screen.
		if (getIntent().getBooleanExtra(INTENT_EXTRA_BOOLEAN_OPEN_LANGUAGES, false)) {
			openLanguagesPreferencesScreen();
		}
	}

	/**
	 * Opens languages preferences dialog
	 */
	public void openLanguagesPreferencesScreen() {
		// Walks the root adapter's items and, for each LanguagePreference, calls onItemClick as if
		// the user had tapped it, passing index i as both the position and the id.
		for (int i = 0; i < getPreferenceScreen().getRootAdapter().getCount(); i++) {
			if (getPreferenceScreen().getRootAdapter().getItem(i) instanceof LanguagePreference) {
				getPreferenceScreen().onItemClick(getListView(), getListView().getChildAt(i), i, i);
			}
		}
	}

	private OnSharedPreferenceChangeListener onPreferenceLanguageListListener = new OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			String languageListKey = TranslaterConfiguration.this
					.getString(R.string.preferences_key_general_languages);
			String fontSizeKey = TranslaterConfiguration.this
					.getString(R.string.preferences_key_general_text_size);
			// The language key is compared ignoring case, while the font key must match exactly.
			if (key.equalsIgnoreCase(languageListKey)) {
				mConfigurationResult.setLanguageChanged(true);
			}
			if (key.equals(fontSizeKey)) {
				mConfigurationResult.setFontChanged(true);
			}
			// Only these two keys set a result, so changes to other settings leave the activity
			// result as it was. Because the flags build up, a font change followed by a language
			// change returns both extras as true.
			if (key.equals(fontSizeKey) || key.equals(languageListKey)) {
				TranslaterConfiguration.this.setResult(Activity.RESULT_OK,
						mConfigurationResult.getResultIntent());
			}
		}
	};

}
