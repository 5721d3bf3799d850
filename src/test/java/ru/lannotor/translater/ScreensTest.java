/*
 * Checks under Robolectric that every activity declared in the manifest can be reached from the
 * main screen's menu and lays out a visible view, and that the language drop-down rows and the
 * add-word dialog inflate with their expected parts. Each test first calls AppHost.prepare and
 * launches the main activity through AppHost.launch. Menu clicks only record the intent on
 * Robolectric's shadow, so the test takes that intent and starts it itself through AppHost.start.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cz.galtavex.utils.view.CheckableLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	// Resources: each manifest activity, opened as the app opens it, lays out its views.
	@Test
	public void everyActivityOfTheManifestOpensAndShowsItsViews() throws Exception {
		AppHost.prepare();
		Activity main = AppHost.launch().get();
		// Maps each reached activity's class name to the view id it showed. The keys are later
		// matched against the manifest's activity names, so a screen reached twice is counted
		// once.
		Map<String, Integer> shown = new HashMap<String, Integer>();
		shown.put(Translater.class.getName(), shownView(main, R.id.entry));
		// This array and the one below are parallel: the view at index i must be shown by the
		// screen that menu item i opens, for example MENU_ABOUT at index 3 with the visit button.
		int[] menuItems = { Translater.MENU_DICTIONARY, Translater.MENU_WORD_GUESS, Translater.MENU_SEARCH_HISTORY,
				Translater.MENU_ABOUT, Translater.MENU_SETTINGS };
		int[] views = { R.id.dictionary_no_words, R.id.GuessWord_guess_input, R.id.search_history_history_list_empty,
				R.id.about_langtolang_button_visit, android.R.id.list };
		for (int i = 0; i < menuItems.length; i++) {
			shadowOf(main).clickMenuItem(menuItems[i]);
			// Every click is made on main, so each screen is opened from the main screen and not
			// from the screen before it.
			Activity screen = AppHost.start(shadowOf(main).getNextStartedActivity()).get();
			shown.put(screen.getClass().getName(), shownView(screen, views[i]));
		}
		ActivityInfo[] declared = main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Equal sizes together with the containment loop mean the reached set and the declared set
		// match exactly. An extra declared activity fails the size check, and a differently named
		// one fails containsKey with its name as the message.
		assertEquals(declared.length, shown.size());
		for (ActivityInfo activity : declared) {
			assertTrue(activity.name, shown.containsKey(activity.name));
		}
	}

	// Resources: the language drop-down row with its flags, and the add-word dialog.
	@Test
	public void languageDropDownRowsAndTheAddWordDialogInflate() throws Exception {
		AppHost.prepare();
		Translater main = (Translater) AppHost.launch().get();
		SpinnerAdapter languages = ((Spinner) main.findViewById(R.id.languageSelector)).getAdapter();
		ListView dropDown = new ListView(main);
		// The rows are built straight from the adapter with a ListView as their parent, as the
		// spinner's drop-down would build them. position fails the test if the pair is not
		// offered.
		CheckableLinearLayout enDe = (CheckableLinearLayout) languages.getDropDownView(position(languages, "en-de"), null, dropDown);
		CheckableLinearLayout elEn = (CheckableLinearLayout) languages.getDropDownView(position(languages, "el-en"), null, dropDown);
		assertEquals(InfoProvider.unpackLanguagePair("en-de"), ((TextView) enDe.findViewById(R.id.language_spinner_dropdown_item_text)).getText());
		ImageView german = (ImageView) enDe.findViewById(R.id.language_spinner_dropdown_image_language_to);
		// The target flag drawable is allowed to appear later, so the loop polls for up to five
		// seconds. It sleeps 20 ms between checks and runs pending work through AppHost.idle; the
		// assertion below fails if the drawable never arrives.
		long end = System.currentTimeMillis() + 5000;
		while (german.getDrawable() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			AppHost.idle();
		}
		assertNotNull(german.getDrawable());
		// For el-en the test expects the source flag to be hidden with INVISIBLE and the target
		// flag to stay visible.
		assertEquals(View.INVISIBLE, elEn.findViewById(R.id.language_spinner_dropdown_image_language_from).getVisibility());
		assertEquals(View.VISIBLE, elEn.findViewById(R.id.language_spinner_dropdown_image_language_to).getVisibility());

		shadowOf(main).clickMenuItem(Translater.MENU_ADD_CUSTOM_WORD);
		// ShadowDialog keeps the most recently created dialog, which here is the one the menu item
		// opened.
		Dialog addWord = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.add_word_dialog_add_new_word), shadowOf(addWord).getTitle());
		assertTrue(addWord.findViewById(R.id.add_word_dialog_new_word_input).isShown());
		assertTrue(addWord.findViewById(R.id.add_word_dialog_new_translations_input).isShown());
		// The dialog's own language selector must offer as many pairs as the main spinner.
		assertEquals(languages.getCount(), ((Spinner) addWord.findViewById(R.id.add_word_dialog_language_selector)).getCount());
		assertTrue(addWord.findViewById(R.id.add_word_dialog_button_add).isShown());
	}

	/**
	 * Fails, naming the screen's class, unless the view is shown and laid out with a positive
	 * height. It returns the id so the caller can store it in the map. An id missing from the
	 * layout gives a NullPointerException rather than an assertion message.
	 */
	private static int shownView(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue(screen.getClass().getSimpleName(), view.isShown() && view.getHeight() > 0);
		return id;
	}

	/**
	 * Returns the first position whose item equals the pair string. If no item matches, the test
	 * fails with the pair as the message.
	 */
	private static int position(SpinnerAdapter adapter, String pair) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (pair.equals(adapter.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(pair);
	}
}
