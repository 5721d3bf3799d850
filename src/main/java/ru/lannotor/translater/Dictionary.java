package ru.lannotor.translater;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import cz.galtavex.android.tools.ad.AdsActivity;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.LanguageOrderChanger;
import ru.lannotor.translater.database.QueryManager;
import ru.lannotor.translater.database.QueryTask;
import ru.lannotor.translater.dictionary.DictionaryMenu;
import ru.lannotor.translater.dictionary.ImportingProgressDialog;

/**
 * Shows the words saved in the dictionary with their translations for learning. The list can be
 * sorted, filtered by language and switched between learned (hidden) and not learned words; a
 * tapped word can be hidden, unhidden or deleted. The menu exports and imports the dictionary.
 */
public class Dictionary extends AdsActivity {
	/**
	 * isFullType compares this with the running package name.
	 */
	private static final String PACKAGE_PAID_APP = "ru.lannotor.translater_paid";
	
	private static final String APP_TYPE_AD_FREE = "ad_free";
	
	/**
	 * Item ids counted from Menu.FIRST; they need to be unique only within this options menu.
	 */
	private static final int MENU_EXPORT_WORDS = Menu.FIRST;
	private static final int MENU_IMPORT_WORDS = Menu.FIRST + 1;
	
	private DatabaseHelper dbHelper;
	private ListView translatesView;
	private DictionaryMenu dictionaryMenu;
	private ImportingProgressDialog importingProgressDialog;
	
	/**
	 * Tap on the word of a row. TranslatedWord makes the word TextView clickable, so such a tap
	 * never reaches the list's item listener; the row is found from the view instead.
	 */
	private View.OnClickListener onWordClick = new View.OnClickListener() {
		public void onClick(View v) {
			// INVALID_POSITION when the view is no longer part of the list, such as after a
			// reload.
			int position = translatesView.getPositionForView(v);
			if (position != AdapterView.INVALID_POSITION) {
				showWordUpdateDialog(translatesView.getItemIdAtPosition(position));
			}
		}
	};
	
	/** Tap elsewhere in a row (e.g. on its translations); the item id is the word id. */
	private AdapterView.OnItemClickListener onRowClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> list, View v, int position, long id) {
			showWordUpdateDialog(id);
		}
	};
	
	/* Initialization */
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary);
		
		// This activity's own helper; the checkbox and spinners below change its filters.
		dbHelper = new DatabaseHelper(this);
		dictionaryMenu = new DictionaryMenu(this, dbHelper);
		importingProgressDialog = new ImportingProgressDialog(this);
		
		// The list must exist before the checkbox and the spinners, whose listeners refresh it.
		initTranslatesView();
		initHiddenCheckBox();
		initSortSpinner();
		initLanguageSpinner();
		
		// initAds runs in every build; disableAds follows only in the ad-free build.
		initAds();
		// the paid version shows no ads
		if (isFullType()) {
			disableAds();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterBroadcasts in onPause. An import may have ended while paused, so
		// the list is reloaded here as well.
		importingProgressDialog.registerForImportingServiceBroadcasts();
		updateTranslatesView();
	}
	
	@Override
	protected void onPause() {
		// Unregistered before super.onPause, mirroring the registration after super.onResume.
		importingProgressDialog.unregisterBroadcasts();
		super.onPause();
	}
	
	/** Shows the ads again when the activity comes back (AdsActivity hides them in onStop). */
	@Override
	protected void onRestart() {
		super.onRestart();
		initAds();
	}
	
	@Override
	protected void onDestroy() {
		if (translatesView != null) {
			// Closes the cursor of the last adapter set by updateTranslatesView.
			closeCursorOf((CursorAdapter) translatesView.getAdapter());
			// A refresh posted by a pending database task then does nothing.
			translatesView = null;
		}
		super.onDestroy();
	}
	
	private boolean isFullType() {
		// The ad-free build needs both the resource flag and the paid package name.
		return getString(R.string.general_type).equals(APP_TYPE_AD_FREE)
			&& getPackageName().equals(PACKAGE_PAID_APP);
	}
	
	private void initTranslatesView() {
		translatesView = (ListView) findViewById(R.id.dictionary_view);
		// The empty view appears in place of the list when the cursor has no rows.
		translatesView.setEmptyView(findViewById(R.id.dictionary_no_words));
		translatesView.setOnItemClickListener(onRowClick);
		// The adapter is set by updateTranslatesView, first in onResume.
	}
	
	private void initHiddenCheckBox() {
		CheckBox displayHidden = (CheckBox) findViewById(R.id.dictionary_checkbox_display_hidden);
		// Set before the listener so that the initial state does not trigger a reload.
		displayHidden.setChecked(dbHelper.isShowingOnlyHidden());
		displayHidden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dbHelper.setShowOnlyHiddenOtherwiseOnlyUnhidden(isChecked);
				updateTranslatesView();
			}
		});
	}
	
	private void initSortSpinner() {
		Spinner sortSpinner = (Spinner) findViewById(R.id.dictionary_sort_spinner);
		DictionaryOrderingSpinnerMaker.OnNewOrderSetListener orderSetListener = new DictionaryOrderingSpinnerMaker.OnNewOrderSetListener() {
			public void onNewOrder() {
				updateTranslatesView();
			}
		};
		// Offers ordering by word and by date added; choosing a new order reloads the list through
		// the listener.
		new DictionaryOrderingSpinnerMaker(DatabaseHelper.ORDER_BY_WORD, DatabaseHelper.ORDER_BY_DATE_ADDED)
			.make(sortSpinner, dbHelper, orderSetListener);
	}
	
	private void initLanguageSpinner() {
		Spinner languageSelector = (Spinner) findViewById(R.id.languageSelector);
		boolean addShowAll = true;
		InfoProvider.customizeSpinnerForLanguages(this, languageSelector, new OnDictionaryLanguageSelected(dbHelper), addShowAll);
	}
	
	/* List */
	
	/**
	 * Reloads the list with the current order, language filter and hidden filter.
	 * Must be called on the UI thread; does nothing once the activity is destroyed.
	 */
	public void updateTranslatesView() {
		if (dbHelper == null || translatesView == null) {
			return;
		}
		CursorAdapter oldAdapter = (CursorAdapter) translatesView.getAdapter();
		// A new adapter instead of changeCursor: the DatabaseHelper adapters keep the cursor they
		// were built with and read rows from it, so they cannot switch to another cursor.
		Cursor cursor = dbHelper.getDictionaryCursor();
		CursorAdapter adapter = dbHelper.new ResultsDictionaryCursorAdapter(this, cursor, onWordClick, null);
		translatesView.setAdapter(adapter);
		// The old cursor is closed only after the new adapter is in place, so the list is never
		// left on a closed cursor.
		closeCursorOf(oldAdapter);
	}
	
	private void closeCursorOf(CursorAdapter adapter) {
		if (adapter != null) {
			// Closes the cursor and detaches the adapter's observers from it.
			adapter.changeCursor(null);
		}
	}
	
	/* Word update dialog */
	
	/**
	 * Offers to hide the word (or unhide it when the hidden words are shown) or to delete it.
	 */
	private void showWordUpdateDialog(long wordId) {
		// The id goes to the hide, unhide and delete calls as a string.
		final String id = Long.toString(wordId);
		// Read when the dialog opens: the button label and its action follow the filter of that
		// moment, even if the checkbox changes before the tap.
		final boolean showingHidden = dbHelper.isShowingOnlyHidden();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_word_update);
		builder.setMessage(R.string.dialog_message_word_choose);
		builder.setPositiveButton(showingHidden ? R.string.dialog_button_unhide : R.string.dialog_button_hide,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateWordOnBackground(new QueryTask(QueryTask.PRIORITY_HIGH) {
					@Override
					public void speakToDatabase() {
						if (showingHidden) {
							dbHelper.unhideTranslation(id);
						} else {
							dbHelper.hideTranslation(id);
						}
						// The refresh is posted after the write, so the reloaded list already
						// reflects the change.
						runOnUiThread(getTranslatesViewUpdater());
					}
				});
			}
		});
		builder.setNeutralButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateWordOnBackground(new QueryTask(QueryTask.PRIORITY_HIGH) {
					@Override
					public void speakToDatabase() {
						dbHelper.deleteTranslation(id);
						runOnUiThread(getTranslatesViewUpdater());
					}
				});
			}
		});
		// A null listener makes the button only close the dialog.
		builder.setNegativeButton(R.string.dialog_button_cancel, null);
		builder.show();
	}
	
	/** The write runs as a queued database task so the UI thread never waits on it. */
	private void updateWordOnBackground(QueryTask task) {
		QueryManager.addQueryTask(task);
	}
	
	/** speakToDatabase runs off the UI thread, so the refresh is posted back to it. */
	private Runnable getTranslatesViewUpdater() {
		return new Runnable() {
			public void run() {
				updateTranslatesView();
			}
		};
	}
	
	/* Menu */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_EXPORT_WORDS, Menu.NONE, R.string.menu_dictionary_export);
		menu.add(Menu.NONE, MENU_IMPORT_WORDS, Menu.NONE, R.string.menu_dictionary_import);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_EXPORT_WORDS:
				dictionaryMenu.onExportWords();
				return true;
			case MENU_IMPORT_WORDS:
				dictionaryMenu.onImportWords();
				return true;
			default:
				// Other items go to the superclass.
				return super.onOptionsItemSelected(item);
		}
	}
	
	/* classes */
	
	private class OnDictionaryLanguageSelected extends OnLanguageSelectedListener {
		/**
		 * dbHelper is the LanguageOrderChanger here, so the spinner's choice changes the filter
		 * the list is queried with.
		 */
		public OnDictionaryLanguageSelected(LanguageOrderChanger changer) {
			super(changer);
		}
		
		@Override
		protected void updateViews() {
			// Reloads the list after a language is picked.
			updateTranslatesView();
		}
	}
}
