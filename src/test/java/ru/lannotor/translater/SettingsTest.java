/*
 * Checks that choices made on the settings screen reach the main Translater screen. The chosen
 * languages fill the spinner, the time and number pickers store values only on OK, the text size
 * changes the shown translations, and the back-button override and history switch change
 * Translater's behaviour. The static helpers drive the screens as a user would. clickMenu builds
 * the options menu and selects an item by its title, and openSettings follows the intent started
 * for a result into TranslaterConfiguration. clickPreference taps a preference row and returns the
 * latest dialog, while closeSettings finishes the screen and passes its result back to Translater.
 * The tests read Translater only after closeSettings.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.lannotor.translater.database.DatabaseHelper;
import ru.lannotor.translater.preferences.TranslaterConfiguration;
import ru.lannotor.translater.translated_word.TranslatedWord;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The application's default shared preferences, used to seed stored values before a screen
	 * opens and to read them back afterwards.
	 */
	private SharedPreferences settings;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Picks the options menu item with the given title, as a tap on it does. */
	static void clickMenu(Activity activity, int titleId) {
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu. Items are matched
		// on their title string, the first match is selected, and no match fails the test with the
		// missing title.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (activity.getString(titleId).equals(menu.getItem(i).getTitle().toString())) {
				activity.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(titleId));
	}

	/** Taps the row of the preference with the given key; returns the dialog it opens, if any. */
	static AlertDialog clickPreference(PreferenceActivity screen, int keyId) {
		Preference preference = screen.findPreference(screen.getString(keyId));
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are compared by identity against the preference object that findPreference
			// returned for the key.
			if (adapter.getItem(i) == preference) {
				// The child index is the adapter position minus the first visible position. The
				// row is therefore expected to be among the list's current children.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
				AppHost.idle();
				// The latest dialog is returned as it is. Callers that toggle check-box
				// preferences ignore the value.
				return (AlertDialog) ShadowDialog.getLatestDialog();
			}
		}
		throw new AssertionError("no preference " + screen.getString(keyId));
	}

	/** Opens the settings screen from Translater's menu. */
	static TranslaterConfiguration openSettings(Translater translater) throws Exception {
		clickMenu(translater, R.string.Translater_menu_preferences);
		ShadowActivity.IntentForResult request = shadowOf(translater).getNextStartedActivityForResult();
		// The settings screen must be started for a result with REQUEST_CODE_CHANGED_VALUES, since
		// closeSettings hands that result back.
		assertEquals(TranslaterConfiguration.REQUEST_CODE_CHANGED_VALUES, request.requestCode);
		return (TranslaterConfiguration) AppHost.start(request.intent).get();
	}

	/** Leaves the settings screen and hands its result back to Translater. */
	static void closeSettings(Translater translater, TranslaterConfiguration screen) {
		// Pending work runs before the screen finishes and its result code and data are read.
		AppHost.idle();
		screen.finish();
		// The screen's own intent, result code and result data are delivered to Translater as the
		// result of that request.
		shadowOf(translater).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		AppHost.idle();
	}

	/** Sets the ticks of the language dialog to exactly the given pairs. */
	private static void tickOnly(AlertDialog languages, String... pairs) {
		// The uncheck button clears every tick first, so only the listed pairs end up ticked; with
		// no pairs, nothing is ticked.
		languages.findViewById(R.id.preferences_language_dialog_button_uncheck).performClick();
		ListView list = (ListView) languages.findViewById(R.id.preferences_language_dialog_language_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			// Each row is expected to hold its label as child 0 and its check box as child 1.
			String label = ((TextView) row.getChildAt(0)).getText().toString();
			for (String pair : pairs) {
				// A label may show either the raw pair or its unpacked form, so both are compared.
				if (label.equals(pair) || label.equals(InfoProvider.unpackLanguagePair(pair))) {
					((CheckBox) row.getChildAt(1)).performClick();
				}
			}
		}
	}

	/** Presses a dialog button and lets the dialog close. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppHost.idle();
	}

	private static void search(Translater translater, String word) throws Exception {
		((EditText) translater.findViewById(R.id.entry)).setText(word);
		translater.findViewById(R.id.Translater_button_search).performClick();
		AppHost.waitForSearch();
	}

	private static List<String> spinnerPairs(Translater translater) {
		Spinner spinner = (Spinner) translater.findViewById(R.id.languageSelector);
		List<String> pairs = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			pairs.add((String) spinner.getAdapter().getItem(i));
		}
		return pairs;
	}

	@Test
	public void languagesChosenInSettingsAreTheOnesTheMainSpinnerOffers() throws Exception {
		Translater translater = (Translater) AppHost.launch().get();
		TranslaterConfiguration screen = openSettings(translater);
		AlertDialog languages = clickPreference(screen, R.string.preferences_key_general_languages);
		tickOnly(languages, "en-de", "de-en");
		press(languages, DialogInterface.BUTTON_POSITIVE);
		closeSettings(translater, screen);
		// The spinner order is expected as de-en then en-de, which differs from the order the
		// pairs were ticked in.
		assertEquals(Arrays.asList("de-en", "en-de"), spinnerPairs(translater));
	}

	@Test
	public void languageDialogKeepsTheChoiceOnCancelAndWhenNothingIsTicked() throws Exception {
		Translater translater = (Translater) AppHost.launch().get();
		List<String> shown = spinnerPairs(translater);
		TranslaterConfiguration screen = openSettings(translater);
		AlertDialog languages = clickPreference(screen, R.string.preferences_key_general_languages);
		tickOnly(languages, "en-de");
		// The negative button discards the en-de-only choice. OK with nothing ticked must then
		// also keep the earlier pairs.
		press(languages, DialogInterface.BUTTON_NEGATIVE);
		languages = clickPreference(screen, R.string.preferences_key_general_languages);
		tickOnly(languages);
		press(languages, DialogInterface.BUTTON_POSITIVE);
		closeSettings(translater, screen);
		assertEquals(shown, spinnerPairs(translater));
	}

	@Test
	public void timeAndNumberPickersStoreTheirValuesOnOkOnly() throws Exception {
		// The stored to-time is 25:99. Its picker is expected to open at hour 10, and because that
		// dialog is cancelled the stored string stays as it was.
		settings.edit().putString(RuntimeEnvironment.getApplication().getString(R.string.preferences_key_notifications_to), "25:99").commit();
		TranslaterConfiguration screen = openSettings((Translater) AppHost.launch().get());
		AlertDialog from = clickPreference(screen, R.string.preferences_key_notifications_from);
		TimePicker picker = (TimePicker) from.findViewById(R.id.TimePicker01);
		// The from picker is expected to open at hour 10 as well.
		assertEquals(10, (int) picker.getCurrentHour());
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		// OK stores the from-time with two digits each, 07:05.
		press(from, DialogInterface.BUTTON_POSITIVE);
		AlertDialog to = clickPreference(screen, R.string.preferences_key_notifications_to);
		assertEquals(10, (int) ((TimePicker) to.findViewById(R.id.TimePicker01)).getCurrentHour());
		press(to, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog words = clickPreference(screen, R.string.preferences_key_study_number_of_words);
		words.findViewById(R.id.increment).performClick();
		// Two increments are expected to take the stored count to 13.
		words.findViewById(R.id.increment).performClick();
		press(words, DialogInterface.BUTTON_POSITIVE);
		assertEquals("07:05", settings.getString(screen.getString(R.string.preferences_key_notifications_from), null));
		assertEquals("25:99", settings.getString(screen.getString(R.string.preferences_key_notifications_to), null));
		assertEquals(13, settings.getInt(screen.getString(R.string.preferences_key_study_number_of_words), 0));
	}

	@Test
	public void textSizeChosenInSettingsIsUsedByTheShownTranslations() throws Exception {
		Translater translater = (Translater) AppHost.launch().get();
		translater.startSearchFor("house", "en-de");
		AppHost.waitForSearch();
		ListView list = (ListView) translater.findViewById(R.id.translates);
		// The first word starts at 16 sp. Choosing item 5 of the size list must change it to 24 sp
		// after the settings close.
		assertEquals(16f, shownWordSize(list), 0.01f);
		TranslaterConfiguration screen = openSettings(translater);
		shadowOf(clickPreference(screen, R.string.preferences_key_general_text_size)).clickOnItem(5);
		closeSettings(translater, screen);
		assertEquals(24f, shownWordSize(list), 0.01f);
	}

	/** Lays the list out as the screen would and gives the text size (sp) of its first word. */
	private static float shownWordSize(ListView list) {
		// Exact 480 by 800 specs, followed by layout, create the child rows, so getChildAt(0)
		// exists.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		TextView word = (TextView) list.getChildAt(0).findViewById(TranslatedWord.VIEW_ID_TRANSLATED_WORD);
		// Pixels are divided by scaledDensity to give sp; for example 24 px at a scaledDensity of
		// 1.5 gives 16 sp.
		return word.getTextSize() / list.getResources().getDisplayMetrics().scaledDensity;
	}

	@Test
	public void backButtonGoesToTheEarlierSearchOnlyWhenOverrideIsOn() throws Exception {
		Translater translater = (Translater) AppHost.launch().get();
		translater.startSearchFor("house", "en-de");
		AppHost.waitForSearch();
		translater.startSearchFor("mouse", "en-de");
		AppHost.waitForSearch();
		// With the override off, the back key leaves the entry on mouse.
		translater.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
		EditText input = (EditText) translater.findViewById(R.id.entry);
		assertEquals("mouse", input.getText().toString());
		TranslaterConfiguration screen = openSettings(translater);
		// The check-box preference is toggled by the tap, turning the override on.
		clickPreference(screen, R.string.preferences_key_general_back_button_override);
		closeSettings(translater, screen);
		// With the override on, the same key press runs the earlier search, so the test waits for
		// a search to finish.
		translater.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.waitForSearch();
		assertEquals("house", input.getText().toString());
	}

	@Test
	public void searchesAreKeptInHistoryOnlyWhileHistoryIsOn() throws Exception {
		Translater translater = (Translater) AppHost.launch().get();
		TranslaterConfiguration screen = openSettings(translater);
		// The tap toggles history off, so the following search stores nothing and back stays
		// disabled.
		clickPreference(screen, R.string.preferences_key_general_history_enable);
		closeSettings(translater, screen);
		search(translater, "house");
		AppHost.waitForQueries();
		assertNull(new DatabaseHelper(translater).peekLastSearchItem());
		assertFalse(translater.findViewById(R.id.main_button_history_back).isEnabled());
		screen = openSettings(translater);
		// A second tap turns history back on, and the next search must be stored as the newest
		// entry.
		clickPreference(screen, R.string.preferences_key_general_history_enable);
		closeSettings(translater, screen);
		search(translater, "mouse");
		AppHost.waitForQueries();
		assertEquals("mouse", new DatabaseHelper(translater).peekLastSearchItem().getPhrase());
	}
}
