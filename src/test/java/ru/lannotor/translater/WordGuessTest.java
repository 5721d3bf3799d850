package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.lannotor.translater.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class WordGuessTest {

	private final Map<String, String> words = new HashMap<String, String>();

	private WordGuess guess;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	@Test
	public void wordsAreGuessedTippedAndLearnt() throws Exception {
		add("horse", "Pferd", "en-de");
		add("table", "Tisch", "en-de");
		open();
		String first = shownWord();
		assertEquals(" [1/2]", text(R.id.WordGuess_word_counter));
		assertEquals("0/10", text(R.id.WordGuess_learning_progress_nums));
		guess(words.get(first));
		assertEquals(guess.getString(R.string.WordGuess_word_was_guessed), ShadowToast.getTextOfLatestToast());
		assertEquals(words.get(first).toLowerCase() + " (excellent)", translation(0));
		click(R.id.GuessWord_button_next);
		String second = shownWord();
		assertEquals(" [2/2]", text(R.id.WordGuess_word_counter));
		click(R.id.GuessWord_button_tip);
		assertEquals(words.get(second).toLowerCase().charAt(0) + "....", translation(0));
		click(R.id.GuessWord_button_learnt);
		AppHost.waitForQueries();
		assertEquals(guess.getString(R.string.WordGuess_word_learned_succefully), ShadowToast.getTextOfLatestToast());
		click(R.id.GuessWord_button_prev);
		assertEquals(first, shownWord());
		assertEquals("1/10", text(R.id.WordGuess_learning_progress_nums));
		assertEquals("[" + first + "]", AddWordTest.dictionaryWords().toString());
	}

	@Test
	public void withoutWordsTheEmptyTextShows() throws Exception {
		open();
		assertEquals(guess.getString(R.string.no_words_in_dictionary), text(R.id.WordGuess_current_guess_word));
		assertFalse(guess.findViewById(R.id.GuessWord_button_guess).isEnabled());
	}

	@Test
	public void aGuessCountsWithinTwoEditsAndFewerTipsThanHalfTheLetters() throws Exception {
		add("dog", "Hund, Köter", "en-de");
		add("table", "Tisch", "en-de");
		add("horse", "Pferd", "en-de");
		open();
		for (int i = 0; i < 3; i++) {
			String word = shownWord();
			if (word.equals("dog")) {
				guess("Kater, Hunte");
				assertEquals("hund (good)", translation(0));
				assertEquals("köter (good)", translation(1));
				assertProgress(word, 1);
			} else if (word.equals("table")) {
				guess("Tasse");
				assertEquals("tisch (wrong)", translation(0));
				assertProgress(word, 0);
			} else {
				click(R.id.GuessWord_button_tip);
				click(R.id.GuessWord_button_tip);
				guess("Pferd");
				assertEquals("pferd (too many tips)", translation(0));
				assertProgress(word, 0);
			}
			click(R.id.GuessWord_button_next);
		}
	}

	@Test
	public void theGuessThatReachesTheLearningLevelHidesTheWord() throws Exception {
		add("dog", "Hund", "en-de");
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		helper.setLearningProgress(helper.getAllDictionaryIdsForCurrentLanguage().get(0).mId, 9);
		open();
		assertEquals("9/10", text(R.id.WordGuess_learning_progress_nums));
		guess("Hund");
		assertEquals(guess.getString(R.string.WordGuess_word_learned_succefully), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", AddWordTest.dictionaryWords().toString());
	}

	@Test
	public void theLanguageFilterPicksTheWords() throws Exception {
		add("dog", "Hund", "en-de");
		add("pes", "dog", "cz-en");
		open();
		assertEquals(" [1/2]", text(R.id.WordGuess_word_counter));
		AddWordTest.select((Spinner) guess.findViewById(R.id.WordGuess_languageSelector), "cz-en");
		assertEquals("pes", shownWord());
		assertEquals(" [1/1]", text(R.id.WordGuess_word_counter));
		assertTrue(guess.findViewById(R.id.GuessWord_button_guess).isEnabled());
		assertFalse(guess.findViewById(R.id.GuessWord_button_next).isEnabled());
	}

	private void add(String word, String translations, String pair) {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).insertNewTranslationToDictionary(word, translations, pair);
		words.put(word, translations);
	}

	private void open() throws Exception {
		Activity translater = AppHost.launch().get();
		AddWordTest.clickMenu(translater, R.string.WordGuess_menu);
		guess = AppHost.<WordGuess>start(AddWordTest.nextStarted(translater, WordGuess.class)).get();
	}

	private void guess(String text) throws Exception {
		((EditText) guess.findViewById(R.id.GuessWord_guess_input)).setText(text);
		click(R.id.GuessWord_button_guess);
		AppHost.waitForQueries();
	}

	private void assertProgress(String word, int progress) throws Exception {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		android.database.Cursor cursor = helper.getDictionaryCursor();
		while (cursor.moveToNext()) {
			if (word.equals(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRANSLATED_WORDS_WORD)))) {
				assertEquals(progress, cursor.getInt(cursor.getColumnIndex(DatabaseHelper.DICTIONARY_WORDS_LEARNING_PROGRESS)));
			}
		}
		cursor.close();
	}

	private void click(int id) {
		guess.findViewById(id).performClick();
		AppHost.idle();
	}

	private String shownWord() {
		return text(R.id.WordGuess_current_guess_word);
	}

	private String translation(int index) {
		return ((TextView) ((ViewGroup) guess.findViewById(R.id.GuessWord_encrypted_translations_wrapper)).getChildAt(index)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) guess.findViewById(id)).getText().toString();
	}
}
