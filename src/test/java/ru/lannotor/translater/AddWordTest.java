/*
 * Tests adding words to the dictionary from a search result's button, a tap on its row and the
 * options menu dialog. Each test checks the toasts and the rows read back through DatabaseHelper.
 * Storing work is awaited with AppHost.waitForQueries before any check. forgetDialog removes the
 * managed add dialog between uses, so each show builds a dialog with fresh input fields. The
 * static helpers search, clickMenu, select and nextStarted drive the activity's widgets directly
 * rather than simulating screen touches.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.translated_word.TranslatedWordLearningCursorFactory;

@RunWith(RobolectricTestRunner.class)
public class AddWordTest {

	private Translater translater;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		translater = (Translater) AppHost.launch().get();
	}

	@Test
	public void foundWordIsAddedByItsButtonAndRowTap() throws Exception {
		search(translater, "house", "en-de");
		ListView results = (ListView) translater.findViewById(R.id.translates);
		// Builds the first result row from the adapter rather than taking a row on screen; its add
		// button and the later item click both use this view.
		View houseRow = results.getAdapter().getView(0, null, results);
		houseRow.findViewById(R.id.button_add_to_dictionary).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("house", text(dialog, R.id.add_word_dialog_new_word_input));
		assertEquals("Haus, Gebäude", text(dialog, R.id.add_word_dialog_new_translations_input));
		assertEquals("en-de", ((Spinner) dialog.findViewById(R.id.add_word_dialog_language_selector)).getSelectedItem());
		dialog.findViewById(R.id.add_word_dialog_button_add).performClick();
		AppHost.waitForQueries();
		assertEquals(translater.getString(R.string.translater_add_new_word_to_dict_success), ShadowToast.getTextOfLatestToast());
		assertEquals("[house]", dictionaryWords().toString());
		// Removed so the row tap has to create and prepare a new dialog, which the assertNotSame
		// below checks.
		forgetDialog(translater, Translater.DIALOG_ADD_NEW_WORD_TO_DICTIONARY);
		results.performItemClick(houseRow, 0, 0);
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals("house", text(ShadowDialog.getLatestDialog(), R.id.add_word_dialog_new_word_input));
	}

	@Test
	public void menuDialogStoresATypedWord() throws Exception {
		clickMenu(translater, R.string.add_word_dialog_add_new_word);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		type(dialog, R.id.add_word_dialog_new_word_input, "dog");
		type(dialog, R.id.add_word_dialog_new_translations_input, "Hund");
		select((Spinner) dialog.findViewById(R.id.add_word_dialog_language_selector), "en-de");
		dialog.findViewById(R.id.add_word_dialog_button_add).performClick();
		AppHost.waitForQueries();
		assertEquals("[dog]", dictionaryWords().toString());
		assertEquals("[Hund]", dictionaryTranslations("dog"));
	}

	@Test
	public void emptyWordOrTranslationsAreRefused() throws Exception {
		// A blank word, and translations made only of a space and a comma, both count as empty:
		// each gives the fail toast and stores nothing.
		addByMenu("  ", "Hund");
		assertEquals(translater.getString(R.string.translater_add_new_word_to_dict_fail), ShadowToast.getTextOfLatestToast());
		addByMenu("dog", " , ");
		assertEquals(translater.getString(R.string.translater_add_new_word_to_dict_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", dictionaryWords().toString());
	}

	@Test
	public void newTranslationsOfAStoredWordAreAddedForLearning() throws Exception {
		// Adding the same word twice keeps one dictionary row and joins the new translation to the
		// old one.
		addByMenu("dog", "Hund");
		addByMenu("dog", "Rüde");
		assertEquals("[dog]", dictionaryWords().toString());
		assertEquals("[Hund, Rüde]", dictionaryTranslations("dog"));
	}

	private void addByMenu(String word, String translations) throws Exception {
		forgetDialog(translater, Translater.DIALOG_ADD_NEW_WORD_TO_DICTIONARY);
		clickMenu(translater, R.string.add_word_dialog_add_new_word);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.add_word_dialog_new_word_input, word);
		type(dialog, R.id.add_word_dialog_new_translations_input, translations);
		dialog.findViewById(R.id.add_word_dialog_button_add).performClick();
		AppHost.waitForQueries();
	}

	static void search(Translater translater, String word, String pair) throws Exception {
		EditText entry = (EditText) translater.findViewById(R.id.entry);
		// Cleared before the language pair changes, so the pair change happens with an empty field
		// and the word is typed only afterwards.
		entry.setText("");
		select((Spinner) translater.findViewById(R.id.languageSelector), pair);
		entry.setText(word);
		translater.findViewById(R.id.Translater_button_search).performClick();
		AppHost.waitForSearch();
	}

	static void clickMenu(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		// The activity fills a fresh RoboMenu on each call, and the item is matched by its
		// localized title, so the same helper works for any menu entry; no match throws
		// AssertionError.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (activity.getString(title).equals(item.getTitle().toString())) {
				activity.onOptionsItemSelected(item);
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(title));
	}

	static Intent nextStarted(Activity activity, Class<?> started) {
		Intent intent;
		// Consumes recorded intents until one names the wanted class as its component; intents
		// without a component are skipped, and null is returned once none are left.
		do {
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null && !started.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
		return intent;
	}

	/** Robolectric's showDialog prepares a managed dialog only when it creates it, Android on every show. */
	@SuppressWarnings("deprecation")
	static void forgetDialog(Activity activity, int id) {
		activity.removeDialog(id);
	}

	static List<String> dictionaryWords() {
		// Each call opens a new helper and cursor and lists the words in the cursor's order.
		Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getDictionaryCursor();
		List<String> words = new ArrayList<String>();
		while (cursor.moveToNext()) {
			words.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRANSLATED_WORDS_WORD)));
		}
		cursor.close();
		return words;
	}

	static String dictionaryTranslations(String word) {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor cursor = helper.getDictionaryCursor();
		String translations = null;
		// If the word occurs in several rows the last one wins; null means the word is absent,
		// otherwise the result looks like "[Hund, Rüde]".
		while (cursor.moveToNext()) {
			if (word.equals(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRANSLATED_WORDS_WORD)))) {
				// create builds the entry from the cursor's current row.
				translations = Arrays.toString(new TranslatedWordLearningCursorFactory().create(helper, cursor).getTranslations());
			}
		}
		cursor.close();
		return translations;
	}

	static void select(Spinner spinner, String item) {
		// Every matching position is selected in turn, so a duplicate leaves the last one
		// selected, and no match keeps the old selection; idle then lets queued work from the
		// selection run.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		AppHost.idle();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static String text(Dialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}
}
