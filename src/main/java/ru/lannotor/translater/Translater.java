/*
 * Runs the main translation screen: it reads a phrase and a language pair from the input field and
 * the spinner, passes them to a bound TranslaterFinderService, and shows what the service reports.
 * onCreate sets up fields, then views, then starts and binds the service; onServiceConnected
 * builds the result list, restores the service state and may start a search from the launching
 * intent's extras. Each search goes through findTranslate, which also records history. A
 * ResultEvent broadcast or onResume makes loadCurrentStateAction read the service state and then
 * display results, show an error dialog or restart the search. currentLanguagePair, the History
 * object and the sentence-mode preference are shared by nearly every handler, and dialogs get
 * their per-show data through showDialog(int, Object) and onPrepareDialog.
 */
package ru.lannotor.translater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import cz.galtavex.android.ads.AskBuySupportApplicationDialog;
import cz.galtavex.android.ads.ISupportApplicationDialog;
import cz.galtavex.android.tools.ad.AdsActivity;
import cz.galtavex.utils.dialog.NewInApplication;
import cz.galtavex.utils.dialog.RateAppSingleShowDialog;
import cz.galtavex.utils.dialog.ShareAppSingleShowDialog;
import cz.galtavex.utils.dialog.ShowOnCount;
import cz.galtavex.utils.intent.IntentTools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.lannotor.translater.ad.SupportApplicationShowDecider;
import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.HistorySearchItem;
import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.database.QueryTask;
import ru.lannotor.translater.history.History;
import ru.lannotor.translater.preferences.LastLaunchConfig;
import ru.lannotor.translater.preferences.TextToSpeechPreferenceManager;
import ru.lannotor.translater.preferences.TranslaterConfiguration;
import ru.lannotor.translater.preferences.ask.DisableUnusedLanguagesAsker;
import ru.lannotor.translater.translated_word.BigTranslatedPhrase;
import ru.lannotor.translater.translated_word.SuggestedWordsView;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordArrayAdapter;
import ru.lannotor.translater.translated_word.TranslatedWordArrayAdapterWithAddButton;
import ru.lannotor.translater.ui.DialogWordContext;
import ru.lannotor.translater.ui.SearchButton;
import ru.lannotor.translater.ui.TextToggleButton;
import ru.lannotor.translater.utils.SpinnerHelper;
import ru.lannotor.translater.utils.StringHelp;

public class Translater extends AdsActivity {

	private static final String TAG = "Translater";
	/**
	 * These three extras are read each time the service connection is made. A search starts only
	 * when both the word and the language pair are present, and a missing sentence-mode flag reads
	 * as false, which means word mode.
	 */
	public static final String INTENT_EXTRA_WORD = "Translater.word";
	public static final String INTENT_EXTRA_LANGUAGE = "Translater.language";
	public static final String INTENT_EXTRA_USE_SENTENCE_MODE = "Translater.sentence.mode";

	private DisableUnusedLanguagesAsker disableUnusedLanguageAsker;

	private ISupportApplicationDialog supportApplicationDialog;

	private SupportApplicationShowDecider supportApplicationShowDecider;

	private static final String APP_TYPE_AD_FREE = "ad_free";

	private static final String APP_TYPE_AD_FULL = "ad_full";

	public static final String PACKAGE_PAID_APP = "ru.lannotor.translater_paid";

	/**
	 * Stores translations and helps to save them on device
	 */
	private DatabaseHelper mDatabaseHelper;

	/**
	 * These are the default shared preferences of the application. isSentenceMode reads the
	 * search-mode flag from them, onKeyDown reads the back-button option and askAboutTTSInstall
	 * reads the ask-later option.
	 */
	private SharedPreferences mSettings;

	/**
	 * The dialog ids below go to showDialog and are built in onCreateDialog. Each id must stay
	 * distinct, because the activity keeps one managed dialog per id.
	 */
	public static final int DIALOG_ERROR_TRANSLATE_SERVICE_IS_TEMPORARY_UNAVAILBALE = 4;

	private static final int DIALOG_ON_LICENSE_CHECK_FAILURE = 5;

	private static final int DIALOG_ON_LICENSE_CHECK_ERROR = 6;

	/**
	 * current language pair
	 */
	private String currentLanguagePair = "cz-ru";

	public static final int DIALOG_ADD_NEW_WORD_TO_DICTIONARY = 1;

	public static final int DIALOG_ERROR_DURING_SEARCH = 2;

	public static final int DIALOG_WORD_CONTEXT_MENU = 3;

	/**
	 * ListView of translations (results of searches)
	 */
	private ListView mTranslatesListView = null;

	/**
	 * Button for search translation by entered words
	 */
	private SearchButton mSearchButton = null;

	private TextToggleButton mModeSwitchButton = null;

	private SuggestedWordsView mSuggestedWordsView = null;

	/**
	 * This starts as the result of isFullType and is set back to false when either licence dialog
	 * is created. While it is true, showSupportApplicationDialog never shows anything.
	 */
	private boolean mAdFreeVersion = false;

	/**
	 * This stays null until the add-word dialog is first created. It is kept so that
	 * loadAddWordDialogSpinner can refill the dialog's spinner after the language settings change.
	 */
	private Dialog mAddNewWordDialog;

	/**
	 * Client onClick() on "Try again"
	 */
	private DialogInterface.OnClickListener onClickRetrySearch = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// A retry searches again with whatever the input field and currentLanguagePair hold
			// now, and findTranslate records it in history again.
			Translater.this.findTranslate();
		}

	};

	/**
	 * Client onClick() on swap translate direction button
	 */
	private View.OnClickListener onReverseLanguageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Translater.this.reverseCurrentLanguge();
		}
	};

	/**
	 * Client onClick() on translation row
	 */
	private AdapterView.OnItemClickListener onTranslatedWordItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			TranslatedWord clickedWord = (TranslatedWord) parent.getItemAtPosition(position);
			// Rows holding a BigTranslatedPhrase ignore taps completely.
			if (!(clickedWord instanceof BigTranslatedPhrase)) {
				// A row with no translations is handled as a word to look up. It is searched with
				// the language pair of the last result, and nothing happens when no service is
				// bound.
				if (clickedWord.getTranslations().length == 0) {
					if (finderService != null) {
						String languagePair = finderService.getLastResultLanguagePair();
						startSearchFor(clickedWord.getTranslatedWord(), languagePair);
					}
				} else {
					// A row that has translations opens the add-to-dictionary dialog, prefilled
					// with the row's word and translations (see onPrepareDialog).
					new DialogAddTranslatedWordSetter(clickedWord).show();
				}
			}
		}
	};

	/**
	 * Client onCancel()
	 */
	private DialogInterface.OnCancelListener onCancelError = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

			if (finderService != null) {
				// Cancelling the error dialog reports back to the service through setDone. This
				// happens only if the service is still bound.
				finderService.setDone();
			}
		}
	};

	private AdapterView.OnItemSelectedListener onLanguageSelectionListener = new AdapterView.OnItemSelectedListener() {

		/**
		 * This flag is here because when Translater first created
		 * onItemSelected fired with pos == 0
		 */
		boolean isFirstTimeFired = true;

		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {

			// The first callback is swallowed and leaves currentLanguagePair untouched.
			// loadLanguageSpinner sets the pair directly instead.
			if (isFirstTimeFired) {
				isFirstTimeFired = false;
			} else {
				// Any later change of selection stores the new pair and searches at once, and that
				// search is also added to history.
				currentLanguagePair = (String) adapter.getItemAtPosition(pos);

				findTranslate();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	};

	private Spinner mLanguageSpinner;

	private View.OnKeyListener onTranslateInputKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			boolean result = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				// The press searches; the release is only consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					findTranslate();
					supportApplicationShowDecider.onSearchClicked();
					showSupportApplicationDialog();
				}
				// Both the press and the release of Enter are consumed. Because of this, Enter in
				// the multi-line sentence-mode input starts a search and never inserts a line
				// break.
				result = true;
				break;
			}

			return result;
		}

	};

	private View.OnClickListener onSearchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// This cast requires that the listener is attached only to the SearchButton, which
			// initSearchButton does.
			SearchButton searchButton = (SearchButton) v;

			// The button toggles before onClick, so isInSearch() holds the new state: false means a
			// running search was pressed and is cancelled, true starts a new one.
			if (!searchButton.isInSearch()) {
				// Button was pressed during search, cancel search
				if (finderService != null) {
					finderService.stopSearch();
				}
				setIsTranslationInSearch(false);
			} else {
				EditText input = getInputField();
				// With empty input nothing is searched, so the button is put back into its ready
				// state right away.
				if (input.getText().toString().length() == 0) {
					searchButton.setInSearch(false);
				} else {

					// The asker is told about a search only while needToAsk holds, and ask() runs
					// only if canAsk also holds. An empty input never reaches this point.
					if (disableUnusedLanguageAsker.needToAsk(Translater.this)) {
						disableUnusedLanguageAsker.searchIsPerformed();
						if (disableUnusedLanguageAsker.canAsk(Translater.this)) {
							disableUnusedLanguageAsker.ask();
						}
					}

					findTranslate();

					// The decider is told about the click before showSupportApplicationDialog asks
					// needToShow, so this search is counted in that decision.
					supportApplicationShowDecider.onSearchClicked();
					showSupportApplicationDialog();
				}
			}
		}
	};

	private View.OnClickListener onTranslateClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TextView clickedWord = (TextView) v;

			String word = clickedWord.getText().toString();

			String languageForWord = null;

			Map<String, String> dataForDialog = new HashMap<String, String>();
			if (finderService != null) {
				String languagePair = finderService.getLastResultLanguagePair();
				// The tapped text is a translation, so the pair of the last result is reversed.
				// Its first language is then the language of the tapped word, which is used for
				// speech and as the dialog's default pair.
				languagePair = StringHelp.reverseLanguagePair(languagePair);

				if (languagePair != null) {
					languageForWord = StringHelp.getFirstLanguageFromLanguagePair(languagePair);
					dataForDialog.put(KEY_DIALOG_WORD_CONTEXT_MENU_DEFAULT_LANGUAGE_PAIR, languagePair);
				}
			}

			dataForDialog.put(KEY_DIALOG_WORD_CONTEXT_MENU_WORD, word);

			if (languageForWord != null) {
				dataForDialog.put(KEY_DIALOG_WORD_CONTEXT_MENU_LANGUAGE_FOR_SPEAK, languageForWord);
			}

			// The map is stored in mDialogWordContextMenuData before the dialog is shown.
			// onPrepareDialog reads the word, the speak language and the default pair from it.
			showDialog(DIALOG_WORD_CONTEXT_MENU, dataForDialog);
		}

	};

	/**
	 * Wraps one TranslatedWord so that a later show() opens the add-to-dictionary dialog prefilled
	 * with that word.
	 */
	public class DialogAddTranslatedWordSetter {

		private TranslatedWord mWordForDialog;

		public DialogAddTranslatedWordSetter(TranslatedWord word) {

			mWordForDialog = word;
		}

		public void show() {

			showDialog(DIALOG_ADD_NEW_WORD_TO_DICTIONARY, mWordForDialog);
		}
	}

	private TextToggleButton.OnStateChangedListener onModeSwitchListener = new TextToggleButton.OnStateChangedListener() {
		@Override
		public void onChanged(Button button, boolean isCheckedNow) {

			// The preference is written first because updateInputFieldByMode, findTranslate and
			// the adapter choice all read the mode back through isSentenceMode.
			setSearchModeInPreferences(isCheckedNow);
			updateInputFieldByMode();
			findTranslate();
		}
	};

	/**
	 * showDialog sets this, and onPrepareDialog uses it once and then clears it. Because of that,
	 * opening the add dialog from the menu afterwards shows empty fields.
	 */
	private TranslatedWord mDialogTranslatedWord = null;

	/**
	 * This is null before binding and after a disconnect. Most callers check it for null and do
	 * nothing, or reset the search indicator, when it is null.
	 */
	private TranslaterFinderService finderService = null;
	private ServiceConnection onService = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {

			// The cast holds only for the LocalBinder the service returns when it is bound from
			// this process.
			TranslaterFinderService.LocalBinder binder = (TranslaterFinderService.LocalBinder) rawBinder;
			finderService = binder.getService();
			// The adapter has to exist before the state is loaded, because displayTranslation
			// skips all its work while the list has no adapter.
			loadTranslatesList();
			loadCurrentStateAction(true);

			// @todo: Move this code into xml layout
			View emptyList = findViewById(R.id.main_translater_list_view_empty);
			// The placeholder view used as the list's empty view is hidden once the service is
			// bound.
			emptyList.setVisibility(View.GONE);

			// @todo: Ugly, move this code from this method
			Intent intent = getIntent();
			// The launch intent is read again every time a connection is made, so a reconnect
			// repeats the intent's search.
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					String wordToSearch = extras.getString(INTENT_EXTRA_WORD);
					String languagePairToSearch = extras.getString(INTENT_EXTRA_LANGUAGE);
					if (wordToSearch != null && languagePairToSearch != null) {
						boolean useSentenceMode = extras.getBoolean(INTENT_EXTRA_USE_SENTENCE_MODE);
						// The mode is set silently so that onModeSwitchListener does not start a
						// search of its own before startSearchFor runs.
						selectSentenceModeSilently(useSentenceMode);
						startSearchFor(wordToSearch, languagePairToSearch);
					}
				}

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			finderService = null;
		}
	};

	private BroadcastReceiver finderServiceRecevier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("ru.lannotor.translater.TranslaterFinderService.ResultEvent")) {
				// Passing false leaves the input field as the user left it, and only the result
				// list and the indicators are refreshed.
				boolean replaceFieldsValues = false;
				loadCurrentStateAction(replaceFieldsValues);
			}
		}
	};

	/**
	 * Saves a dictionary entry from the add-word dialog. The insert runs as a queued database
	 * task, and the dialog closes without waiting for it.
	 */
	private class OnAddNewTranslationListener implements View.OnClickListener {

		private Dialog dialog;

		public OnAddNewTranslationListener(Dialog dialog) {

			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {

			// The three values are read when the button is clicked, so the task works on a
			// snapshot of the dialog's fields.
			final String word = ((EditText) dialog.findViewById(R.id.add_word_dialog_new_word_input)).getText().toString();
			final String translations = ((EditText) dialog.findViewById(R.id.add_word_dialog_new_translations_input)).getText().toString();
			final String language = (String) ((Spinner) dialog.findViewById(R.id.add_word_dialog_language_selector)).getSelectedItem();

			// QueryManager runs the task later at medium priority. speakToDatabase holds the
			// database work.
			QueryManager.addQueryTask(new QueryTask(QueryTask.PRIORITY_MEDIUM) {
				// A weak reference is used so the queued task does not keep the activity alive. If
				// the activity is already gone, no toast is shown.
				final WeakReference<Activity> mActivity = new WeakReference<Activity>(Translater.this);

				@Override
				public void speakToDatabase() {

					Toast infoToast = null;

					// Any exception from the insert selects the failure toast; otherwise the
					// success toast is chosen below.
					try {
						mDatabaseHelper.insertNewTranslationToDictionary(word, translations, language);
					} catch (Exception e) {
						infoToast = Toast.makeText(Translater.this, R.string.translater_add_new_word_to_dict_fail, Toast.LENGTH_SHORT);
					}

					if (infoToast == null) {
						infoToast = Toast.makeText(Translater.this, R.string.translater_add_new_word_to_dict_success, Toast.LENGTH_SHORT);
					}

					if (mActivity != null) {
						Activity activity = mActivity.get();
						if (activity != null) {
							final Toast finalInfoToast = infoToast;
							// The toast is shown through runOnUiThread because speakToDatabase is
							// called by the queue and not by a click handler.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									finalInfoToast.show();
								}
							});
						}
					}
				}
			});

			// The dialog is cancelled right after queueing, before the insert has finished.
			dialog.cancel();
		}
	}

	/**
	 * These map keys are shared by the two word-tap listeners, onCreateDialog and onPrepareDialog.
	 */
	private static final String KEY_DIALOG_WORD_CONTEXT_MENU_DEFAULT_LANGUAGE_PAIR = "lang_def";

	private static final String KEY_DIALOG_WORD_CONTEXT_MENU_WORD = "word";

	private static final String KEY_DIALOG_WORD_CONTEXT_MENU_LANGUAGE_FOR_SPEAK = "lang";

	public boolean areAllLangaugesEnabled() {
		// Only the counts are compared. For example, a spinner with 6 entries against 6 supported
		// languages returns true.
		return mLanguageSpinner.getCount() == InfoProvider.getAllSupportedLanguages().size();
	}

	private void updateInputFieldByMode() {
		// Sentence mode shows three visible lines and lets the field wrap its height. Word mode
		// below forces a single line that fills the row's height, and both modes use layout weight
		// 2.
		if (isSentenceMode()) {
			getInputField().setTransformationMethod(null);
			getInputField().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			getInputField().setLines(3);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
			getInputField().setLayoutParams(layoutParams);

		} else {
			getInputField().setTransformationMethod(new SingleLineTransformationMethod());
			getInputField().setInputType(InputType.TYPE_CLASS_TEXT);
			getInputField().setLines(1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 2);

			getInputField().setLayoutParams(params);
		}
	}

	/**
	 * Sets search text in input view, and set searchLanguagePair for spinner.
	 * 
	 * @param String word
	 * @param String searchLanguagePair
	 */
	public void startSearchFor(String word, String searchLanguagePair) {
		boolean addToHistory = true;
		startSearchFor(word, searchLanguagePair, addToHistory);
	}

	/**
	 * Same as {@link Translater#startSearchFor(String, String)}, but allows to select should search be added in history
	 * 
	 * @param String word
	 * @param String searchLanguagePair
	 * @param boolean addToHistory
	 */
	public void startSearchFor(String word, String searchLanguagePair, boolean addToHistory) {
		// A null word does nothing at all, so neither the pair nor history changes.
		if (word != null) {
			EditText inputView = (EditText) findViewById(R.id.entry);
			inputView.setText(word);

			if (searchLanguagePair != null) {
				// When history is not being recorded, the spinner's listener is detached for the
				// change, so changing the selection cannot start a second search that would be
				// recorded.
				selectLanguage(searchLanguagePair, !addToHistory);
			}

			setRightInputFocus();
			// The search uses currentLanguagePair. selectLanguage updates that field only when the
			// spinner actually holds the pair.
			findTranslate(addToHistory);
		}
	}

	/** sets focus where focus belongs */
	private void setRightInputFocus() {
		// Clearing focus and requesting it again puts focus back on the input after button taps or
		// dialogs have taken it.
		getInputField().clearFocus();
		getInputField().requestFocus(View.FOCUS_RIGHT);
	}

	private void findTranslate() {
		boolean addToHistory = true;
		findTranslate(addToHistory);
	}

	private void findTranslate(boolean addToHistory) {
		if (finderService != null) {
			String wordToTranslate = getCurrentInput();
			// Empty input does nothing here: the search indicator is not touched and history gets
			// no entry.
			if (wordToTranslate.length() != 0) {
				setIsTranslationInSearch(true);
				// The pair is passed as it is now. Later changes to currentLanguagePair do not
				// affect a search that is already running.
				finderService.startSearch(wordToTranslate, currentLanguagePair);
				// Each recorded search is written twice: persistSearchEvent stores the event, and
				// putIntoHistory feeds the in-memory back stack that the back button pops.
				if (addToHistory) {
					history.persistSearchEvent(wordToTranslate, currentLanguagePair);
					history.putIntoHistory(wordToTranslate, currentLanguagePair);
					updateHistoryBackButtonState();
				}
			}
		} else {
			// Without a bound service no search can start, so the button goes back to its ready
			// state.
			setIsTranslationInSearch(false);
		}

	}

	private String getCurrentInput() {

		Editable inputedEditable = getInputField().getText();
		String wordToTranslate = inputedEditable.toString();

		return wordToTranslate;
	}

	/**
	 * The view is looked up again on every call instead of being cached.
	 */
	private EditText getInputField() {

		EditText inputEditText = (EditText) findViewById(R.id.entry);
		return inputEditText;
	}

	private void displayTranslation() {

		// The list is only touched while the service is bound, but the indicator reset at the end
		// always runs.
		if (finderService != null) {
			List<TranslatedWord> lastResultList = finderService.getLastResultList();
			TranslatedWordArrayAdapter adapter = (TranslatedWordArrayAdapter) mTranslatesListView.getAdapter();
			if (adapter != null) {
				// The instanceof checks pick out an adapter that does not match the current mode:
				// sentence mode wants a plain adapter, word mode wants the one with the add
				// button. Because the subclass also passes the first check, any adapter is rebuilt
				// whenever sentence mode is off.
				if ((adapter instanceof TranslatedWordArrayAdapter && !isSentenceMode()) || (adapter instanceof TranslatedWordArrayAdapterWithAddButton && isSentenceMode())) {
					TranslatedWordArrayAdapter newAdapter = createTranslatedWordAdapterForCurrentMode(lastResultList);
					mTranslatesListView.setAdapter(newAdapter);
					adapter = newAdapter;
				}

				List<TranslatedWord> currentResultList = adapter.getWords();
				// The lists are compared by identity, so the adapter is refilled only when the
				// service hands out a different list object.
				if (lastResultList != currentResultList) {
					adapter.setWords(lastResultList);
				}

				// The count after refilling decides which empty-result or found-result handling
				// runs.
				if (adapter.getCount() == 0) {
					onNoTranslationsWereFound();
				} else {
					onTranslationsWereFound();
				}

			}
		}
		// This resets the search button and background even when no service or adapter was
		// available.
		setIsTranslationInSearch(false);
		setRightInputFocus();
	}

	/**
	 * Try to handle situation when there were a results after last search.
	 */
	private void onTranslationsWereFound() {

		// When results were found the suggestions are hidden but still take up their space.
		mSuggestedWordsView.setVisibility(View.INVISIBLE);

	}

	private void onNoTranslationsWereFound() {

		// notify user about search mode
		if (!isSentenceMode() && getCurrentInput().length() != 0) {
			findViewById(R.id.main_try_sentence_mode_button).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.main_try_sentence_mode_button).setVisibility(View.GONE);
		}

		// No null check is needed on the service, because this method is reached only from
		// displayTranslation inside its service-not-null branch.
		String lastSearchString = finderService.getLastSearchPhrase();
		// The phrase is split on each single whitespace character. For example, "dobrý den" gives
		// 2 parts and shows suggestions, "jak se máš" gives 3 and hides them, and "a  b" with two
		// spaces also gives 3 because of the empty token.
		if (lastSearchString != null && lastSearchString.split("\\s").length <= 2) {
			String[] suggestions = finderService.getLastCorrectionSuggestions();

			mSuggestedWordsView.setSuggestions(suggestions);
			mSuggestedWordsView.setVisibility(View.VISIBLE);
		} else {
			mSuggestedWordsView.setVisibility(View.INVISIBLE);
		}

	}

	private void displayTranslation(String searchPhrase, String language) {
		EditText input = getInputField();
		// Unlike the no-argument form, this overwrites the input with the searched phrase before
		// showing its results.
		input.setText(searchPhrase);

		// The spinner's listener stays attached here, so a change of selection also starts a
		// search.
		selectLanguage(language);

		displayTranslation();
	}

	/**
	 * If language contains in spinner available values, selects it
	 * 
	 * @param String language
	 */
	private void selectLanguage(Spinner languageSelector, String language) {
		// This form keeps the listener attached, so its callback runs on a change of selection.
		boolean notInvokeOnItemSelected = false;
		selectLanguage(languageSelector, language, notInvokeOnItemSelected);
	}

	private String selectLanguage(Spinner languageSelector, String language, boolean notInvokeOnItemSelcted) {
		String selectedResult = null;
		if (languageSelector != null) {

			// The listener is saved first so that the very same instance is put back after the
			// silent selection.
			AdapterView.OnItemSelectedListener listenerToSilence = languageSelector.getOnItemSelectedListener();

			if (notInvokeOnItemSelcted) {
				languageSelector.setOnItemSelectedListener(null);
			}

			// The result of SpinnerHelper is handed back, and only the main-spinner caller uses it
			// to update currentLanguagePair.
			selectedResult = SpinnerHelper.selectString(languageSelector, language);

			if (notInvokeOnItemSelcted) {
				languageSelector.setOnItemSelectedListener(listenerToSilence);
			}
		}
		return selectedResult;
	}

	private void selectLanguage(String language, boolean notInvokeOnItemSelected) {
		Spinner languageSelector = (Spinner) findViewById(R.id.languageSelector);
		String selectedResult = selectLanguage(languageSelector, language, notInvokeOnItemSelected);

		// Only the main spinner sets currentLanguagePair, and only when it really contains the
		// requested pair; an unknown pair leaves it untouched.
		if (selectedResult != null) {
			this.currentLanguagePair = selectedResult;
		}
	}

	private void selectLanguage(String language) {
		boolean notInvokeOnItemSelected = false;
		selectLanguage(language, notInvokeOnItemSelected);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The order matters. initUIelements uses the views found in initPrivateFields, and
		// initTranslatesList and initSwitchModeButton throw if those are null. initAndroidElements
		// comes last because the service callback uses the list view.
		initPrivateFields();
		initUIelements();
		initAndroidElements();

		// Ads are turned off only when both the type resource and the package name mark the paid
		// build.
		if (isFullType()) {
			disableAds();
		}

		// Each helper counts launches through ShowOnCount. It is handed 13 for the rate dialog and
		// 30 for the share dialog.
		showAppRate();
		showAppShare();
		showWhatNew();
	}

	private void initSuggestedWordsView() {

		// Taps on a suggested word go to onSuggestionClick.
		mSuggestedWordsView.setOnSuggestionTouchListener(onSuggestionClick);
	}

	private View.OnClickListener onSuggestionClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final TextView clickedWord = (TextView) v;

			String word = clickedWord.getText().toString();
			// The spinner is set straight to the last result's pair. The listener stays attached
			// for this change.
			selectLastResultLanguage();
			// A null pair makes startSearchFor leave the spinner as it was just set.
			String searchLanguagePair = null;
			startSearchFor(word, searchLanguagePair);
		}
	};

	private View.OnClickListener onWordClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TextView clickedWord = (TextView) v;

			String word = clickedWord.getText().toString();
			// Source-word taps strip a trailing short bracketed abbreviation before the word is
			// shown or searched.
			word = removeAbbreviation(word);

			String languageForWord = null;

			Map<String, String> dataForDialog = new HashMap<String, String>();
			if (finderService != null) {
				// Here the pair is not reversed, because the tapped word is in the source language
				// of the last result. Compare onTranslateClick.
				String languagePair = finderService.getLastResultLanguagePair();
				if (languagePair != null) {
					languageForWord = StringHelp.getFirstLanguageFromLanguagePair(languagePair);
					dataForDialog.put(KEY_DIALOG_WORD_CONTEXT_MENU_DEFAULT_LANGUAGE_PAIR, languagePair);
				}
			}

			dataForDialog.put(KEY_DIALOG_WORD_CONTEXT_MENU_WORD, word);

			if (languageForWord != null) {
				dataForDialog.put(KEY_DIALOG_WORD_CONTEXT_MENU_LANGUAGE_FOR_SPEAK, languageForWord);
			}

			showDialog(DIALOG_WORD_CONTEXT_MENU, dataForDialog);
		}

		/**
		 * If phrase contains abbreviation like 'word [abbr.]' - returns phrase without abbr
		 * 
		 * @param phraseWithAbbreviation
		 * @return
		 */
		private String removeAbbreviation(String phraseWithAbbreviation) {
			if (phraseWithAbbreviation != null) {
				// Only the last '[' and the last ']' are looked at.
				int abbreviationStart = phraseWithAbbreviation.lastIndexOf("[");
				int abbreviationEnd = phraseWithAbbreviation.lastIndexOf("]");

				// For example, "house [n.]" has '[' at 6 and ']' at 9, a difference of 3, so the
				// result is substring(0, 5), which is "house" with the space also dropped. "word
				// [abbrev]" differs by 7 and is returned unchanged.
				if (abbreviationEnd != -1 && abbreviationStart != -1 && (abbreviationEnd - abbreviationStart) < 5) { // 5 is a
					// constant suppose that abbreviation may produce no more than 5 chars
					phraseWithAbbreviation = phraseWithAbbreviation.substring(0, abbreviationStart - 1);
				}
			}
			return phraseWithAbbreviation;
		}

	};

	private void initPrivateFields() {

		mLanguageSpinner = (Spinner) findViewById(R.id.languageSelector);

		disableUnusedLanguageAsker = new DisableUnusedLanguagesAsker(this);

		// mSettings must be set before SupportApplicationShowDecider is built below, because the
		// decider is given it.
		mSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// For the paid build, this starts the licence check while the activity is still being
		// created.
		checkApplicationType();
		mSearchButton = (SearchButton) findViewById(R.id.Translater_button_search);
		mSuggestedWordsView = (SuggestedWordsView) findViewById(R.id.main_view_suggestions);
		mTranslatesListView = (ListView) findViewById(R.id.translates);
		mDatabaseHelper = new DatabaseHelper(this);
		mModeSwitchButton = (TextToggleButton) findViewById(R.id.main_button_mode_switch);

		// History is built after the DatabaseHelper it is given.
		history = new History(getApplicationContext(), mDatabaseHelper);

		// The decider and the dialog are created here and used by every search and back-button
		// handler through showSupportApplicationDialog.
		supportApplicationShowDecider = new SupportApplicationShowDecider(this, mSettings);
		supportApplicationDialog = new AskBuySupportApplicationDialog(this, PACKAGE_PAID_APP);

		// This starts the TTS data check, whose answer arrives in onActivityResult. Until then
		// mTextToSpeech is null.
		onCreateTextToSpeech();
	}

	private TextToSpeech mTextToSpeech;
	/**
	 * Request code 2 answers the TTS data check. The settings screen uses request code 1.
	 */
	public static final int TTS_DATA_CHECK_CODE = 2;

	private void initUIelements() {

		// The language spinner is loaded last, and that load sets currentLanguagePair from the
		// saved or shown selection.
		initInputView();

		initAds();

		initButtons();

		initTranslatesList();

		initSuggestedWordsView();

		loadLanguageSpinner();
	}

	private void initAndroidElements() {

		// The receiver is registered before the service is started, so a result event sent after
		// this point is not missed.
		registerBroadcastListeners();

		// The service is both started and bound, so it keeps running when onDestroy unbinds it.
		startService(new Intent(this, TranslaterFinderService.class));
		bindService(new Intent(this, TranslaterFinderService.class), onService, Context.BIND_AUTO_CREATE);

		startService(new Intent(this, NotificationService.class));

	}

	/**
	 * Initializes mTranslatesListView - that displays translations(results) of searches.
	 */
	private void initTranslatesList() {

		// These checks stop early if the layout lacks the expected view, instead of failing later
		// in a listener.
		if (mTranslatesListView == null) {
			throw new IllegalStateException("mTranslatesListView is null");
		}

		mTranslatesListView.setOnItemClickListener(onTranslatedWordItemClick);
		mTranslatesListView.setEmptyView(findViewById(R.id.main_translater_list_view_empty));

		// This button is shown only by onNoTranslationsWereFound, and tapping it switches to
		// sentence mode.
		findViewById(R.id.main_try_sentence_mode_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switchToSentenceMode();
			}
		});

	}

	/**
	 * Sets handlers {@link Button} probably has
	 */
	private void initButtons() {

		initReverseButton();
		initSwitchModeButton();
		initSearchButton();
		initHistoryBackButton();
	}

	private void initHistoryBackButton() {

		Button historyBackButton = getHistoryBackButton();
		historyBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popLastSearch();
			}
		});

		// The back button's enabled state is set once the in-memory history is available.
		updateHistoryBackButtonState();
	}

	private Button getHistoryBackButton() {

		Button historyBackButton = (Button) findViewById(R.id.main_button_history_back);
		return historyBackButton;
	}

	/**
	 * Add listener onSearchClickListener for searchButton
	 */
	private void initSearchButton() {

		mSearchButton.setOnClickListener(onSearchClickListener);
	}

	/**
	 * Adds onClick() listener on swap languages button
	 */
	private void initReverseButton() {
		Button reverseButton = (Button) findViewById(R.id.main_button_language_switch);
		reverseButton.setOnClickListener(onReverseLanguageClick);
	}

	/**
	 * When Enter is pressed on input view - search translate. Touching the cross clears the input.
	 */
	private void initInputView() {

		final EditText entry = getInputField();
		// Enter in the input field searches through onTranslateInputKeyListener.
		entry.setOnKeyListener(onTranslateInputKeyListener);

		// The returned drawable is used only for its width in the hit test below. Later calls to
		// addCrossToInput set new drawables of the same resource.
		final Drawable x = addCrossToInput(entry);
		entry.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				boolean result = false;
				// Slot 2 is the right drawable. hideCrossInInput empties it during a search, so
				// touches then pass through.
				if (entry.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Only a press on the right edge clears the text. For example, with a
						// width of 480, right padding of 10 and an icon 24 wide, x must be above
						// 446. Only such a press is consumed.
						if (event.getX() > entry.getMeasuredWidth() - entry.getPaddingRight() - x.getIntrinsicWidth()) {
							entry.setText("");
							result = true;
						}
					}
				}

				return result;
			}
		});
	}

	private void hideCrossInInput() {

		// Removing all compound drawables also turns off the touch-to-clear area.
		getInputField().setCompoundDrawables(null, null, null, null);
	}

	private Drawable addCrossToInput(final EditText entry) {
		Drawable x = getResources().getDrawable(R.drawable.ic_cross_micro);
		// Bounds are set by hand because setCompoundDrawables draws nothing for a drawable whose
		// bounds are empty.
		x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
		entry.setCompoundDrawables(null, null, x, null);
		return x;
	}

	private AdView getAdView() {

		return (AdView) findViewById(R.id.ad);
	}

	/**
	 * Checks is full and paid application downloaded.
	 */
	private void checkApplicationType() {

		mAdFreeVersion = isFullType();

		if (mAdFreeVersion) {
			checkLicense();
		}
	}

	private boolean isFullType() {

		// Both conditions must hold. A build that is marked ad-free but has another package name
		// counts as not full.
		return getString(R.string.general_type).equals(APP_TYPE_AD_FREE) && getPackageName().equals(PACKAGE_PAID_APP);

	}

	private void showAppShare() {
		ShareAppSingleShowDialog shareDialog = new ShareAppSingleShowDialog(this, UNIQUE_APP_SHARE_DIALOG_ID, getString(R.string.app_name), getPackageName());

		// ShowOnCount is given 30 here as the count for the share dialog.
		int askOnThisCount = 30;
		ShowOnCount count = new ShowOnCount(this, shareDialog, askOnThisCount);
		count.showOrIncreaseCount();
	}

	private void showAppRate() {
		RateAppSingleShowDialog rateDialog = new RateAppSingleShowDialog(this, UNIQUE_APP_RATE_DIALOG_ID, getPackageName());
		// The rate dialog is given 13, so it is asked about earlier than sharing.
		int askOnThisCount = 13;

		ShowOnCount count = new ShowOnCount(this, rateDialog, askOnThisCount);
		count.showOrIncreaseCount();
	}

	/**
	 * These ids keep the three single-show dialogs apart, so each one is recorded separately as
	 * shown.
	 */
	private static final int UNIQUE_WHAT_NEW_DIALOG_ID = 127;
	private static final int UNIQUE_APP_RATE_DIALOG_ID = 128;
	private static final int UNIQUE_APP_SHARE_DIALOG_ID = 129;

	public void showWhatNew() {
		NewInApplication dialog = new NewInApplication(this, UNIQUE_WHAT_NEW_DIALOG_ID, R.string.dialog_whatnew_message);
		dialog.setNewFeaturesTitleId(R.string.dialog_whatnew_title);
		dialog.setCloseButtonResourceId(R.string.dialog_whatnew_close);

		// singleShow is used so that this dialog is shown only once for its id.
		dialog.singleShow();
	}

	public void initSwitchModeButton() {
		if (mModeSwitchButton == null) {
			throw new IllegalStateException("mModeSwitchButtons can't be null");
		}

		// The two labels are given in the order sentence mode first, then words.
		mModeSwitchButton.setToggleText(R.string.translater_button_label_mode_sentences, R.string.translater_button_label_mode_words);
		// Sets listener which executes when mode is changed
		mModeSwitchButton.setOnChangedStateListener(onModeSwitchListener);
		// Restore last mode
		mModeSwitchButton.setIsChecked(isSentenceMode());
	}

	private void switchToSentenceMode() {
		// performClick goes through the same listener path as a tap, so the mode is saved and a
		// search runs.
		if (!mModeSwitchButton.isSelected()) {
			mModeSwitchButton.performClick();
		}
	}

	private boolean isSentenceMode() {

		String isGoogleSearchStateKey = getString(R.string.preferences_key_general_is_big_phrase_search_mode);
		// The preference defaults to false, so the app starts in word mode until the mode is
		// switched.
		return mSettings.getBoolean(isGoogleSearchStateKey, false);

	}

	private void onCreateTextToSpeech() {
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		try {
			// If no activity answers the check, the exception is only logged. mTextToSpeech then
			// stays null and the speak button stays hidden.
			startActivityForResult(checkIntent, TTS_DATA_CHECK_CODE);
		} catch (ActivityNotFoundException e) {

			Log.d(TAG, "onCreateTextToSpeech()", e);

			// Do Nothing
		}
	}

	/**
	 * Unregisters all registered receivers.
	 */
	private void unregisterBroadcastListeners() {

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and swallowing it lets this run even when registration did not happen.
		if (finderServiceRecevier != null) {
			try {
				unregisterReceiver(finderServiceRecevier);
			} catch (IllegalArgumentException e) {
				// Ignore
			}
		}

	}

	private void registerBroadcastListeners() {

		registerReceiver(finderServiceRecevier, new IntentFilter("ru.lannotor.translater.TranslaterFinderService.ResultEvent"));
	}

	@Override
	protected void onPause() {

		super.onPause();

		// While the activity is paused no result broadcasts are handled. onResume reads the
		// service state instead.
		unregisterBroadcastListeners();

		// The database helper is closed and history is saved on every pause. onResume restores
		// history.
		mDatabaseHelper.close();
		history.storeInmemoryHistoryIntoPreferences();

	}

	@Override
	protected void onStop() {

		// The selected pair and the input text are saved here, and loadLanguageSpinner restores
		// the pair on the next start.
		LastLaunchConfig lastLaunchConfig = new LastLaunchConfig(this);
		lastLaunchConfig.saveLanguagePair(getCurrentlySelectedLanguagePair());
		lastLaunchConfig.saveLastInputWord(getCurrentInput());
		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();

		registerBroadcastListeners();

		// This uses the field-loading form, so a result that finished while paused also replaces
		// the input text and the pair.
		loadCurrentStateAction();

		setRightInputFocus();

		// History is restored before the back button state is worked out from it.
		history.restoreInmemoryHistoryFromPreferences();
		updateHistoryBackButtonState();
	}

	/**
	 * Loads {@link Translater#mLanguageSpinner} with values.
	 */
	private void loadLanguageSpinner() {

		Spinner languageSelector = (Spinner) findViewById(R.id.languageSelector);
		// The spinner is given onLanguageSelectionListener, whose first callback is ignored.
		InfoProvider.customizeSpinnerForLanguages(this, languageSelector, onLanguageSelectionListener, false);

		LastLaunchConfig lastLaunchConfig = new LastLaunchConfig(this);
		String lastLanguage = lastLaunchConfig.getLanguagePair();
		// A null or empty saved pair leaves the spinner on its default entry.
		if (lastLanguage != null && lastLanguage.length() != 0) {
			selectLanguage(lastLanguage);
		}
		// The first selection is swallowed by the listener, so the pair shown is taken here.
		selectLanguage((String) languageSelector.getSelectedItem(), true);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Ads are set up again and the receiver is registered when the activity comes back from
		// being stopped.
		initAds();
		registerBroadcastListeners();
	}

	// Option Menu
	public static final int MENU_DICTIONARY = Menu.FIRST;

	/**
	 * The menu ids are consecutive from Menu.FIRST. The order items are added in
	 * onCreateOptionsMenu, not these values, sets their order in the menu.
	 */
	public static final int MENU_WORD_GUESS = MENU_DICTIONARY + 1;

	public static final int MENU_ADD_CUSTOM_WORD = MENU_WORD_GUESS + 1;

	public static final int MENU_SETTINGS = MENU_ADD_CUSTOM_WORD + 1;

	public static final int MENU_ABOUT = MENU_SETTINGS + 1;

	public static final int MENU_SEARCH_HISTORY = MENU_ABOUT + 1;

	public static final int MENU_EXIT = MENU_SEARCH_HISTORY + 1;

	/**
	 * Fill menu by items
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean result = super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, MENU_DICTIONARY, Menu.NONE, R.string.menu_dictionary).setIcon(R.drawable.ic_menu_dictionary);
		menu.add(Menu.NONE, MENU_WORD_GUESS, Menu.NONE, R.string.WordGuess_menu).setIcon(R.drawable.ic_menu_learn);
		menu.add(Menu.NONE, MENU_ADD_CUSTOM_WORD, Menu.NONE, R.string.add_word_dialog_add_new_word).setIcon(R.drawable.ic_menu_add);
		menu.add(Menu.NONE, MENU_SEARCH_HISTORY, Menu.NONE, R.string.menu_search_history).setIcon(R.drawable.ic_menu_recent_history);
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.translater_menu_exit).setIcon(R.drawable.ic_menu_close_clear_cancel);
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.Translater_menu_preferences).setIcon(R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.translater_menu_about).setIcon(R.drawable.ic_menu_help);

		return result;
	}

	/**
	 * Actions when an item of menu is selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {

		case MENU_SETTINGS:
			// Request code 1 links this launch to the settings branch in onActivityResult.
			startActivityForResult(new Intent(this, TranslaterConfiguration.class), 1);

			break;

		case MENU_EXIT:
			finish();
			break;

		case MENU_ABOUT:
			startActivity(new Intent(this, About.class));
			break;

		case MENU_WORD_GUESS:
			startActivity(new Intent(this, WordGuess.class));
			break;

		case MENU_DICTIONARY:
			startActivity(new Intent(this, Dictionary.class));
			break;

		case MENU_ADD_CUSTOM_WORD:
			showDialog(DIALOG_ADD_NEW_WORD_TO_DICTIONARY);
			break;

		case MENU_SEARCH_HISTORY:
			startActivity(new Intent(this, SearchHistory.class));
			break;

		default:
			// Ids not listed here go to the superclass, whose result is returned.
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Called when finished to work with any activity, started by this.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult");

		// Request code 1 is the settings screen.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			if (data != null) {
				Bundle extras = data.getExtras();

				if (extras == null) {
					return;
				}

				// A "lang" flag rebuilds every language spinner, including those in dialogs that
				// already exist, and reloads the current state.
				if (extras.getBoolean("lang")) {
					loadLanguageSpinner();
					loadCurrentStateAction();
					loadAddWordDialogSpinner();
					if (mWordContextDialog != null) {
						mWordContextDialog.loadLanguageSpinner(this);
					}
				}

				// A "font" flag rebuilds the list adapter so the rows are created again.
				if (extras.getBoolean("font")) {
					loadTranslatesList();
				}
			}
		}

		if (requestCode == TTS_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// success, create the TTS instance
				if (mTextToSpeech == null) {
					// The engine is created once, without an init listener, and later passes of
					// the check leave it as it is.
					mTextToSpeech = new TextToSpeech(this, null);
				}
			} else {
				// @todo: implement in TTSPreferenceManager
				// missing data, install it
				if (mTextToSpeech == null) {
					// A failed check asks about installing only while no engine exists.
					askAboutTTSInstall();
				}
			}
		}
	}

	private void askAboutTTSInstall() {

		String askLaterKey = getString(R.string.preferences_key_general_tts_ask_later);
		// The ask-later option defaults to true, so the user is asked until that preference is
		// turned off.
		if (mSettings != null && mSettings.getBoolean(askLaterKey, true)) {

			TextToSpeechPreferenceManager ttsManager = new TextToSpeechPreferenceManager(this);
			Dialog dialogForTtsInstall = ttsManager.getDialogToAskUserAboutInstallTTS();
			dialogForTtsInstall.show();
		}
	}

	/**
	 * Creates next dialogs:<br>
	 * <ul>
	 * <li>{@link Translater#DIALOG_ADD_NEW_WORD_TO_DICTIONARY}</li>
	 * <li>{@link Translater#DIALOG_ERROR_DURING_SEARCH}</li>
	 * <li>{@link Translater#DIALOG_WORD_CONTEXT_MENU}</li>
	 * <ul>
	 */
	@Override
	protected Dialog onCreateDialog(int dialogsId) {

		Dialog dialog = null;

		// Managed dialogs are created once per id and then reused. Data for each showing is
		// therefore set in onPrepareDialog and not here.
		switch (dialogsId) {

		case DIALOG_ADD_NEW_WORD_TO_DICTIONARY:
			mAddNewWordDialog = new Dialog(this);
			mAddNewWordDialog.setContentView(R.layout.add_word_dialog);
			mAddNewWordDialog.setTitle(R.string.add_word_dialog_add_new_word);
			mAddNewWordDialog.setOwnerActivity(Translater.this);

			// The dialog's spinner is filled when it is created. After that,
			// loadAddWordDialogSpinner refills it on language changes.
			loadAddWordDialogSpinner();

			((Button) mAddNewWordDialog.findViewById(R.id.add_word_dialog_button_cancel)).setOnClickListener(new View.OnClickListener() {

				private Dialog dialog = mAddNewWordDialog;

				@Override
				public void onClick(View v) {

					dialog.cancel();
				}
			});

			((Button) mAddNewWordDialog.findViewById(R.id.add_word_dialog_button_add)).setOnClickListener(new OnAddNewTranslationListener(mAddNewWordDialog));
			// The Add button's listener reads the fields and closes this dialog.
			dialog = mAddNewWordDialog;
			break;

		case DIALOG_ERROR_DURING_SEARCH:
			TranslaterRetryAlertDialog retryDialog = new TranslaterRetryAlertDialog(this, R.string.error_parse_error, onClickRetrySearch);
			// Cancelling the retry dialog reaches the service through onCancelError.
			retryDialog.setOnCancelListener(onCancelError);
			dialog = retryDialog;
			break;
		case DIALOG_WORD_CONTEXT_MENU:
			mWordContextDialog = new DialogWordContext(this);
			// The title set here comes from the data present at creation, and onPrepareDialog sets
			// it again on each showing.
			if (mDialogWordContextMenuData != null) {
				mWordContextDialog.setTitle(mDialogWordContextMenuData.get(KEY_DIALOG_WORD_CONTEXT_MENU_WORD));
			}
			mWordContextDialog.setOnTranslateButtonClick(getWordContextMenuOnTranslateButtonClick(mWordContextDialog));
			mWordContextDialog.setOnSpeakButtonClick(getWordContextMenuOnSpeakButtonClick(mWordContextDialog));
			mWordContextDialog.setOnCopyButtonClick(getWordContextMenuOnCopyButtonClick(mWordContextDialog));
			mWordContextDialog.setOnShareButtonClick(getWordContextMenuOnShareButtonClick(mWordContextDialog));

			dialog = mWordContextDialog;
			break;

		case DIALOG_ERROR_TRANSLATE_SERVICE_IS_TEMPORARY_UNAVAILBALE:
			dialog = createDialogServiceTemporaryUnavailable();
			break;

		case DIALOG_ON_LICENSE_CHECK_FAILURE:
			// The flag is cleared only when this dialog is first created, because a managed dialog
			// is not rebuilt.
			mAdFreeVersion = false;
			dialog = createOnLicenseCheckFailure();
			break;

		case DIALOG_ON_LICENSE_CHECK_ERROR:
			mAdFreeVersion = false;
			dialog = createOnLicenseCheckError();
			break;

		default:
			dialog = super.onCreateDialog(dialogsId);
			break;
		}

		return dialog;
	}

	private Dialog createOnLicenseCheckError() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_main_title_error_licence_check);
		builder.setMessage(R.string.dialog_main_message_check_again_later);

		return builder.create();
	}

	private Dialog createOnLicenseCheckFailure() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_main_title_failure_licence_check).setMessage(R.string.dialog_main_message_buy_licensed).setPositiveButton(R.string.dialog_main_licence_button_buy, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Buy opens the market page of the paid package and closes this activity.
				startActivity(IntentTools.marketDetails(PACKAGE_PAID_APP));
				finish();
			}
		});

		return builder.create();
	}

	private Dialog createDialogServiceTemporaryUnavailable() {
		return new TranslaterAlertDialog(this, R.string.dialog_main_message_service_is_temp_unavailable);
	}

	/**
	 * Loads {@link Translater#mAddNewWordDialog} with values. Available languages are kept in {@link InfoProvider} class.
	 */
	private void loadAddWordDialogSpinner() {

		if (mAddNewWordDialog != null) {
			// A null listener means a change in the dialog's spinner never starts a search.
			InfoProvider.customizeSpinnerForLanguages(this, (Spinner) mAddNewWordDialog.findViewById(R.id.add_word_dialog_language_selector), null, false);
		}
	}

	private View.OnClickListener getWordContextMenuOnCopyButtonClick(final DialogWordContext wordContextDialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This uses the text-only android.text.ClipboardManager.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(wordContextDialog.getWordForDialog());

				Toast.makeText(Translater.this, R.string.translater_word_context_menu_toast_copied, Toast.LENGTH_SHORT).show();

			}

		};
	}

	private View.OnClickListener getWordContextMenuOnShareButtonClick(final DialogWordContext wordContextDialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = wordContextDialog.getWordForDialog();
				shareText(text);
			}
		};
	}

	private void shareText(String text) {
		// A null text opens no chooser.
		if (text != null) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);

			String shareChooserTitle = getString(R.string.translater_general_chooser_title);

			Intent chooser = Intent.createChooser(intent, shareChooserTitle);

			startActivity(chooser);
		}
	}

	private View.OnClickListener getWordContextMenuOnTranslateButtonClick(final DialogWordContext wordContextDialog) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current word and pair go into history before the new search replaces the
				// input, so the back button can return to this word.
				history.putIntoHistory(getCurrentInput(), currentLanguagePair);

				String word = wordContextDialog.getWordForDialog();
				// A null word leaves the dialog open and changes nothing.
				if (word != null) {
					Spinner languageSpinner = (Spinner) wordContextDialog.findViewById(R.id.dialog_translater_language_selection);

					// The search uses the pair chosen in the dialog's own spinner, not the main
					// one, and startSearchFor records it in history.
					String languagePairForSearch = (String) languageSpinner.getSelectedItem();

					startSearchFor(word, languagePairForSearch);

					supportApplicationShowDecider.onSearchClicked();
					showSupportApplicationDialog();

					// The dialog closes only after the search has started.
					wordContextDialog.cancel();
				}
			}
		};
	}

	private View.OnClickListener getWordContextMenuOnSpeakButtonClick(final DialogWordContext wordContextDialog) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without an engine, speaking falls back to the install question, which is still
				// subject to the ask-later option.
				if (mTextToSpeech == null) {
					askAboutTTSInstall();
				} else {
					String wordForDialog = wordContextDialog.getWordForDialog();

					Locale localForContextMenu = wordContextDialog.getLocaleForDialogWord();

					// Speech proceeds only when the result is exactly LANG_AVAILABLE; any other
					// result shows the unsupported-language toast.
					if (mTextToSpeech.isLanguageAvailable(localForContextMenu) == TextToSpeech.LANG_AVAILABLE) {
						mTextToSpeech.setLanguage(localForContextMenu);
						// QUEUE_FLUSH drops any speech still playing before this word is spoken.
						mTextToSpeech.speak(wordForDialog, TextToSpeech.QUEUE_FLUSH, null);
					} else {
						Toast.makeText(Translater.this, R.string.translater_word_context_menu_toast_tts_lang_is_unsupported, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	/**
	 * This map is set by showDialog(int, Object) and read by onCreateDialog and onPrepareDialog
	 * for the word context dialog.
	 */
	private Map<String, String> mDialogWordContextMenuData;

	private DialogWordContext mWordContextDialog;

	private History history;

	/**
	 * Stores the data for the given id and then shows the managed dialog. Data of the wrong type,
	 * or null, clears the stored value, so the dialog shows its empty state.
	 */
	public void showDialog(int dialogId, Object data) {
		switch (dialogId) {
		case DIALOG_ADD_NEW_WORD_TO_DICTIONARY:
			if (data != null && data instanceof TranslatedWord) {
				mDialogTranslatedWord = (TranslatedWord) data;
			} else {
				mDialogTranslatedWord = null;
			}
			break;

		case DIALOG_WORD_CONTEXT_MENU:
			if (data != null && data instanceof Map<?, ?>) {
				mDialogWordContextMenuData = (Map<String, String>) data;
			} else {
				mDialogWordContextMenuData = null;
			}
			break;

		default:
			break;
		}

		// Other ids are shown without any stored data.
		showDialog(dialogId);
	}

	/**
	 * For {@link Translater#DIALOG_ADD_NEW_WORD_TO_DICTIONARY} sets right data based on {@link Translater#mDialogTranslatedWord}
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ADD_NEW_WORD_TO_DICTIONARY:
			EditText translatedWordInput = ((EditText) dialog.findViewById(R.id.add_word_dialog_new_word_input));
			EditText translationsInput = ((EditText) dialog.findViewById(R.id.add_word_dialog_new_translations_input));

			if (mDialogTranslatedWord != null) {
				translatedWordInput.setText(mDialogTranslatedWord.getTranslatedWord());
				// The translations are joined with ", ". For example, {"dům", "domov"} becomes
				// "dům, domov".
				translationsInput.setText(StringHelp.implode(mDialogTranslatedWord.getTranslations(), ", "));

				// Clearing the word after use means the next showing without a word starts with
				// empty fields.
				mDialogTranslatedWord = null;
			} else {
				translatedWordInput.setText("");
				translationsInput.setText("");
			}

			Spinner languageSelector = (Spinner) dialog.findViewById(R.id.add_word_dialog_language_selector);
			Spinner mainLanguageSpinner = (Spinner) findViewById(R.id.languageSelector);
			// The dialog's language starts out the same as the main spinner's current selection.
			selectLanguage(languageSelector, (String) mainLanguageSpinner.getSelectedItem());

			break;

		case DIALOG_WORD_CONTEXT_MENU:
			if (mDialogWordContextMenuData != null) {
				TextView wordForDialog = (TextView) dialog.findViewById(R.id.dialog_translater_word_for_dialog);
				String wordForDialogText = mDialogWordContextMenuData.get(KEY_DIALOG_WORD_CONTEXT_MENU_WORD);
				if (wordForDialogText != null) {
					wordForDialog.setText(wordForDialogText);
				}
				// The title is set even when the word is null.
				dialog.setTitle(wordForDialogText);

				String languageForDialogText = mDialogWordContextMenuData.get(KEY_DIALOG_WORD_CONTEXT_MENU_LANGUAGE_FOR_SPEAK);
				if (languageForDialogText != null) {
					TextView languageForDialogHiddenView = (TextView) dialog.findViewById(R.id.dialog_translater_language_for_dialog);
					// This hidden view carries the speak language into the dialog.
					languageForDialogHiddenView.setText(languageForDialogText);
				}

				String defaultSpinnerLanguage = mDialogWordContextMenuData.get(KEY_DIALOG_WORD_CONTEXT_MENU_DEFAULT_LANGUAGE_PAIR);
				Spinner dialogSpinner = (Spinner) dialog.findViewById(R.id.dialog_translater_language_selection);
				// A null or unknown default pair leaves the dialog's spinner where it was.
				selectLanguage(dialogSpinner, defaultSpinnerLanguage);

				Button speakButton = (Button) dialog.findViewById(R.id.dialog_translater_button_speak);
				// The speak button is visible only while a TTS engine exists.
				if (mTextToSpeech == null) {
					speakButton.setVisibility(View.GONE);

				} else {
					speakButton.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	/**
	 * Shows that server is in search (with animation or something what makes it). Also does a result intents of search -
	 * sets search button as result of search (ready for search/in search) and so on.
	 * 
	 * 
	 * @param boolean isInSearch
	 */
	private void setIsTranslationInSearch(boolean isInSearch) {
		EditText inputView = getInputField();

		if (isInSearch) {
			hideCrossInInput();
			// The cast below requires that animated_loader is an animation drawable. The animation
			// runs until the background is replaced.
			inputView.setBackgroundResource(R.layout.animated_loader);

			AnimationDrawable animatedBackground = (AnimationDrawable) inputView.getBackground();
			animatedBackground.start();

			mSearchButton.setInSearch(true);

		} else {
			// A new cross is attached each time the search ends, which turns on touch-to-clear
			// again.
			addCrossToInput(inputView);
			inputView.setBackgroundResource(android.R.drawable.editbox_background);
			mSearchButton.setInSearch(false);
		}
	}

	private void selectLastResultLanguage() {
		Spinner languageSelector = (Spinner) findViewById(R.id.languageSelector);
		String lastResultLanguagePair = finderService.getLastResultLanguagePair();

		if (lastResultLanguagePair != null) {
			// SpinnerHelper sets the spinner without updating currentLanguagePair. The spinner's
			// listener does that if it fires.
			SpinnerHelper.selectString(languageSelector, lastResultLanguagePair);
		}
	}

	private void setSearchModeInPreferences(boolean isGoogleSearchState) {

		SharedPreferences.Editor editor = mSettings.edit();

		String isGoogleSearchStateKey = getString(R.string.preferences_key_general_is_big_phrase_search_mode);
		editor.putBoolean(isGoogleSearchStateKey, isGoogleSearchState);
		// commit writes the value synchronously, so isSentenceMode reads the new value right
		// after.
		editor.commit();

	}

	/**
	 * Reverses direction of translation in spinner and translator
	 */
	private void reverseLastResultLanguage() {
		currentLanguagePair = currentLanguagePair.substring(3, 5) + "-" + currentLanguagePair.substring(0, 2);

		if (finderService != null) {
			String lastResultLanguagePair = finderService.getLastResultLanguagePair();
			if (lastResultLanguagePair != null) {
				String firstPart = StringHelp.getFirstLanguageFromLanguagePair(lastResultLanguagePair);
				String secondPart = StringHelp.getSecondLanguageFromLanguagePair(lastResultLanguagePair);

				Spinner languageSelector = (Spinner) findViewById(R.id.languageSelector);

				SpinnerHelper.selectString(languageSelector, secondPart + "-" + firstPart);
			}
		}
	}

	private LicenseChecker mChecker = null;

	private void reverseCurrentLanguge() {
		if (mLanguageSpinner != null) {
			String currentlySelectedPair = getCurrentlySelectedLanguagePair();
			String newPair = StringHelp.reverseLanguagePair(currentlySelectedPair);
			// Only the spinner changes here. Its listener then stores the reversed pair and
			// searches.
			SpinnerHelper.selectString(mLanguageSpinner, newPair);
		}
	}

	private String getCurrentlySelectedLanguagePair() {
		// This is null when the spinner has no selected item.
		String currentlySelectedPair = (String) mLanguageSpinner.getSelectedItem();
		return currentlySelectedPair;
	}

	/**
	 * Loads current action state, when activity does something, but then becomes hidden
	 */
	private void loadCurrentStateAction() {
		boolean loadFields = true;
		loadCurrentStateAction(loadFields);
	}

	private void loadCurrentStateAction(boolean loadFields) {
		if (finderService != null) {

			TranslaterFinderService.ServiceState serviceState = finderService.getCurrentState();

			// Only one of the four states is acted on. A state that matches none of them leaves
			// the screen as it is.
			if (serviceState.isDone()) {
				// True replaces the input and the pair with the service's stored search. The
				// broadcast path passes false and keeps what the user typed.
				if (loadFields) {
					displayTranslation(serviceState.getSearchPhrase(), serviceState.getSearchLanguage());
				} else {
					displayTranslation();
				}
			} else if (serviceState.isError()) {
				showDialog(DIALOG_ERROR_DURING_SEARCH);
				selectLanguage(serviceState.getSearchLanguage());

				setIsTranslationInSearch(false);
			} else if (serviceState.isTemporyUnavailableError()) {
				showDialog(DIALOG_ERROR_TRANSLATE_SERVICE_IS_TEMPORARY_UNAVAILBALE);
				setIsTranslationInSearch(false);
			} else if (serviceState.isProcess()) {
				boolean searchWasStarted = finderService.startSearch(serviceState.getSearchPhrase(), serviceState.getSearchLanguage());
				setIsTranslationInSearch(searchWasStarted);
			}
		}
	}

	/**
	 * Fill translate results list {@link Translater#mTranslatesListView} by new adapter
	 */
	private void loadTranslatesList() {
		if (finderService != null) {
			// The new adapter is built from the service's last list, so the current results
			// survive a mode or font change.
			TranslatedWordArrayAdapter adapter = createTranslatedWordAdapterForCurrentMode(finderService.getLastResultList());

			mTranslatesListView.setAdapter(adapter);
		}
	}

	private TranslatedWordArrayAdapter createTranslatedWordAdapterForCurrentMode(List<TranslatedWord> initialData) {
		TranslatedWordArrayAdapter resultAdapter;
		// Sentence mode responds only to taps on translations. Word mode uses the adapter with the
		// add button and also responds to taps on source words.
		if (isSentenceMode()) {
			resultAdapter = new TranslatedWordArrayAdapter(this, initialData);
			resultAdapter.setOnTranslateTouch(onTranslateClick);
		} else {
			resultAdapter = new TranslatedWordArrayAdapterWithAddButton(this, initialData);
			resultAdapter.setOnTranslateTouch(onTranslateClick);
			resultAdapter.setOnWordTouch(onWordClick);
		}
		return resultAdapter;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// With the override on, Back moves through search history and is consumed, and the
			// activity never finishes through Back.
			boolean overrideButton = settings.getBoolean(getString(R.string.preferences_key_general_back_button_override), false);
			if (overrideButton) {
				popLastSearch();
				break;
			} else {
				// Otherwise the press is counted. If the support dialog appears, the press is
				// consumed; if not, it falls through to the default case, where the superclass
				// handles it.
				supportApplicationShowDecider.onBackButtonClicked();
				if (showSupportApplicationDialog()) {
					break;
				}

			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		// ENTER is matched by its label although it follows default; default's break keeps the
		// BACK fall-through out of it.
		case KeyEvent.KEYCODE_ENTER:
			findTranslate();

			supportApplicationShowDecider.onSearchClicked();
			showSupportApplicationDialog();
			break;
		}
		return result;
	}

	private boolean showSupportApplicationDialog() {
		boolean showed = false;
		// All three conditions must hold: the decider agrees, this is not the ad-free build, and
		// the dialog supports this SDK level. The show is recorded before the dialog opens.
		if (supportApplicationShowDecider.needToShow() && !mAdFreeVersion && supportApplicationDialog.supportsVersion(Build.VERSION.SDK_INT)) {
			supportApplicationShowDecider.onShow();
			supportApplicationDialog.show();
			showed = true;
		}

		return showed;

	}

	/**
	 * Select sentence mode without listeners and every thing that may make application silly
	 * 
	 * @param useSentenceMode
	 */
	private void selectSentenceModeSilently(boolean useSentenceMode) {

		boolean doNotCallOnChanged = true;
		// The toggle changes without running onModeSwitchListener, so no search starts from here.
		mModeSwitchButton.setIsChecked(useSentenceMode, doNotCallOnChanged);
		// The preference and the input field are still updated. The adapter follows the new mode
		// the next time displayTranslation runs.
		setSearchModeInPreferences(useSentenceMode);
		updateInputFieldByMode();

	}

	/**
	 * Sets input fields to be contains last search that can be retrieved from {@link History} (in order search easier after you
	 * typed phrase, that seems ok, and you found that what you need can you realize that it was another phase)
	 */
	public void popLastSearch() {
		boolean poped = false;
		// A null item means there is nothing to go back to, so only the toast is shown. The back
		// button state is worked out again in both cases.
		HistorySearchItem lastSearch = history.popLastSearchItem(getCurrentInput(), currentLanguagePair);
		if (lastSearch != null) {
			startSearchFromHistoryItem(lastSearch);
			poped = true;
		}

		if (!poped) {
			Toast.makeText(this, getString(R.string.search_history_list_no_history), Toast.LENGTH_SHORT).show();
		}

		updateHistoryBackButtonState();
	}

	private void updateHistoryBackButtonState() {
		// The button is enabled only when history has an item to pop that is not just the current
		// input with the current pair.
		getHistoryBackButton().setEnabled(history.hasHistoryItemToPop() && !history.hasOnlyThisItem(getCurrentInput(), currentLanguagePair));
	}

	/**
	 * Starts search from row of search history
	 * 
	 * @param lastSearch
	 */
	private void startSearchFromHistoryItem(HistorySearchItem lastSearch) {
		String word = lastSearch.getPhrase();
		String languagePair = lastSearch.getLanguagePair();

		// The item's own mode is restored first, so the search runs in the mode it was made in.
		selectSentenceModeSilently(lastSearch.isInSentenceMode());

		// Searches replayed from history are not recorded again, so stepping back does not grow
		// the stack.
		boolean addToHistory = false;
		startSearchFor(word, languagePair, addToHistory);
	}

	@Override
	protected void onDestroy() {

		if (mTextToSpeech != null) {
			// The TTS engine is shut down only if it was created.
			mTextToSpeech.shutdown();
		}

		// This unbinding matches the bindService in initAndroidElements. The service was also
		// started, so it is not stopped here.
		unbindService(onService);

		super.onDestroy();
	}

	// Please, if you use this code, make up your own random salt!
	// @todo: Put it here as base64
	private final byte[] giveMeTheSalt() {
		return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	private String getDeviceId_2() {
		return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlogH+02B8N0KWss96V6eXvIg18Lu66DiWfG98rBg/vxY8CoF+QnxZFu4ub14k+Jpk5aSTBaUBE7IhS6SHkD4g2EfbyuLb3E6RyeN+AyCYp0nWcy74d7iIrdud6YsIObW8/lA0fDPEyoJXgjB3FkY5bET7RPhp8hJ1TUv1Oy9nvwCxLHPcsN1pUsrF9DarzucUW8woiX0ds+AvjggyhtWSMgCptjqd4FFEEZKSLniQn/rT4fRhiwwPBFKlv/FdiLv6mGXQCw+AXogtNPrx7pQsNDRPrt5W27GT//LTmrHs1DMfanVOJ72jKnMluoxduZDjGqRVYvcv2hW/JE360ubwwIDAQAB";

	public void checkLicense() {
		// public licensing key from the Market Developer Profile
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(giveMeTheSalt(), PACKAGE_PAID_APP, getDeviceId_2())), BASE64_PUBLIC_KEY);

		// Only dontAllow acts: it shows the licence-failure dialog and turns ads back on. allow
		// and applicationError leave the current state unchanged.
		mChecker.checkAccess(new LicenseCheckerCallback() {

			@Override
			public void allow() {
			}

			@Override
			public void dontAllow() {
				// Creating this dialog also sets mAdFreeVersion to false in onCreateDialog.
				showDialog(DIALOG_ON_LICENSE_CHECK_FAILURE);

				enableAds();

			}

			@Override
			public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
			}
		});
	}
}
