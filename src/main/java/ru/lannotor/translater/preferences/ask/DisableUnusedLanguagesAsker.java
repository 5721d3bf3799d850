/*
 * Decides when to suggest disabling unused languages, and shows that suggestion. searchIsPerformed
 * increments a PreferenceCounter. canAsk requires three things: a stored ask flag (true by
 * default), a Translater reporting that all languages are enabled, and a counter value greater
 * than three. ask shows the dialog and clears the flag, so the suggestion appears at most once.
 * The dialog's positive button opens TranslaterConfiguration for result, with its languages entry
 * opened straight away.
 */
package ru.lannotor.translater.preferences.ask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cz.galtavex.utils.preferences.PreferenceCounter;
import cz.galtavex.utils.preferences.PreferenceManaged;

import ru.lannotor.translater.R;
import ru.lannotor.translater.Translater;
import ru.lannotor.translater.preferences.TranslaterConfiguration;

public class DisableUnusedLanguagesAsker extends PreferenceManaged {
	PreferenceCounter searchWasPerformedCount;
	/**
	 * The comparison is strict, so at a count of 3 canAsk is still false and it first becomes true
	 * at 4.
	 */
	private final static int MIN_SEARCH_PERFORMED_TO_ASK_ABOUT_LANGUAGES_PREFRENCES = 3;
	private final static String KEY_DISABLE_UNUSED_LANGUAGES_NEED_TO_ASK = "disableUnusedLanguagesNeedToAsk";

	public DisableUnusedLanguagesAsker(Context context) {
		super(context);
		searchWasPerformedCount = new PreferenceCounter(context);
	}

	public boolean needToAsk(Translater translater) {
		// The flag defaults to true, so a fresh install asks as soon as all languages are enabled.
		return getPrefs().getBoolean(KEY_DISABLE_UNUSED_LANGUAGES_NEED_TO_ASK, true)
				&& translater.areAllLangaugesEnabled();
	}

	public boolean canAsk(Translater translater) {
		return needToAsk(translater)
				&& searchWasPerformedCount.getCounter() > MIN_SEARCH_PERFORMED_TO_ASK_ABOUT_LANGUAGES_PREFRENCES;
	}

	public void ask() {
		showDialog();
		// The flag is cleared as soon as the dialog is shown, whichever button the user presses.
		getPrefs().edit().putBoolean(KEY_DISABLE_UNUSED_LANGUAGES_NEED_TO_ASK, false).commit();
	}

	public void showDialog() {
		(new AlertDialog.Builder(getContext())).setTitle(R.string.main_disable_unused_languages)
				.setMessage(R.string.main_disable_unused_languages_message)
				.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.main_button_open_language_preferences, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getContext() is cast to Activity below, so this asker must be built with
						// an Activity context for this button to work.
						Intent languageSettingsIntent = new Intent(getContext(), TranslaterConfiguration.class);
						// This extra makes TranslaterConfiguration open its language preference on
						// start.
						languageSettingsIntent.putExtra(TranslaterConfiguration.INTENT_EXTRA_BOOLEAN_OPEN_LANGUAGES, true);
						((Activity) getContext()).startActivityForResult(languageSettingsIntent, TranslaterConfiguration.REQUEST_CODE_CHANGED_VALUES);
					}
				})
				.create()
				.show();
	}

	public void searchIsPerformed() {
		searchWasPerformedCount.inc();
	}
}
