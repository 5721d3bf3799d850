package ru.lannotor.translater.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.lannotor.translater.R;
import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.HistorySearchItem;
import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.database.QueryTask;

/**
 * Keeps two histories: an in-memory back stack for stepping back, and a database log written on a
 * background task.
 */
public class History {

	private final static int MAX_ITEMS_IN_MEMORY_HISTORY = 50;
	private final static String PREF_KEY_INMEMORY_HISTORY = "History.inmemoryHistory";
	
	private final Context context;
	private final DatabaseHelper dbHelper;
	private SharedPreferences settings;
	private InmemoryHistory inmemoryHistory;
	
	
	public History(Context context, DatabaseHelper dbhelper) {
		this.context = context;
		this.dbHelper = dbhelper;
		settings = PreferenceManager.getDefaultSharedPreferences(context);

		inmemoryHistory = new InmemoryHistory(MAX_ITEMS_IN_MEMORY_HISTORY);
	}

	/**
	 * Queues a database write when history is enabled and both values are non-null; the
	 * sentence-mode flag is read now, not when the task runs.
	 */
	public void persistSearchEvent(String searchPhrase, String languagePair){
		if (canAddIntoHistory(searchPhrase, languagePair)) {
			persistSearchEventInBackground(searchPhrase, languagePair, isSentenceMode());
		}
	}
	
	/**
	 * Adds to the in-memory back stack only; the database is left untouched.
	 */
	public void putIntoHistory(String word, String languagePair) {	
		if(canAddIntoHistory(word, languagePair)) {
			HistorySearchItem searchItem = new HistorySearchItem(word, languagePair, isSentenceMode());
			inmemoryHistory.put(searchItem);
		}	
	}


	private boolean isSentenceMode() {
		String isSenteceModeKey = context.getString(R.string.preferences_key_general_is_big_phrase_search_mode);
		boolean IsSentenceMode = settings.getBoolean(isSenteceModeKey, false);
		return IsSentenceMode;
	}
	
	private boolean canAddIntoHistory(String searchPhrase, String languagePair) {
		return searchPhrase != null && languagePair != null && isHistoryEnabled();
	}

	private void persistSearchEventInBackground(String searchPhrase,
			String languagePair, boolean IsSentenceMode) {
		// The database read and write run inside the queued task, so the duplicate check sees the
		// latest row at the time the task runs.
		QueryTask taskForAddingHistory = new QueryTask(QueryTask.PRIORITY_LOW){
			public void speakToDatabase() {
				// Skips the write when the newest stored row equals this search, so repeating a
				// search does not log it twice in a row.
				if(lastItemIsNotTheSameAs(searchPhrase, languagePair, IsSentenceMode))
					persistInDatabase(searchPhrase, languagePair, IsSentenceMode);
			}
		};
		QueryManager.addQueryTask(taskForAddingHistory);
	}

	private boolean lastItemIsNotTheSameAs(String searchPhrase,
			String languagePair, boolean IsSentenceMode) {
			HistorySearchItem lastItem = dbHelper.peekLastSearchItem();
			HistorySearchItem currentItem = new HistorySearchItem(searchPhrase, languagePair, IsSentenceMode);
			return !currentItem.equals(lastItem);
	}

	private void persistInDatabase(String searchPhrase, String languagePair,
			boolean IsSentenceMode) {
			// Guards only the write; peekLastSearchItem in the duplicate check is called on
			// dbHelper without this check.
			if(dbHelper != null)
				dbHelper.addToSearchHistory(searchPhrase, languagePair, IsSentenceMode);
	}

	private boolean isHistoryEnabled() {
		String keyForHistoryEnabled = context.getString(R.string.preferences_key_general_history_enable);
		// History is on unless the user has turned it off.
		return settings.getBoolean(keyForHistoryEnabled, true);
	}
	

	/**
	 * Returns previous search item before current, if possible.
	 * <p>
	 * If history has not items to pop, returns null. 
	 *
	 */
	public HistorySearchItem popLastSearchItem(String currentSearchPhrase, String currentLanguagePair) {
		HistorySearchItem item;
		try {
			item = inmemoryHistory.pop();
			/*
			 * There may be a case that latest popped item is the same as current search item.
			 */
			
			HistorySearchItem currentSearchItem = new HistorySearchItem(
					currentSearchPhrase, currentLanguagePair, isSentenceMode());
			// The top of the stack is usually the search now on screen, so one extra pop is needed
			// to step back; if that second pop finds the stack empty, null is returned.
			if(item.equals(currentSearchItem)) {
				// If so, skip and pop next.
				item = inmemoryHistory.pop();
			}
		}catch(HistoryIsEmptyException e) {
			// there is no more item to look back
			item = null;			
		}
		return item;
	}
	
	public boolean hasHistoryItemToPop() {
		return inmemoryHistory.hasItems();
	}

	
	/**
	 * Checks if current input is the only item in history.
	 *    
	 * @param currentInput
	 * @param currentLanguagePair
	 * @return true if history has only one item and it is the same as one in the params
	 */
	public boolean hasOnlyThisItem(String currentInput, String currentLanguagePair) {
		HistorySearchItem item = new HistorySearchItem(currentInput, currentLanguagePair, isSentenceMode());
		return inmemoryHistory.hasOnlyThisItem(item);
	}
	
	/**
	 * Stores in and retrieves from preferences inmemory history.
	 */
	public void storeInmemoryHistoryIntoPreferences() {
		String storeInmemoryHistory = inmemoryHistory.asString();
		// commit() writes synchronously, so the stored history survives even if the process ends
		// right after this call.
		settings.edit().putString(PREF_KEY_INMEMORY_HISTORY, storeInmemoryHistory).commit();
	}
	
	public void restoreInmemoryHistoryFromPreferences() {
		// A missing key gives an empty string, which restores an empty history.
		String storedInmemoryHistory = settings.getString(PREF_KEY_INMEMORY_HISTORY, "");
		inmemoryHistory.restoreFromString(storedInmemoryHistory);
	}
}
