/*
 * Tests the search history. The history screen lists logged searches, filters them by pair,
 * re-sorts them, and a tapped row starts Translater on that search again. Clearing from the menu
 * empties both the list and the stored entries, a repeated search is logged once, and disabled
 * history logs nothing. The back stack and the size-limited in-memory history are tested directly.
 * setUp limits the offered pairs to en-de and de-hu before Translater launches. Searches run on
 * the main screen through AddWordTest.search, and open() then reaches SearchHistory through
 * Translater's menu.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.HistorySearchItem;
import ru.lannotor.translater.history.History;
import ru.lannotor.translater.history.InmemoryHistory;
import ru.lannotor.translater.translated_word.TranslatedWord;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	private Translater translater;

	/**
	 * Set by open(); rows() reads from it, so open() must run before any rows() call.
	 */
	private SearchHistory history;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the pair list is stored before Translater launches on
		// the next line.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.preferences_key_general_languages), "en-de,de-hu").commit();
		translater = (Translater) AppHost.launch().get();
	}

	@Test
	public void searchesAreListedFilteredSortedAndSearchedAgain() throws Exception {
		AddWordTest.search(translater, "house", "en-de");
		AddWordTest.search(translater, "Haus", "de-hu");
		AddWordTest.search(translater, "dog", "en-de");
		open();
		// The expected unfiltered order is Haus, dog, house. After the sort change below, the two
		// en-de rows come in the order they were searched, house before dog.
		assertEquals("[Haus, dog, house]", rows().toString());
		AddWordTest.select((Spinner) history.findViewById(R.id.languageSelector), "en-de");
		assertEquals("[dog, house]", rows().toString());
		AddWordTest.select((Spinner) history.findViewById(R.id.dictionary_sort_spinner), history.getString(R.string.sort_date_asc));
		assertEquals("[house, dog]", rows().toString());
		ListView list = (ListView) history.findViewById(R.id.search_history_history_list);
		// A row built from the adapter serves as the clicked view. Position 0 is house after the
		// date-ascending sort, so the started intent must carry house and en-de.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent again = AddWordTest.nextStarted(history, Translater.class);
		assertEquals("house", again.getStringExtra(Translater.INTENT_EXTRA_WORD));
		assertEquals("en-de", again.getStringExtra(Translater.INTENT_EXTRA_LANGUAGE));
		Translater searching = AppHost.<Translater>start(again).get();
		waitUntilDone();
		assertEquals("house", ((EditText) searching.findViewById(R.id.entry)).getText().toString());
		assertEquals("en-de", ((Spinner) searching.findViewById(R.id.languageSelector)).getSelectedItem());
		ListView results = (ListView) searching.findViewById(R.id.translates);
		// The first result row's first translation must be Haus, which shows that the restarted
		// search really ran for en-de.
		assertEquals("Haus", ((TranslatedWord) results.getAdapter().getItem(0)).getTranslations()[0]);
	}

	// Job 10: clear empties the list of a screen that was stopped and restarted, and the stack forgets the cleared searches.
	@Test
	public void clearFromTheMenuEmptiesTheList() throws Exception {
		AddWordTest.search(translater, "house", "en-de");
		DatabaseHelper db = new DatabaseHelper(translater);
		// Written straight into the database, so the list holds two rows without a second network
		// search.
		db.addToSearchHistory("dog", "en-de", false);
		ActivityController<SearchHistory> controller = open();
		assertEquals("[dog, house]", rows().toString());
		controller.pause().stop().restart().start().resume();
		AddWordTest.clickMenu(history, R.string.history_menu_clear_history);
		// Pending database work is waited for before the rows are read, so the clear has finished.
		AppHost.waitForQueries();
		assertEquals("[]", rows().toString());
		assertEquals(View.VISIBLE, history.findViewById(R.id.search_history_history_list_empty).getVisibility());
		db.addToSearchHistory("cat", "en-de", false);
		db.addToSearchHistory("tree", "en-de", false);
		// After the clear only cat and tree are stored. The expected pop result is cat, the entry
		// before the newest, and neither of the cleared searches can come back.
		assertEquals(new HistorySearchItem("cat", "en-de", false), db.popLastSearchItem());
	}

	@Test
	public void aRepeatedSearchIsLoggedOnceAndNoneWhenHistoryIsOff() throws Exception {
		AddWordTest.search(translater, "house", "en-de");
		// The identical second search must not add a row. The preference is then committed before
		// dog is searched, so dog is not logged at all.
		AddWordTest.search(translater, "house", "en-de");
		PreferenceManager.getDefaultSharedPreferences(translater).edit()
				.putBoolean(translater.getString(R.string.preferences_key_general_history_enable), false).commit();
		AddWordTest.search(translater, "dog", "en-de");
		open();
		assertEquals("[house]", rows().toString());
	}

	@Test
	public void theBackStackStepsOverTheShownSearch() throws Exception {
		History back = new History(translater, null);
		back.putIntoHistory("house", "en-de");
		back.putIntoHistory("dog", "en-de");
		back.putIntoHistory("dog", "en-de");
		// With dog shown, both dog entries are stepped over and house is returned. Popping again
		// with house shown leaves nothing earlier, so the result is null.
		assertEquals(new HistorySearchItem("house", "en-de", false), back.popLastSearchItem("dog", "en-de"));
		assertNull(back.popLastSearchItem("house", "en-de"));
	}

	@Test
	public void theInMemoryHistoryKeepsTheNewestFiftyThroughItsString() throws Exception {
		InmemoryHistory items = new InmemoryHistory(50);
		// 52 items plus the one below make 53, three over the limit of 50, so word0 to word2 are
		// expected to be dropped. Even i is stored as true, so word50 is true and word51 is false.
		for (int i = 0; i < 52; i++) {
			items.put(new HistorySearchItem("word" + i, "en-de", i % 2 == 0));
		}
		// A phrase with repeated # and % characters must survive the asString and
		// restoreFromString round trip unchanged.
		items.put(new HistorySearchItem("C## and 50%% off", "en-de", true));
		InmemoryHistory restored = new InmemoryHistory(50);
		restored.restoreFromString(items.asString());
		assertEquals(50, restored.size());
		// pop returns the newest item first: the special phrase, then word51, then word50.
		assertEquals(new HistorySearchItem("C## and 50%% off", "en-de", true), restored.pop());
		assertEquals(new HistorySearchItem("word51", "en-de", false), restored.pop());
		assertEquals(new HistorySearchItem("word50", "en-de", true), restored.pop());
	}

	private ActivityController<SearchHistory> open() throws Exception {
		// Queued database work is waited for first, so the searches just made are logged before
		// the screen loads its list.
		AppHost.waitForQueries();
		AddWordTest.clickMenu(translater, R.string.menu_search_history);
		// nextStarted takes the intent Translater started and checks its target class;
		// AppHost.start then runs the screen.
		ActivityController<SearchHistory> controller = AppHost.start(AddWordTest.nextStarted(translater, SearchHistory.class));
		history = controller.get();
		return controller;
	}

	/** The search of a started Translater may end while AppHost.start idles, before waitForSearch would count. */
	private static void waitUntilDone() throws InterruptedException {
		// The wait is bounded at 20 seconds, with 20 ms sleeps and idling between checks of the
		// finder's state.
		long end = System.currentTimeMillis() + 20000;
		while (!AppHost.finderService.getCurrentState().isDone() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			AppHost.idle();
		}
		// One more idle runs work posted at the moment the state became done, such as filling the
		// result list.
		AppHost.idle();
	}

	private List<String> rows() {
		// Each row is built from the adapter, and its phrase TextView supplies the text. The list
		// therefore does not need to be laid out.
		ListView list = (ListView) history.findViewById(R.id.search_history_history_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.search_history_row_phrase)).getText().toString());
		}
		return rows;
	}
}
