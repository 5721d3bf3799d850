/*
 * Activity that lists stored searches from a database cursor and reopens a chosen search in
 * Translater, passing its phrase, language pair and sentence mode. The ordering and language
 * spinners change the state of mDbHelper and then call updateHistoryList, which swaps in a fresh
 * cursor for that state. Clearing history runs as a QueryManager background task and then posts a
 * requery to the UI thread. The helper is closed in onStop, and onRestart reloads the list and
 * reapplies ad visibility, which isFullType decides once in onCreate.
 */
package ru.lannotor.translater;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.admob.android.ads.AdView;

import cz.galtavex.android.tools.ad.AdsActivity;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.LanguageOrderChanger;
import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.database.QueryTask;
import ru.lannotor.translater.ui.SearchHistoryCursorAdapter;

/**
 * Shows the search history and lets the user repeat a stored search.
 */
public class SearchHistory extends AdsActivity {
	/**
	 * Package name that must match, together with the general_type string, for the build to count
	 * as ad-free.
	 */
	private static final String PACKAGE_PAID_APP = "ru.lannotor.translater_paid";
	
	/**
	 * Compared against R.string.general_type in isFullType.
	 */
	private static final String APP_TYPE_AD_FREE = "ad_free";
	private static final String APP_TYPE_AD_FULL = "ad_full";
	
	/**
	 * Its current order and language filter decide which rows getCursorForCurrentState returns; it
	 * is closed in every onStop.
	 */
	private DatabaseHelper.SearchHistoryFacade mDbHelper;
    private ListView mHistoryList;
    
    /**
     * Read by initAds on create and on restart, so it must be set before the first initAds call.
     */
    private boolean mAdFreeVersion = false;
    private static final int MENU_CLEAR_HISTORY = Menu.FIRST;
	
    /**
     * If history row was clicked, start {@link Translater} and search for
     * translation using stored word and language pair.
     */
	private AdapterView.OnItemClickListener onHistoryRowClick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> list, View v, int position, long id) {
			
			// The adapter reads these values from its cursor row at the position; a row missing
			// either the pair or the phrase sends no intent, so the click does nothing.
			if (list != null) {
				SearchHistoryCursorAdapter adapter = (SearchHistoryCursorAdapter)list.getAdapter();
				boolean sentenceMode = adapter.isSentenceMode(position);
				String rawLanguagePair = adapter.getRawLanguagePair(position);
				String word = adapter.getPhrase(position);
				
				if (rawLanguagePair != null && word != null) {
					Intent intent = new Intent(SearchHistory.this, Translater.class);
					intent.putExtra(Translater.INTENT_EXTRA_WORD, word);
					intent.putExtra(Translater.INTENT_EXTRA_LANGUAGE,rawLanguagePair);
					intent.putExtra(Translater.INTENT_EXTRA_USE_SENTENCE_MODE, sentenceMode);
					startActivity(intent);
				}
				
			}
		}
	};
	
	/**
	 * Update list of history words.
	 */
	private void updateHistoryList() {
		if (mDbHelper != null && mHistoryList != null) {
			CursorAdapter adapter = (CursorAdapter)mHistoryList.getAdapter(); 
			if (adapter != null) {
				// changeCursor closes the previous cursor, so the new one reflects the current
				// order and language filter; the activity manages the new one.
				Cursor cursor = mDbHelper.getCursorForCurrentState();
				// Removes the old cursor from activity management before changeCursor closes it,
				// so the activity no longer acts on that closed cursor.
				stopManagingCursor(adapter.getCursor());
				startManagingCursor(cursor);
				adapter.changeCursor(cursor);
			}
		}
	}
	
	/* menu */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(Menu.NONE, MENU_CLEAR_HISTORY, Menu.NONE, R.string.history_menu_clear_history)
			.setIcon(R.drawable.ic_menu_delete);
    	return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// Only the clear item is handled here; every other id goes to the superclass.
		switch (item.getItemId()) {
			case MENU_CLEAR_HISTORY:
				clearHistoryOnBackground(); 
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
		}
		
		return result;
	}
	
	
	private void clearHistoryOnBackground() {
		
		// The clear runs on the QueryManager's thread at high priority, and the refresh is posted
		// from inside speakToDatabase so it happens only after the rows are deleted.
		QueryTask task = new QueryTask(QueryTask.PRIORITY_HIGH) {
			@Override
			public void speakToDatabase() {
				mDbHelper.clearHistory();
				runOnUiThread(getHistoryAdapterUpdater());
			}
		};
		QueryManager.addQueryTask(task);
	}
	
	private Runnable getHistoryAdapterUpdater() {
		return new Runnable() {
			public void run() {
				// Runs on the UI thread; requery re-runs the cursor's query in place, keeping the
				// current order and filter, and the adapter refreshes the list.
				CursorAdapter adapter = (CursorAdapter)mHistoryList.getAdapter(); 
				
				if (adapter != null && adapter.getCursor() != null) {
					adapter.getCursor().requery();
				}
			}
		};
	}
	
	/* Initialization */
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history);
		
		mDbHelper = (new DatabaseHelper(this)).new SearchHistoryFacade();
		// The list and its adapter must exist before the spinners are set up, because their
		// listeners call updateHistoryList, which does nothing while there is no adapter.
		initHistoryList();
		initControlButtons();
		initLanguageSpinner();
				
		// Must come before initAds, which reads this flag to choose the ad view's visibility.
		mAdFreeVersion = isFullType();
		initAds();
		
		// the paid version shows no ads
		if (isFullType()) {
				disableAds();
		}
    }

    /**
     * Override to disable or enable ads.
     */
    protected void onRestart() {
		super.onRestart();
		// The helper was closed on stop, so the list gets a cursor of the reopened database.
		updateHistoryList();
		initAds();
	}
    
	private boolean isFullType() {
		// Both checks must pass: an ad_free string under any other package name gives false, and
		// the ads stay visible.
		boolean result = getString(R.string.general_type).equals(APP_TYPE_AD_FREE)
			&&  getPackageName().equals(PACKAGE_PAID_APP);
		return result;
	}

    public void initAds() {
		// Visibility changes are posted via runOnUiThread, and a fresh ad is requested in both
		// branches.
		if (mAdFreeVersion) {
			runOnUiThread(new Runnable() {
				public void run() {
					getAdView().setVisibility(View.GONE);		
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					getAdView().setVisibility(View.VISIBLE);
				}
			});
		}
		getAdView().requestFreshAd();
	}
    private AdView getAdView() {
		return (AdView)findViewById(R.id.ad);
	}
  
    
	private void initLanguageSpinner() {
		Spinner languageSelector = (Spinner)findViewById(R.id.languageSelector);
		// Adds a "show all" entry so the history can be shown without a language filter.
		boolean addShowAll = true;
		InfoProvider.customizeSpinnerForLanguages(this, languageSelector, new OnHistoryLanguageSelected(mDbHelper), addShowAll);
    }
    
    private void initControlButtons() {
    	Spinner orderSpinner = (Spinner)findViewById(R.id.dictionary_sort_spinner);
    	DictionaryOrderingSpinnerMaker.OnNewOrderSetListener orderSetListener = new DictionaryOrderingSpinnerMaker.OnNewOrderSetListener() {
			public void onNewOrder() {
				updateHistoryList();
			}
		}; 
    	// The spinner offers phrase or date order; once a choice is applied to mDbHelper,
    	// onNewOrder reloads the list.
    	new DictionaryOrderingSpinnerMaker(DatabaseHelper.SearchHistoryFacade.ORDER_BY_PHRASE, DatabaseHelper.SearchHistoryFacade.ORDER_BY_DATE)
    		.make(orderSpinner, mDbHelper, orderSetListener);
    	
    }
    
    private void initHistoryList() {
    	mHistoryList = (ListView)findViewById(R.id.search_history_history_list);
    	// Shown instead of the list when the cursor has no rows.
    	mHistoryList.setEmptyView(findViewById(R.id.search_history_history_list_empty));
    	mHistoryList.setOnItemClickListener(onHistoryRowClick);
    	
    	// sort by row id and let the activity manage the cursor
    	mDbHelper.setOrderBy(DatabaseHelper.SearchHistoryFacade.ORDER_BY_DATE, true);
    	Cursor cursor = mDbHelper.getCursorForCurrentState();
    	startManagingCursor(cursor);
    	
    	// This adapter gives the click listener its phrase, language pair and sentence-mode values
    	// for each row.
    	SearchHistoryCursorAdapter adapter = new SearchHistoryCursorAdapter(this, cursor);
    	mHistoryList.setAdapter(adapter);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if (mDbHelper != null) {
    		// The helper is closed on every stop; onRestart gives the list a new cursor.
    		mDbHelper.close();
    	}
    }
    
    /* classes */

	private class OnHistoryLanguageSelected extends OnLanguageSelectedListener {
       	public OnHistoryLanguageSelected(LanguageOrderChanger changer) {
        	super(changer);
        }
        
        @Override
        protected void updateViews() {
        	// Called after the language filter in mDbHelper changes, so the list gets a cursor for
        	// the new filter.
        	updateHistoryList();
        }
    }
}
