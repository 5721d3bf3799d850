/*
 * A vocabulary quiz screen: it shows one dictionary word of the chosen language and hides each of
 * its translations behind dots, and the user types a guess, asks for letters as tips, or marks the
 * word as learned. Guesses are scored by Levenshtein distance, and a good guess raises the word's
 * stored learning progress. Every display and button method reads the entry of idsOfGuessingWords
 * at currentWordsIdIndex, so that pair is the shared state and the index must stay inside the
 * list. Database writes go through QueryManager as queued QueryTask objects, while reads call
 * databaseHelper directly. On a configuration change the list and index travel through
 * onRetainNonConfigurationInstance to the next onCreate.
 */
package ru.lannotor.translater;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cz.galtavex.android.tools.ad.AdsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.database.QueryTask;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.utils.StringHelp;

/**
 * Ads are set up in onCreate and switched off again when isFullType holds; onRestart sets them up
 * again.
 */
public class WordGuess extends AdsActivity 
{
	/**
	 * Compared with the R.string.general_type resource in isFullType.
	 */
	private static final String APP_TYPE_AD_FREE = "ad_free";
	private static final String APP_TYPE_AD_FULL = "ad_full";
	/**
	 * Only a build with this package name and the ad_free type counts as full.
	 */
	private static final String PACKAGE_PAID_APP = "ru.lannotor.translater_paid";
	/**
	 * Keys of the map that onRetainNonConfigurationInstance returns and onCreate reads back.
	 */
	private static final String SAVED_STATE_LIST_OF_IDS = "list_of_ids";
	private static final String SAVED_STATE_CURRENT_ID = "current_id";

	/**
	 * Ids of the current language's words, each with a flag telling whether the word was already
	 * answered or marked learned on this screen; a language change replaces the list and drops
	 * those flags.
	 */
	private ArrayList<DatabaseHelper.IdWithState> idsOfGuessingWords;
	/**
	 * Wraps around in both directions, and getCurrentTranslatedWord resets it to 0 when it is past
	 * the end.
	 */
	private int currentWordsIdIndex;
	private DatabaseHelper databaseHelper;
	private ProgressBar learningProgress = null;
	/**
	 * When true, getPrevTranslatedWord removes the entry at the current index before stepping
	 * back.
	 */
	private boolean deletePreviousId = false;
	/**
	 * Kept as a field so onCreate can arm ignoreNextInvocation after restoring state.
	 */
	private OnWordGuessLanguageSelected onWordGuessLanguageSelected;

	/**
	 * Hides the current word's translation in the database, marks the entry checked and redraws
	 * the same word.
	 */
	private View.OnClickListener onLearntClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) 
		{
			if (currentWordsIdIndex >= 0)
			{
				DatabaseHelper.IdWithState currentGuessWord = idsOfGuessingWords.get(currentWordsIdIndex);
				final String idToHide = currentGuessWord.mId;
				// The id is copied into a final local first, so the queued task hides the word
				// that was shown when the button was pressed, even if the index moves before the
				// task runs.
				QueryManager.addQueryTask( new QueryTask(3) {
					@Override
					public void speakToDatabase()
					{
						databaseHelper.hideTranslation(idToHide);
					}
				});
				
				// Setting the flag before the redraw is what makes the translations appear as
				// plain text and keeps guess and tip disabled.
				currentGuessWord.setWasChecked(true);
				Toast.makeText(WordGuess.this, R.string.WordGuess_word_learned_succefully, Toast.LENGTH_SHORT).show();
				displayGuessingWord(getCurrentTranslatedWord());
			}
		}
	};

	private boolean mAdFreeVersion = false;

	/**
	 * Checks the typed text against every hidden translation, then locks the word.
	 */
	private View.OnClickListener onCheckClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) 

		{
			EditText inputField = (EditText) findViewById(R.id.GuessWord_guess_input);
			String whatToCheck = inputField.getText().toString();

			// One callback instance is shared by all views, so its needToUpdateDb flag limits the
			// progress update to the first matching translation.
			applyEventOnAllTranslations(new EncryptedTranslationCheckCallback(whatToCheck));
			
			// Must come after the check: it marks the entry checked, and translations are only
			// drawn as EncryptedTextView while the entry is unchecked.
			preventFutherChecks();
		}
	};

	/**
	 * Each tip reveals one more leading letter in every hidden translation at once.
	 */
	private View.OnClickListener onTipClickListener = new View.OnClickListener() {
		private EncryptedTextViewCallback onIncNumberOfUnencryptedChars = new EncryptedTextViewCallback() {
			@Override
			public void onCallback(EncryptedTextView encryptedTextView) 
			{
				encryptedTextView.incNumberOfUnencryptedChars();
			}
		};

		@Override
		public void onClick(View v) 
		{
			applyEventOnAllTranslations(onIncNumberOfUnencryptedChars);
		}
	};

	/**
	 * getNextTranslatedWord wraps from the last word to the first.
	 */
	private View.OnClickListener onNextWordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			displayGuessingWord(getNextTranslatedWord());

		}
	};

	/**
	 * getPrevTranslatedWord wraps from the first word to the last.
	 */
	private View.OnClickListener onPrevWordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			displayGuessingWord(getPrevTranslatedWord());
		}
	};

	/**
	 * databaseHelper must exist before the language listener, which is built with it, and the id
	 * list must be loaded or restored before initializeLearningWords reads it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_guess);

		mAdFreeVersion = isFullType();
		// create and customize component for selecting a language;
		// selecting a language updates the screen
		databaseHelper = new DatabaseHelper(this);
		Spinner languageSelector = (Spinner) findViewById(R.id.WordGuess_languageSelector);
		onWordGuessLanguageSelected = new OnWordGuessLanguageSelected(databaseHelper);
		InfoProvider.customizeSpinnerForLanguages(this, languageSelector, onWordGuessLanguageSelected, true);

		Button tipButton = (Button) findViewById(R.id.GuessWord_button_tip);
		tipButton.setOnClickListener(onTipClickListener);

		Button nextWordButton = (Button) findViewById(R.id.GuessWord_button_next);
		nextWordButton.setOnClickListener(onNextWordClickListener);

		Button prevWordButton = (Button) findViewById(R.id.GuessWord_button_prev);
		prevWordButton.setOnClickListener(onPrevWordClickListener);

		Button learntButton = (Button) findViewById(R.id.GuessWord_button_learnt);
		learntButton.setOnClickListener(onLearntClickListener);
		
		Button guessButton = (Button) findViewById(R.id.GuessWord_button_guess);
		guessButton.setOnClickListener(onCheckClickListener);

		// The map returned by onRetainNonConfigurationInstance of the previous instance, or null
		// on a fresh start.
		@SuppressWarnings("unchecked")
		Map<String, Object> savedStateMap = (Map<String, Object>) getLastNonConfigurationInstance();
		if (savedStateMap == null)
		{
			getIdsOfAllWords();
		} else {
			idsOfGuessingWords = (ArrayList<DatabaseHelper.IdWithState>) savedStateMap.get(SAVED_STATE_LIST_OF_IDS);
			currentWordsIdIndex = (Integer) savedStateMap.get(SAVED_STATE_CURRENT_ID);
			// Without this, the next updateViews call from the language spinner would replace the
			// restored list with a fresh one from the database and lose the checked flags.
			onWordGuessLanguageSelected.ignoreNextInvocation();
		}

		// setting up progress bar
		learningProgress = (ProgressBar) findViewById(R.id.WorgGuess_learning_progress);
		// The bar's maximum is the level at which a word counts as learned; it is set before the
		// first word is shown.
		learningProgress.setMax(databaseHelper.getMinLearningLevel());

		// Runs after setMax so the first word's progress is drawn against the right maximum.
		initializeLearningWords();	
		
		initAds();
		if (isFullType())
			disableAds();
	}
	
	/**
	 * True only when the general_type string equals "ad_free" and the package is the paid one;
	 * either alone gives false.
	 */
	private boolean isFullType()
	{
		boolean adFull = getString(R.string.general_type).equals(APP_TYPE_AD_FREE);
		boolean paidApp = getPackageName().equals(PACKAGE_PAID_APP);
		return  adFull && paidApp;
	}

	@Override
	protected void onStop() {
		super.onStop();
		databaseHelper.close();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		initAds();
	}

	
	/**
	 * The map holds the same list object and the index boxed as Integer; onCreate and
	 * onConfigurationChanged cast the values back under the two keys.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		Map<String, Object> stateMap = new HashMap<String, Object>(2);
		stateMap.put(SAVED_STATE_LIST_OF_IDS, idsOfGuessingWords);
		stateMap.put(SAVED_STATE_CURRENT_ID, Integer.valueOf(currentWordsIdIndex));

		return stateMap;
	}

	/**
	 * Non-empty list: shows the current word and turns the controls on. Empty list: clears the
	 * translations, shows the no-words text, zeroes the progress and turns every control off.
	 */
	private void initializeLearningWords()
	{
		if (idsOfGuessingWords.size() > 0)
		{
			TranslatedWord guessWord = getCurrentTranslatedWord();

			displayGuessingWord(guessWord);

			setControlButtonsEnabled(true);

			// Runs after setControlButtonsEnabled(true), so guess and tip end up off again when
			// the current word was already checked.
			updateButtons();

			// we can not enable moving buttons when only one word in dictionary
			if (idsOfGuessingWords.size() == 1)
			{
				setMovingButtonsEnabled(false);
			} else {
				setMovingButtonsEnabled(true);
			}
		} else {
			LinearLayout possibleTranslations = 
				(LinearLayout) findViewById(R.id.GuessWord_encrypted_translations_wrapper);
			possibleTranslations.removeAllViews();

			TextView tvCurrentWord = (TextView) findViewById(R.id.WordGuess_current_guess_word);
			tvCurrentWord.setText(R.string.no_words_in_dictionary);

			TextView tvWordCounter = (TextView) findViewById(R.id.WordGuess_word_counter);
			tvWordCounter.setText(R.string.WordGuess_word_counter_default);

			// Same view as the learningProgress field, looked up again under a local name.
			ProgressBar learningProgress = (ProgressBar) findViewById(R.id.WorgGuess_learning_progress);
			learningProgress.setProgress(0);


			setControlButtonsEnabled(false);
		}
	}

	/**
	 * Returns null on an empty list. Example: after a reload leaves 5 ids while the index is 7,
	 * the index becomes 0 and the first word is returned.
	 */
	private TranslatedWord getCurrentTranslatedWord()
	{
		TranslatedWord guessWord;
		if (idsOfGuessingWords.size() != 0)
		{
			if (currentWordsIdIndex >= idsOfGuessingWords.size())
				currentWordsIdIndex = 0;

			guessWord = databaseHelper.getTranslationById(
					idsOfGuessingWords.get(currentWordsIdIndex).mId, true);
		} else {
			guessWord = null;
		}
		return guessWord;
	}

	/**
	 * Covers all five buttons: tip, next, previous, guess and learnt.
	 */
	private void setControlButtonsEnabled(boolean newState)
	{
		Button tipButton = (Button) findViewById(R.id.GuessWord_button_tip);
		tipButton.setEnabled(newState);

		Button nextWordButton = (Button) findViewById(R.id.GuessWord_button_next);
		nextWordButton.setEnabled(newState);

		Button prevWordButton = (Button) findViewById(R.id.GuessWord_button_prev);
		prevWordButton.setEnabled(newState);

		Button guessButton = (Button) findViewById(R.id.GuessWord_button_guess);
		guessButton.setEnabled(newState);
		
		Button learntButton = (Button) findViewById(R.id.GuessWord_button_learnt);
		learntButton.setEnabled(newState);
	}

	/**
	 * Enables or disables only the next and previous word buttons.
	 */
	private void setMovingButtonsEnabled(boolean newState)
	{
		Button nextWordButton = (Button) findViewById(R.id.GuessWord_button_next);
		nextWordButton.setEnabled(newState);

		Button prevWordButton = (Button) findViewById(R.id.GuessWord_button_prev);
		prevWordButton.setEnabled(newState);
	}

	/**
	 * Only the list is replaced; the old index stays and is clamped later by
	 * getCurrentTranslatedWord.
	 */
	private void getIdsOfAllWords() {
		idsOfGuessingWords = databaseHelper.getAllDictionaryIdsForCurrentLanguage();
	}
	

	/**
	 * A null word only shows the no-more-words toast and leaves the screen as it was. Otherwise
	 * the counter, word, translations, progress and buttons are redrawn and the input is cleared.
	 */
	private void displayGuessingWord(TranslatedWord guessingTranslatedWord)
	{
		if (guessingTranslatedWord != null)
		{
			// One-based counter: index 2 of 10 ids gives " [3/10]".
			String metric = " [" + Integer.toString(currentWordsIdIndex + 1) + "/" +
			Integer.toString(idsOfGuessingWords.size()) + "]";
			TextView wordCounter = (TextView) findViewById(R.id.WordGuess_word_counter);

			wordCounter.setText(metric);

			TextView currentWord = (TextView) findViewById(R.id.WordGuess_current_guess_word);
			currentWord.setText(guessingTranslatedWord.getTranslatedWord());

			displayTranslationsForCurrentWord(guessingTranslatedWord);

			displayWordsProgress();
			
			updateButtons();

			// With a single word, next and previous would return the same word; this branch only
			// disables them and never enables them.
			if (idsOfGuessingWords.size() == 1)
			{
				setMovingButtonsEnabled(false);
			}
			 
			
			EditText inputField = (EditText) findViewById(R.id.GuessWord_guess_input);
			inputField.setText("");
			
		} else {
			Toast.makeText(WordGuess.this, R.string.WordGuess_no_more_words, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Guess and tip stay enabled only while the current entry is unchecked; the index must point
	 * into the list.
	 */
	private void updateButtons()
	{
		boolean enabled = !idsOfGuessingWords.get(currentWordsIdIndex).wasChecked();  
		Button guessButton = (Button) findViewById(R.id.GuessWord_button_guess);
		guessButton.setEnabled(enabled);
		Button tipButton = (Button) findViewById(R.id.GuessWord_button_tip);
		tipButton.setEnabled(enabled);
	}

	/**
	 * Old views are removed first, so switching words never stacks translations. A checked word
	 * gets plain TextViews with the full text, an unchecked one gets EncryptedTextViews; an empty
	 * translation array leaves the wrapper empty.
	 */
	private void displayTranslationsForCurrentWord(TranslatedWord guessingTranslatedWord)
	{
		LinearLayout possibleTranslations = 
			(LinearLayout) findViewById(R.id.GuessWord_encrypted_translations_wrapper);
		possibleTranslations.removeAllViews();

		String[] translations = guessingTranslatedWord.getTranslations();

		if (translations.length > 0)
		{
			boolean isChecked = idsOfGuessingWords.get(currentWordsIdIndex).wasChecked();
			for (String translation: translations)
			{
				View translationView;
				if (isChecked)
				{
					TextView translationTextView = new TextView(this);
					translationTextView.setText(translation);
					translationView = translationTextView;
				} else {
					translationView = new EncryptedTextView(translation);
				}
				possibleTranslations.addView(translationView);
			}	
		}
	}

	/**
	 * Reads the retained map again when it exists and puts the list and index back into the
	 * fields.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		@SuppressWarnings("unchecked")
		Map<String, Object> savedStateMap = (Map<String, Object>) getLastNonConfigurationInstance();
		if (savedStateMap != null)
		{
			idsOfGuessingWords = (ArrayList<DatabaseHelper.IdWithState>) savedStateMap.get(SAVED_STATE_LIST_OF_IDS);
			currentWordsIdIndex = (Integer) savedStateMap.get(SAVED_STATE_CURRENT_ID);
		}
	}

	/**
	 * The bar and the text share one value; with progress 2 and a maximum of 5 the text reads
	 * "2/5". On InvalidWordsId the trace is printed and both views keep their old values.
	 */
	private void displayWordsProgress()
	{
		try 
		{
			int wordsProgress = databaseHelper.getWordsLearningProgress(idsOfGuessingWords.get(currentWordsIdIndex).mId);
			ProgressBar learningProgress = (ProgressBar) findViewById(R.id.WorgGuess_learning_progress);
			learningProgress.setProgress(wordsProgress);
			TextView progressNums = (TextView) findViewById(R.id.WordGuess_learning_progress_nums);
			String numbers = Integer.toString(wordsProgress) + "/" + Integer.toString(learningProgress.getMax());
			progressNums.setText(numbers);

		} catch (DatabaseHelper.InvalidWordsId e) {
			e.printStackTrace();
		}	
	}
	/**
	 * The optional removal happens before the size test, so removing the last entry yields null.
	 * Stepping back from index 0 of 4 ids lands on index 3.
	 */
	private TranslatedWord getPrevTranslatedWord()
	{
		if (deletePreviousId)
		{
			idsOfGuessingWords.remove(currentWordsIdIndex);
			deletePreviousId = false;
		}
		TranslatedWord guessWord;
		if (idsOfGuessingWords.size() > 0)
		{
			if (currentWordsIdIndex > 0)
			{
				currentWordsIdIndex -= 1;
			} else {
				currentWordsIdIndex = idsOfGuessingWords.size() - 1;
			} 
			guessWord = databaseHelper.getTranslationById(
					idsOfGuessingWords.get(currentWordsIdIndex).mId, true);
		} else {
			guessWord = null;
		}
		return guessWord;	
	}

	/**
	 * Index size-1 moves to 0; an empty list returns null and the index is unchanged.
	 */
	private TranslatedWord getNextTranslatedWord()
	{
		TranslatedWord guessWord;
		if (idsOfGuessingWords.size() > 0)
		{
			if (currentWordsIdIndex < idsOfGuessingWords.size() - 1)
			{
				currentWordsIdIndex += 1;
			} else {
				currentWordsIdIndex = 0;
			}
			guessWord = databaseHelper.getTranslationById(
					idsOfGuessingWords.get(currentWordsIdIndex).mId, true);
		} else {
			guessWord = null;
		}
		return guessWord;
	}

	/**
	 * Every child is cast to EncryptedTextView; callers run only while guess or tip is enabled,
	 * that is while the current entry is unchecked and displayTranslationsForCurrentWord has added
	 * only that type.
	 */
	private void applyEventOnAllTranslations(EncryptedTextViewCallback encryptedTextViewListener)
	{
		LinearLayout translationsWrapper = (LinearLayout) findViewById(R.id.GuessWord_encrypted_translations_wrapper);
		int possibleTranslationsCount = translationsWrapper.getChildCount();
		EncryptedTextView ecnryptedTranslation;
		for (int i = 0; i < possibleTranslationsCount; i++)
		{
			ecnryptedTranslation = (EncryptedTextView) translationsWrapper.getChildAt(i);
			encryptedTextViewListener.onCallback(ecnryptedTranslation);
		}
	}

	/**
	 * Predicts the level after the queued increment by adding one to the stored value: stored 4
	 * with a minimum of 5 gives 5, so the word counts as learned. The real increment is done later
	 * by the queued task. An empty list throws instead of returning.
	 */
	private boolean updateWordsLearningProgress() throws Exception
	{
		boolean isLearned = false;
		if (idsOfGuessingWords.size() > 0)
		{
			int wordsProgress = databaseHelper.getWordsLearningProgress(idsOfGuessingWords.get(currentWordsIdIndex).mId);
			wordsProgress += 1;
			isLearned = wordsProgress >= databaseHelper.getMinLearningLevel();
			
			final DatabaseHelper.IdWithState idWithStateCurrent = idsOfGuessingWords.get(currentWordsIdIndex);
			final String wordsId = idWithStateCurrent.mId;
			QueryManager.addQueryTask( new QueryTask(3) {
				@Override
				public void speakToDatabase()
				{
					databaseHelper.updateWordsLearningProgressById(wordsId);
				}
			});
		} else {
			throw new Exception("No words are being learned");
		}
		return isLearned;
	}
	
	/**
	 * Marking the entry checked keeps both buttons off and shows plain translations if the user
	 * comes back to this word.
	 */
	private void preventFutherChecks()
	{
		boolean canBeChecked = false;
		Button guessButton = (Button) findViewById(R.id.GuessWord_button_guess);
		guessButton.setEnabled(canBeChecked);
		Button tipButton = (Button) findViewById(R.id.GuessWord_button_tip);
		tipButton.setEnabled(canBeChecked);
		
		idsOfGuessingWords.get(currentWordsIdIndex).setWasChecked(true);
	}

	/**
	 * Specifies action on checking EncryptedTextView guess
	 */
	private class EncryptedTranslationCheckCallback implements EncryptedTextViewCallback
	{
		/**
		 * The raw input; on each call it is split with StringHelp.splitTranslations, and every
		 * view compares its translation with each part.
		 */
		private String checkingTranslation;
		/**
		 *	it prevents from multiple db updating when there are several equal translations
		 *	it is initilaized as true and is set to false after first update
		 */
		private boolean needToUpdateDb = true;

		public EncryptedTranslationCheckCallback(String checkingTranslation)
		{
			this.checkingTranslation = checkingTranslation;
		}
		/**
		 * Every view is checked and restyled, but only the first successful view updates the
		 * progress, shows a toast and redraws the progress bar.
		 */
		@Override
		public void onCallback(EncryptedTextView encryptedTextView)
		{
			boolean isGuessed = encryptedTextView.checkWithThisTranslations(StringHelp.splitTranslations(checkingTranslation));
			if (isGuessed && needToUpdateDb)
			{
				needToUpdateDb = false;
				try {
					if (updateWordsLearningProgress())
					{
						Toast.makeText(WordGuess.this, R.string.WordGuess_word_learned_succefully, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WordGuess.this, R.string.WordGuess_word_was_guessed, Toast.LENGTH_SHORT).show();
					}

					displayWordsProgress();
				} catch (Exception e) {
					// there's no words being learned so there's nothing to update
					e.printStackTrace();
				}
			}
		}		
	}

	/**
	 * An action run once on each translation view by applyEventOnAllTranslations.
	 */
	private interface EncryptedTextViewCallback {
		public void onCallback(EncryptedTextView encryptedTextView);
	}

	/**
	 * Reloads the ids and redraws the screen whenever updateViews runs, unless one skip is armed.
	 */
	private class OnWordGuessLanguageSelected extends OnLanguageSelectedListener {

		/**
		 * Consumed by the first updateViews call after being set, so it skips at most one reload.
		 */
		private boolean mIgnoreOneInvocation = false;

		public OnWordGuessLanguageSelected(DatabaseHelper databaseHelper)
		{
			super(databaseHelper);
		}

		protected void updateViews()
		{
			if(mIgnoreOneInvocation)
				mIgnoreOneInvocation = false;
			else
			{
				getIdsOfAllWords();
				initializeLearningWords();
			}
		}

		public void ignoreNextInvocation()
		{
			mIgnoreOneInvocation = true;
		}
	}
	
	/**
	 * Класс элемента скрывающего несколько букв перевода под точками
	 * Может сам себя проверять и менять внешний вид в зависимости от правильности ответа
	 */
	public class EncryptedTextView extends TextView 
	{
		/**
		 * Guess levels are Levenshtein distances: 0 is an exact match and up to 2 is still good. 3
		 * is the starting value, and since only smaller distances replace it, a stored level is
		 * always between 0 and 3.
		 */
		private static final int GUESS_LVL_EXCELENT = 0;
		private static final int GUESS_LVL_GOOD = 2;
		private static final int GUESS_LVL_NOT_GUESSED = 3;
		
		/**
		 * Set by checkWithThisTranslations and read by the mark methods after a check.
		 */
		private int guessLvl;
		private static final char ENCRYPTING_CHARACTER = '.';
		/**
		 * Kept in lower case, so both the display and the comparisons use lower case.
		 */
		private String unencryptedText;
		/**
		 * How many leading characters are shown in clear, from 0 up to the text length.
		 */
		private int numberOfUnencrtyptedChars;

		/**
		 * Starts with every character hidden behind dots.
		 */
		public EncryptedTextView(String unencryptedText) 
		{
			super(WordGuess.this);
			this.setTextSize(16.0f);
			this.unencryptedText = unencryptedText.toLowerCase();
			numberOfUnencrtyptedChars = 0;
			
			this.setText();
		}

		/**
		 * Preform a check with specified translations, 
		 * return a result of a guess against all translations
		 * @param translations
		 * @return result of a guess
		 */

		public boolean checkWithThisTranslations(String[] translations)
		{
			boolean result;
			// An empty guess array returns false, but the view still switches to its revealed form
			// below.
			if (translations.length > 0)
			{
				int bestGuessLvl = GUESS_LVL_NOT_GUESSED;
				for (String checkingTranslation: translations)
				{
					// Levenshtein distance, compared in lower case on both sides: 0 is an exact
					// match, 1 or 2 edits still counts as a good guess.
					int currentGuessLvl = StringUtils.getLevenshteinDistance(checkingTranslation.toLowerCase(), unencryptedText);		
					if (currentGuessLvl < bestGuessLvl)
					{
						bestGuessLvl = currentGuessLvl;
					}
					if (bestGuessLvl == GUESS_LVL_EXCELENT)
					{
						break;	
					}
				}
				
				guessLvl = bestGuessLvl;

				// A success needs a distance of at most 2 and fewer tips than half the length,
				// using integer division. For "house" 5/2 is 2, so 0 or 1 revealed letters pass,
				// and even an exact match fails after 2 tips.
				if (guessLvl <= GUESS_LVL_GOOD && numberOfUnencrtyptedChars < unencryptedText.length() / 2)
				{
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}

			// After any check the view shows the full translation with a result mark, whatever the
			// result.
			setText(true);
			return result;
		}

		/**
		 * Reveals one more letter but never more than the text length; an empty text does nothing.
		 */
		public void incNumberOfUnencryptedChars()
		{
			if (unencryptedText.length() > 0 &&
					numberOfUnencrtyptedChars < unencryptedText.length())
			{
				numberOfUnencrtyptedChars += 1;
				setText();
			}
		}

		/**
		 * True draws the full text with the result mark; false draws the partly hidden form.
		 */
		private void setText(boolean isBeingChecked)
		{
			if (isBeingChecked)
			{
				SpannableStringBuilder checkedBuilder = new SpannableStringBuilder(unencryptedText);
				checkedBuilder = addCheckedGuessedWordMark(checkedBuilder);
				this.setText(checkedBuilder, BufferType.SPANNABLE);
			} else {
				this.setText(makeEncryptedTranslate(), BufferType.SPANNABLE);
			}
		}
		
		private void setText()
		{
			setText(false);
		}

		/**
		 * Appends " (label)" and styles the label. The span starts one character after the old
		 * end, so the leading space stays unstyled. Example for "house": "house" with no tips is
		 * excellent; "hose" is one edit and good; an exact match after 3 tips is bad with the
		 * too-many-tips label; a distance of 3 is plainly bad.
		 */
		private SpannableStringBuilder addCheckedGuessedWordMark(SpannableStringBuilder checkedBuilder)
		{	
			int additionalInfoStartIndex = checkedBuilder.length();

			if (isExcelent())
			{
				checkedBuilder.append(this.prepareInfoString(WordGuess.this.getString(R.string.WordGuess_guessed_result_excelent)));
				TextAppearanceSpan goodTextAppereance = new TextAppearanceSpan(WordGuess.this, R.style.guessWordCorrectGuessedChar);
				checkedBuilder.setSpan(goodTextAppereance, additionalInfoStartIndex + 1, checkedBuilder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (isGood()) {
				checkedBuilder.append(this.prepareInfoString(WordGuess.this.getString(R.string.WordGuess_guessed_result_good)));
				TextAppearanceSpan goodTextAppereance = new TextAppearanceSpan(WordGuess.this, R.style.guessWordCorrectGuessedChar);
				checkedBuilder.setSpan(goodTextAppereance, additionalInfoStartIndex + 1  , checkedBuilder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				if (guessLvl <= GUESS_LVL_GOOD )
				{
					checkedBuilder.append(this.prepareInfoString(WordGuess.this.getString(R.string.WordGuess_guessed_result_bad_too_many_tips)));					
				} else {
					checkedBuilder.append(this.prepareInfoString(WordGuess.this.getString(R.string.WordGuess_guessed_result_bad)));
				}
				TextAppearanceSpan badTextAppereance = new TextAppearanceSpan(WordGuess.this, R.style.guessWordBadGuessedWord);
				checkedBuilder.setSpan(badTextAppereance,  additionalInfoStartIndex + 1, checkedBuilder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			return checkedBuilder;
		}

		/**
		 * Shows the first numberOfUnencrtyptedChars characters and a dot for each one still
		 * hidden, with the dots stretched to twice their width. For "house" with 2 tips this gives
		 * "ho..." with the span on the last three characters; once fully revealed, no span is
		 * added.
		 */
		private SpannableStringBuilder makeEncryptedTranslate()
		{
			int encryptPartLength = unencryptedText.length() - numberOfUnencrtyptedChars;
			StringBuilder encryptBuilder = new StringBuilder(encryptPartLength);
			char[] encryptString = new char[encryptPartLength];
			Arrays.fill(encryptString, ENCRYPTING_CHARACTER);

			encryptBuilder.append(encryptString);

			String unEncryptedPart = unencryptedText.substring(0, numberOfUnencrtyptedChars);
			String encryptedPart = encryptBuilder.toString();
			String encryptedResult = unEncryptedPart + encryptedPart;
			SpannableStringBuilder encryptedBuilder = new SpannableStringBuilder(encryptedResult);
			if (encryptPartLength != 0)
			{
				final ScaleXSpan dotsScaleSpan = new ScaleXSpan(2f);
				encryptedBuilder.setSpan(dotsScaleSpan, encryptedBuilder.length() - encryptPartLength , encryptedBuilder.length(), 0);
			}

			return encryptedBuilder;
		}

		private String prepareInfoString(String whatToPrepare)
		{
			return " (" + whatToPrepare + ")";
		}

		/**
		 * Excellent needs an exact match with no tips at all.
		 */
		private boolean isExcelent()
		{
			return guessLvl == GUESS_LVL_EXCELENT && numberOfUnencrtyptedChars == 0;
		}

		/**
		 * Same condition as the success test in checkWithThisTranslations, so the label and the
		 * progress update agree only while both are changed together.
		 */
		private boolean isGood()
		{
			return guessLvl <= GUESS_LVL_GOOD && numberOfUnencrtyptedChars < unencryptedText.length() / 2;
		}

	}
}
