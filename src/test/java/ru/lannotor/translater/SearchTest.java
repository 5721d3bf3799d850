/*
 * Drives the main Translater screen end to end. It covers searches for each site's pairs, the
 * reverse, mode-switch, history-back and clear-cross controls, suggestions for unknown words, and
 * failure dialogs with their retries. It also checks the parser factory chain, the Google reader
 * and the Seznam page reader directly. launch() fixes the offered pairs before Translater starts,
 * so pick can find each one. Site answers come through StubServer, and the failure tests use its
 * per-host failures and request counts. Most tests call search, which picks a pair, types the
 * word, taps search and waits through AppHost.waitForSearch; shown then flattens the visible texts
 * of every result row.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.lannotor.translater.preferences.FactoryPersisterGoogleTranslateToArray;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordArrayWriter;
import ru.lannotor.translater.translated_word.TranslatedWordPersister;
import ru.lannotor.translater.translated_word.parsers.lingvozone.EctacoParser;
import ru.lannotor.translater.translated_word.parsers.lingvozone.LangToLangParser;
import ru.lannotor.translater.translated_word.parsers.lingvozone.LingvozoneParser;
import ru.lannotor.translater.translated_word.parsers.seznam.SeznamCleanedPage;
import ru.lannotor.translater.translated_word.parsers.seznam.SeznamParserWithHtmlCleaner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Translater main;

	@Before
	public void launch() throws Exception {
		AppHost.prepare();
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.preferences_key_general_languages),
				"cz-en,en-cz,en-de,de-en,ru-de,de-ru,de-hu,hu-de").commit();
		main = (Translater) AppHost.launch().get();
	}

	// Job 1: each site's pair lists words, translations and (Seznam, after the separator) phrases.
	@Test
	public void eachSiteListsTheTranslationsOfItsPair() throws Exception {
		search("cz-en", "dům");
		// shown flattens every row into its visible texts. Here the first row gives dům, house,
		// home, and the phrase row gives its phrase and translation.
		assertEquals(Arrays.asList("dům", "house", "home", "dům na kraji", "house at the edge"), shown());
		// The finder's last result list must hold the phrase at index 1, flagged by isPhrase.
		assertTrue(AppHost.finderService.getLastResultList().get(1).isPhrase());
		search("en-de", "house");
		assertEquals(Arrays.asList("house", "Haus", "Gebäude", "household", "housewife"), shown());
		search("ru-de", "дом");
		assertEquals(Arrays.asList("дом", "Haus", "Gebäude", "дом отдыха", "Erholungsheim"), shown());
		search("de-hu", "Haus");
		// For de-hu the word text is expected to include the bracketed mark, and the final row
		// adds a single visible text.
		assertEquals(Arrays.asList("Haus [n]", "ház", "épület", "Haus und Hof"), shown());
	}

	// Job 1: the first search, with the spinner untouched, goes to the pair that the spinner shows.
	@Test
	public void firstSearchGoesToThePairShown() throws Exception {
		entry().setText("dům");
		// No pick is made, so the search uses whatever pair the spinner already shows.
		main.findViewById(R.id.Translater_button_search).performClick();
		AppHost.waitForSearch();
		assertEquals("cz-en", spinner().getSelectedItem());
		assertEquals(Arrays.asList("dům", "house", "home", "dům na kraji", "house at the edge"), shown());
	}

	// Job 1: the reverse button turns the pair round and searches the entry again; "try sentence mode" goes with the found rows.
	@Test
	public void reverseButtonSearchesTheOtherWay() throws Exception {
		search("en-cz", "dům");
		// en-cz with a Czech word gives an empty list, which is why the try button is shown.
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(main.findViewById(R.id.main_try_sentence_mode_button).isShown());
		main.findViewById(R.id.main_button_language_switch).performClick();
		AppHost.waitForSearch();
		assertEquals("cz-en", spinner().getSelectedItem());
		assertEquals(Arrays.asList("dům", "house", "home", "dům na kraji", "house at the edge"), shown());
		// Once rows are found, the try button is no longer shown.
		assertFalse(main.findViewById(R.id.main_try_sentence_mode_button).isShown());
	}

	// Job 1: only a touch on the cross at the right edge clears the entry.
	@Test
	public void crossClearsTheEntry() throws Exception {
		entry().setText("house");
		// A touch at x = 10, at the left of the entry, must leave the text alone.
		entry().dispatchTouchEvent(touch(10));
		assertEquals("house", entry().getText().toString());
		// The measured width minus 2 px puts the touch at the right edge. This relies on the entry
		// having been measured by the time the test runs.
		entry().dispatchTouchEvent(touch(entry().getMeasuredWidth() - 2));
		assertEquals("", entry().getText().toString());
	}

	// Job 1: history back steps through earlier searches with their pairs; disabled with only the current one.
	@Test
	public void historyBackGoesThroughEarlierSearches() throws Exception {
		search("cz-en", "dům");
		// After a single search only the current one is stored, so back is disabled.
		assertFalse(main.findViewById(R.id.main_button_history_back).isEnabled());
		search("en-de", "house");
		search("en-de", "dog");
		// From dog, back goes to house with its pair en-de.
		main.findViewById(R.id.main_button_history_back).performClick();
		AppHost.waitForSearch();
		assertEquals("house", entry().getText().toString());
		assertEquals(Arrays.asList("house", "Haus", "Gebäude", "household", "housewife"), shown());
		main.findViewById(R.id.main_button_history_back).performClick();
		AppHost.waitForSearch();
		// A second back restores both the pair and the word of the first search.
		assertEquals("cz-en", spinner().getSelectedItem());
		assertEquals("dům", shown().get(0));
	}

	// Job 2: the mode switch searches the entry through the Microsoft translator.
	@Test
	public void modeSwitchGivesTheTranslatorsSentence() throws Exception {
		pick("en-de");
		entry().setText("good morning");
		main.findViewById(R.id.main_button_mode_switch).performClick();
		AppHost.waitForSearch();
		// After the switch the button's label is expected to read Sentences.
		assertEquals("Sentences", ((Button) main.findViewById(R.id.main_button_mode_switch)).getText().toString());
		assertEquals(Arrays.asList("Guten Morgen"), shown());
	}

	// Job 3: no result (one request, no retry) shows suggestions and the try button; a tapped suggestion is searched.
	@Test
	public void unknownWordShowsSuggestionsAndATapSearchesOne() throws Exception {
		search("en-de", "hous");
		assertEquals(0, list().getAdapter().getCount());
		// The Ectaco host is asked only once for a word it does not know.
		assertEquals(1, StubServer.requestCount("online.ectaco.co.uk"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_try_sentence_mode_button).getVisibility());
		ListView suggestions = (ListView) main.findViewById(R.id.main_view_suggestions);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// Row 0 of the suggestions is built from the adapter, and its click is expected to start a
		// search for its text.
		View first = suggestions.getAdapter().getView(0, null, suggestions);
		assertEquals("house", ((TextView) first).getText().toString());
		first.performClick();
		AppHost.waitForSearch();
		assertEquals(Arrays.asList("house", "Haus", "Gebäude", "household", "housewife"), shown());
		// The suggestions are hidden with INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, suggestions.getVisibility());
	}

	// Job 3: the "try sentence mode" button switches mode and searches again.
	@Test
	public void trySentenceModeButtonSearchesInSentenceMode() throws Exception {
		search("en-de", "good morning");
		// In word mode good morning finds no rows, which is why the button is there to tap.
		main.findViewById(R.id.main_try_sentence_mode_button).performClick();
		AppHost.waitForSearch();
		assertEquals(Arrays.asList("Guten Morgen"), shown());
	}

	// Job 4: Lingvozone's 503 is "temporarily unavailable", without a second request.
	@Test
	public void lingvozoneUnavailableShowsTheTemporarilyUnavailableDialogAfterOneRequest() throws Exception {
		// Every request to this host is answered with status 503 until the failures are cleared.
		StubServer.failWith("www.lingvozone.com", 503);
		search("de-hu", "Haus");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.dialog_main_message_service_is_temp_unavailable),
				shadowOf(dialog).getMessage().toString());
		assertEquals(1, StubServer.requestCount("www.lingvozone.com"));
	}

	// Job 4: another site's failure is tried twice, then the retry dialog; Retry searches again.
	@Test
	public void failingSiteShowsTheRetryDialogAndRetrySearchesAgain() throws Exception {
		StubServer.failWith("online.ectaco.co.uk", 500);
		search("en-de", "house");
		// A status 500 from Ectaco is expected to be asked twice before the dialog appears.
		assertEquals(2, StubServer.requestCount("online.ectaco.co.uk"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.error_parse_error), shadowOf(dialog).getMessage().toString());
		// Failures are cleared before Retry is pressed, so the repeated search gets a normal
		// answer.
		StubServer.clearFailures();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitForSearch();
		assertEquals(Arrays.asList("house", "Haus", "Gebäude", "household", "housewife"), shown());
	}

	// Job 4: a search cancelled with the button shows no error when its site fails afterwards.
	@Test
	public void cancelledSearchStaysDoneWhenItsSiteFailsLater() throws Exception {
		StubServer.failWith("online.ectaco.co.uk", 500);
		pick("en-de");
		entry().setText("house");
		View button = main.findViewById(R.id.Translater_button_search);
		button.performClick();
		// The first request must reach the server before the second tap, so the second tap cancels
		// a search that is already running.
		waitForRequests(1);
		button.performClick();
		// The wait covers the second request to the failing site. The pause and idle then give any
		// late error time to reach the main thread before the checks.
		waitForRequests(2);
		Thread.sleep(300);
		AppHost.idle();
		assertTrue(AppHost.finderService.getCurrentState().isDone());
		// Whatever alert is latest must not carry the parse-error message.
		assertNotEquals(main.getString(R.string.error_parse_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Polls every 5 ms, up to 1000 times (about five seconds), until the Ectaco host has seen
	 * count requests. It returns quietly on timeout and leaves the failure to the assertions that
	 * follow.
	 */
	private static void waitForRequests(int count) throws InterruptedException {
		for (int i = 0; i < 1000 && StubServer.requestCount("online.ectaco.co.uk") < count; i++) {
			Thread.sleep(5);
		}
	}

	// Job 4: cancelling the retry dialog marks the search done, so it is not shown again.
	@Test
	public void cancellingTheRetryDialogEndsTheFailedSearch() throws Exception {
		StubServer.failWith("online.ectaco.co.uk", 500);
		search("en-de", "house");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the cancel of the retry dialog; the idle below lets it close.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(dialog.isShowing());
		assertTrue(AppHost.finderService.getCurrentState().isDone());
	}

	// The factory chain gives a pair to the first site that has it (en-de to Ectaco, not Lingvozone); unknown pairs get none.
	@Test
	public void chainRoutesEachPairToTheFirstSiteThatHasIt() throws Exception {
		assertTrue(InfoProvider.getParser("dům", "cz-en", 0) instanceof SeznamParserWithHtmlCleaner);
		assertTrue(InfoProvider.getParser("house", "en-de", 0) instanceof EctacoParser);
		assertTrue(InfoProvider.getParser("Haus", "de-ru", 0) instanceof LangToLangParser);
		assertTrue(InfoProvider.getParser("Haus", "de-hu", 0) instanceof LingvozoneParser);
		// A pair that no site in the chain serves gives null, not an exception.
		assertNull(InfoProvider.getParser("dům", "cz-hu", 0));
	}

	// Job 16: the Google reader's translation comes through its factory; an error answer is a reading error.
	@Test
	public void googleReaderGivesTheTranslationThroughItsFactory() throws Exception {
		assertEquals("[Guten Morgen]", googleTranslations("good morning", "en-de"));
		// The phrase with no answer must make persist throw ExceptionDuringPersist, which
		// googleTranslations lets through.
		assertThrows(TranslatedWordPersister.ExceptionDuringPersist.class, () -> googleTranslations("no such sentence", "en-de"));
	}

	// Job 1, a Seznam page: a container with no rows and a missing sixth div are no rows; a row without two cells ends the words.
	@Test
	public void seznamPageRejectsOtherLayoutsAndStopsAtAnOddRow() throws Exception {
		// Four leading divs come first, so the fifth div is the container the reader expects to
		// hold the rows.
		String fourDivs = "<html><body><div>1</div><div>2</div><div>3</div><div>4</div>";
		assertThrows(SeznamCleanedPage.ExceptionNoRows.class, () -> seznamPage(fourDivs + "<div></div></body></html>"));
		assertThrows(SeznamCleanedPage.ExceptionNoRows.class, () -> seznamPage(fourDivs + "<div><p>x</p></div></body></html>"));
		// The first inner div has two cells, b and i, and gives one word. The next div, holding
		// only text, ends the words, so the second call returns null.
		SeznamCleanedPage page = seznamPage(fourDivs + "<div><div><b>dům</b><i>house</i></div><div>note</div></div></body></html>");
		assertEquals("[house]", Arrays.toString(page.getNextTranslatedWord().getTranslations()));
		assertNull(page.getNextTranslatedWord());
	}

	private static SeznamCleanedPage seznamPage(String html) throws Exception {
		// HtmlCleaner turns the string into a tree of tag nodes, and the page reader works on that
		// tree.
		return new SeznamCleanedPage(new HtmlCleaner().clean(html));
	}

	private static String googleTranslations(String phrase, String pair) throws Exception {
		// The factory is asked for persister 0. persist then fills the persister's writer, which
		// is read back as an array of words.
		TranslatedWordPersister persister = new FactoryPersisterGoogleTranslateToArray(phrase, pair).getPersister(0);
		persister.persist();
		List<String> translations = new ArrayList<String>();
		// The translations of all returned words are joined into one list, so the test compares a
		// single string such as [Guten Morgen].
		for (TranslatedWord word : ((TranslatedWordArrayWriter) persister.getWriter()).getWords()) {
			translations.addAll(Arrays.asList(word.getTranslations()));
		}
		return translations.toString();
	}

	private void search(String pair, String word) throws Exception {
		pick(pair);
		entry().setText(word);
		main.findViewById(R.id.Translater_button_search).performClick();
		AppHost.waitForSearch();
	}

	private void pick(String pair) {
		// The entry is emptied before the pair changes, so the word from an earlier search does
		// not stay in it.
		entry().setText("");
		Spinner spinner = spinner();
		// There is no break, so the last matching position wins. A pair that is not offered leaves
		// the selection unchanged without failing.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (pair.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		// The idle runs any work posted by the selection change before the caller types or
		// searches.
		AppHost.idle();
	}

	private MotionEvent touch(float x) {
		// An ACTION_DOWN event at the given x and y = 5, with no meta state; only its position
		// matters to the cross check.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0);
	}

	private Spinner spinner() {
		return (Spinner) main.findViewById(R.id.languageSelector);
	}

	private EditText entry() {
		return (EditText) main.findViewById(R.id.entry);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.translates);
	}

	private List<String> shown() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so the list does not need to be laid out.
			collect(list().getAdapter().getView(i, null, list()), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Invisible or gone views are skipped together with all their children, and so are
		// buttons, so a row's controls add no texts.
		if (view.getVisibility() != View.VISIBLE || view instanceof Button) {
			return;
		}
		// Text views give their text; groups are walked in child order; any other view adds
		// nothing.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
