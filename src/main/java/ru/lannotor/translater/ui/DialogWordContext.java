/*
 * A dialog for a clicked word. The constructor sets the dialog's layout and fills its language
 * spinner. Callers attach their own click listeners to the search, speak, copy and share buttons.
 * The word and language are read back out of the layout's text views, and the locale is built from
 * that language text.
 */
package ru.lannotor.translater.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import ru.lannotor.translater.InfoProvider;
import ru.lannotor.translater.R;

public class DialogWordContext extends Dialog {

	public DialogWordContext(Context context) {
		super(context);

		// This must come before loadLanguageSpinner and every findViewById call, because all the
		// views looked up by id live in this layout.
		setContentView(R.layout.dialog_translater_clicked_word);

		loadLanguageSpinner(context);
	}

	public void setOnTranslateButtonClick(View.OnClickListener onClickListener) {
		Button buttonSearch = (Button) findViewById(R.id.dialog_translater_start_search_button);
		buttonSearch.setOnClickListener(onClickListener);

	}

	public void setOnSpeakButtonClick(View.OnClickListener onSpeakButtonListener) {
		Button buttonSpeak = (Button) findViewById(R.id.dialog_translater_button_speak);
		buttonSpeak.setOnClickListener(onSpeakButtonListener);
	}

	public void setOnCopyButtonClick(View.OnClickListener onCopyButtonClick) {
		Button buttonCopy = (Button) findViewById(R.id.dialog_translater_button_copy);
		buttonCopy.setOnClickListener(onCopyButtonClick);
	}

	public void setOnShareButtonClick(View.OnClickListener onShareButtonClick) {
		Button buttonShare = (Button) findViewById(R.id.dialog_translater_button_share);
		buttonShare.setOnClickListener(onShareButtonClick);
	}

	public String getWordForDialog() {
		TextView dialogWord = (TextView) findViewById(R.id.dialog_translater_word_for_dialog);

		String textForDialog = dialogWord.getText().toString();

		return textForDialog;
	}

	public String getLanguageForDialog() {
		TextView dialogLanguageView = (TextView) this
				.findViewById(R.id.dialog_translater_language_for_dialog);

		// Returns null when the layout has no language view; getLocaleForDialogWord passes the
		// result straight to the Locale constructor.
		return dialogLanguageView != null ? dialogLanguageView.getText().toString() : null;
	}

	public Locale getLocaleForDialogWord() {
		// TODO test invalid case
		return new Locale(getLanguageForDialog());
	}

	/** fill the language spinner */
	public void loadLanguageSpinner(Context context) {
		// The spinner is found in the content view, so this depends on setContentView having run
		// first, as the constructor ensures.
		Spinner spinner = (Spinner) findViewById(R.id.dialog_translater_language_selection);
		InfoProvider.customizeSpinnerForLanguages(context, spinner, null, false);
	}

}
