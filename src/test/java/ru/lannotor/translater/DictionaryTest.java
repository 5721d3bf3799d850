/*
 * Robolectric tests of the Dictionary screen, covering listing, filtering, the word dialog, the
 * database upgrade, and export and import of .wrd files. setUp seeds three visible words and one
 * word set to the minimum learning level, then opens the screen from the main menu. Helpers read
 * the list's row views, find a row's dialog, and start a transfer service by hand, because
 * Robolectric only records startService calls. Work that runs on other threads is waited for in
 * one of two ways: AppHost.waitForQueries for database tasks queued on QueryManager, and waitFor
 * for the services' toasts and notifications.
 */
package ru.lannotor.translater;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.database.HiddenFilter;
import ru.lannotor.translater.translated_word.TranslatedWord;
import ru.lannotor.translater.translated_word.TranslatedWordExpended;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	private Application app;
	private DatabaseHelper db;
	/**
	 * The controller is kept so tests can pause and resume the screen to make it reload the list.
	 */
	private ActivityController<Dictionary> controller;
	private Dictionary dictionary;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
		// Storage is mounted by default so exports can be written. transferFailuresAreReported
		// removes it to force a failure.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db = new DatabaseHelper(app);
		db.insertNewTranslationToDictionary("house", "Haus, Gebäude", "en-de");
		db.insertNewTranslationToDictionary("dům", "house, home", "cz-en");
		db.insertNewTranslationToDictionary("apple", "Apfel", "en-de");
		TranslatedWordExpended learnt = new TranslatedWordExpended("tree");
		learnt.addTranslate("Baum");
		learnt.setLanguagePair("en-de");
		// Setting "tree" to the minimum learning level keeps it out of the normal list. The tests
		// expect it only when the hidden-words checkbox is on.
		learnt.setLearningProgress(db.getMinLearningLevel());
		db.mergeTranslatedWordExtended(learnt);
		Activity main = AppHost.launch().get();
		shadowOf(main).clickMenuItem(Translater.MENU_DICTIONARY);
		controller = AppHost.start(shadowOf(main).getNextStartedActivity());
		dictionary = controller.get();
	}

	// Job 7: the screen opened from the main menu lists the saved words; sort, language and learned filters.
	@Test
	public void listsSavedWordsSortedAndFiltered() {
		// Each change to a spinner or checkbox is followed by reading the visible rows back
		// through words().
		assertEquals(asList("apple", "dům", "house"), words());
		((Spinner) dictionary.findViewById(R.id.dictionary_sort_spinner)).setSelection(1);
		assertEquals(asList("house", "dům", "apple"), words());
		Spinner languages = (Spinner) dictionary.findViewById(R.id.languageSelector);
		// The language list is searched for "en-de" by position. If it is not found, the selection
		// does not change and the assertion below fails.
		for (int i = 0; i < languages.getCount(); i++) {
			if ("en-de".equals(languages.getItemAtPosition(i))) {
				languages.setSelection(i);
			}
		}
		assertEquals(asList("house", "apple"), words());
		// The checkbox switches to the hidden or learned words, which here are only "tree".
		dictionary.findViewById(R.id.dictionary_checkbox_display_hidden).performClick();
		assertEquals(asList("tree"), words());
	}

	// Job 7: the tapped word's dialog hides it, unhides it among the learned words, deletes it.
	@Test
	public void wordUpdateDialogHidesUnhidesAndDeletes() throws Exception {
		// The positive button hides "house". The change runs on QueryManager's queue, so the list
		// is read only after that queue drains.
		clickWord("house").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitForQueries();
		assertEquals(asList("apple", "dům"), words());
		dictionary.findViewById(R.id.dictionary_checkbox_display_hidden).performClick();
		// The hidden view now holds the newly hidden "house" together with "tree".
		assertEquals(asList("house", "tree"), words());
		AlertDialog unhide = clickWord("tree");
		// In the hidden view the positive button is labelled as unhide.
		assertEquals(app.getString(R.string.dialog_button_unhide), unhide.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		unhide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitForQueries();
		// "tree" has been unhidden, so the hidden view shows only "house". Its neutral button
		// deletes it, which leaves the view empty, and turning the checkbox off shows "tree" among
		// the visible words again.
		clickWord("house").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.waitForQueries();
		assertEquals(new ArrayList<String>(), words());
		dictionary.findViewById(R.id.dictionary_checkbox_display_hidden).performClick();
		assertEquals(asList("apple", "dům", "tree"), words());
	}

	// Job 7: a database of a version before 8 is rebuilt once on upgrade.
	@Test
	public void databaseBeforeVersion8IsRebuilt() throws Exception {
		// The helper is closed before its database file is deleted.
		db.close();
		app.deleteDatabase("translater_dictionary");
		SQLiteDatabase old = app.openOrCreateDatabase("translater_dictionary", Context.MODE_PRIVATE, null);
		// A version 7 database is faked with tables that have only an _id column. Such tables
		// cannot hold a word, so the insert and the count of 1 pass only if the helper rebuilt
		// them on upgrade.
		for (String table : asList("dictionary_words", "current_result", "search_phrases_results", "service_search_state", "translated_words", "translates")) {
			old.execSQL("CREATE TABLE " + table + " (_id INTEGER)");
		}
		old.setVersion(7);
		old.close();
		// prepare clears the static singleSQLiteHelper again, so the new helper opens the faked
		// file and runs the upgrade.
		AppHost.prepare();
		DatabaseHelper upgraded = new DatabaseHelper(app);
		upgraded.insertNewTranslationToDictionary("house", "Haus", "en-de");
		assertEquals(1, upgraded.getDictionaryCursor().getCount());
	}

	// Job 8: export to a .wrd file, import it into an emptied dictionary; progress dialog, notifications, list refresh.
	@Test
	public void exportedFileImportsBackWithProgressAndNotifications() throws Exception {
		// Menu.FIRST is the export item and Menu.FIRST + 1 is the import item.
		shadowOf(dictionary).clickMenuItem(Menu.FIRST);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message has to name the export folder.
		assertTrue(shadowOf(confirm).getMessage().toString().contains(exportDir().getPath()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runService(TranslatedWordsExportingService.class);
		String exportedTo = app.getString(R.string.service_export_success);
		waitFor(() -> notificationTexts().toString().contains(exportedTo));
		File[] exported = exportDir().listFiles();
		assertEquals(1, exported.length);
		assertTrue(exported[0].getName().endsWith(".wrd"));

		// SHOW_BOTH makes the cursor include hidden words, so "tree" is deleted too. Column 0 of
		// each row is the value passed to deleteTranslation.
		db.setHiddenFilter(HiddenFilter.SHOW_BOTH);
		Cursor all = db.getDictionaryCursor();
		while (all.moveToNext()) {
			db.deleteTranslation(all.getString(0));
		}
		all.close();
		// Pausing and resuming makes the screen reload the now empty list.
		controller.pause().resume();
		assertEquals(new ArrayList<String>(), words());

		shadowOf(dictionary).clickMenuItem(Menu.FIRST + 1);
		// Item 0 of the file chooser is the only file, the export written above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		runService(TranslatedWordsImportingService.class);
		String finished = app.getString(R.string.toast_importing_is_finished);
		waitFor(() -> finished.equals(ShadowToast.getTextOfLatestToast()));
		// The import's progress dialog must have been shown and then closed once the finish toast
		// appears.
		ProgressDialog progress = progressDialog();
		assertEquals(app.getString(R.string.dialog_importing_progress_title), shadowOf(progress).getTitle());
		assertFalse(progress.isShowing());
		assertEquals(asList("apple", "dům", "house"), words());
		dictionary.findViewById(R.id.dictionary_checkbox_display_hidden).performClick();
		// "tree" comes back in the hidden view, so the import keeps the learned state.
		assertEquals(asList("tree"), words());
		// The export text has no space before the path, while the import text has one. A set is
		// compared because the order of the notifications is not checked.
		Set<String> shown = new HashSet<String>(asList(
				app.getString(R.string.service_export_success) + exported[0].getPath(),
				app.getString(R.string.service_import_success) + " " + exported[0].getPath()));
		assertEquals(shown, new HashSet<String>(notificationTexts()));
	}

	// Job 8 errors: no storage, no file to import, a file that is not an export.
	@Test
	public void transferFailuresAreReported() throws Exception {
		// With storage removed, the export ends in an I/O failure notification.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(dictionary).clickMenuItem(Menu.FIRST);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runService(TranslatedWordsExportingService.class);
		String exportFailed = app.getString(R.string.service_export_io_failure);
		waitFor(() -> notificationTexts().contains(exportFailed));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(dictionary).clickMenuItem(Menu.FIRST + 1);
		// If the folder has no files, import shows only a toast naming the folder and opens no
		// chooser.
		assertEquals(app.getString(R.string.importing_no_files_to_import) + " " + exportDir(), ShadowToast.getTextOfLatestToast());
		exportDir().mkdirs();
		// A plain text file is offered for import. It has to produce the invalid-file notification
		// and leave the words unchanged.
		FileWriter notExport = new FileWriter(new File(exportDir(), "notes.txt"));
		notExport.write("not a dictionary");
		notExport.close();
		shadowOf(dictionary).clickMenuItem(Menu.FIRST + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		runService(TranslatedWordsImportingService.class);
		String finished = app.getString(R.string.toast_importing_is_finished);
		waitFor(() -> finished.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progressDialog().isShowing());
		assertEquals(asList(exportFailed, app.getString(R.string.service_import_invalid_file)), notificationTexts());
		assertEquals(asList("apple", "dům", "house"), words());
		// a serialized object of another class is no export either
		new File(exportDir(), "notes.txt").delete();
		// A .wrd file holding a serialized ArrayList is also rejected. Afterwards the notification
		// list still holds the same two texts.
		ObjectOutputStream otherObjects = new ObjectOutputStream(new FileOutputStream(new File(exportDir(), "list.wrd")));
		otherObjects.writeObject(new ArrayList<String>(asList("pear")));
		otherObjects.close();
		// The toast log is cleared so the wait below sees a new finish toast and not the one left
		// from the previous import.
		ShadowToast.reset();
		shadowOf(dictionary).clickMenuItem(Menu.FIRST + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		runService(TranslatedWordsImportingService.class);
		waitFor(() -> finished.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(asList(exportFailed, app.getString(R.string.service_import_invalid_file)), notificationTexts());
	}

	/**
	 * The helper idles first so pending list updates are applied. It reads only the row views the
	 * ListView currently has as children.
	 */
	private List<String> words() {
		AppHost.idle();
		ListView list = (ListView) dictionary.findViewById(R.id.dictionary_view);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			words.add(((TextView) list.getChildAt(i).findViewById(TranslatedWord.VIEW_ID_TRANSLATED_WORD)).getText().toString());
		}
		return words;
	}

	private AlertDialog clickWord(String word) {
		ListView list = (ListView) dictionary.findViewById(R.id.dictionary_view);
		// If the word is not listed, indexOf returns -1, getChildAt returns null and the click
		// throws.
		list.getChildAt(words().indexOf(word)).findViewById(TranslatedWord.VIEW_ID_TRANSLATED_WORD).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_title_word_update), shadowOf(dialog).getTitle());
		return dialog;
	}

	private File exportDir() {
		return new File(Environment.getExternalStorageDirectory(), "translater+dictionary");
	}

	/**
	 * Other services started on the way, such as the notification service, are skipped. If the
	 * wanted class was never started, getNextStartedService returns null and the loop throws.
	 */
	private void runService(Class<? extends DbTransferService> service) {
		AppHost.idle();
		Intent started = shadowOf(app).getNextStartedService();
		while (!started.getComponent().getClassName().equals(service.getName())) {
			started = shadowOf(app).getNextStartedService();
		}
		// The service is created and then sent one start command with flags 0 and start id 1.
		Robolectric.buildService(service, started).create().startCommand(0, 1);
	}

	/**
	 * The condition is polled for up to 20 seconds, with the main thread idled between checks.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			AppHost.idle();
		}
		assertTrue("the service did not end", done.getAsBoolean());
	}

	/**
	 * Each notification's EXTRA_TEXT is collected in the order the shadow manager returns them.
	 */
	private List<String> notificationTexts() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		return texts;
	}

	/**
	 * The helper returns the first ProgressDialog among all dialogs shown so far.
	 */
	private static ProgressDialog progressDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				return (ProgressDialog) dialog;
			}
		}
		throw new AssertionError("no import progress dialog");
	}
}
