/*
 * Robolectric tests of the prompts the main screen shows on its own: what's new, rating, sharing,
 * too many languages, buying the paid app, and text-to-speech install. The prompts depend on
 * counters that carry over between launches, searches and back presses within one test, so each
 * test drives the app in a loop. Each test then compares the titles of dialogs shown since a
 * recorded count of shown dialogs. Buttons are pressed with SettingsTest.press, and the intents
 * the app starts are read from the activity's shadow.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	/** Titles of the dialogs shown since the given number of shown dialogs. */
	private static List<String> titlesShownSince(int shownBefore) {
		// Taking titles from the index shownBefore onward ignores dialogs from earlier steps.
		// String.valueOf turns a missing title into "null" instead of throwing. Every dialog in
		// the range must be an AlertDialog.
		List<String> titles = new ArrayList<String>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shownBefore; i < shown.size(); i++) {
			titles.add(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()));
		}
		return titles;
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void whatsNewRateAndShareShowOnTheirLaunchCountsOnlyOnce() throws Exception {
		List<String> launchesWithDialogs = new ArrayList<String>();
		Activity translater = null;
		// Each pass launches a new Translater activity, so the launch count is kept outside the
		// activity.
		for (int launch = 1; launch <= 31; launch++) {
			int shownBefore = ShadowDialog.getShownDialogs().size();
			translater = AppHost.launch().get();
			List<String> titles = titlesShownSince(shownBefore);
			if (!titles.isEmpty()) {
				launchesWithDialogs.add(launch + " " + titles);
			}
			// On launch 13 the rating prompt is accepted, which opens the store page of the free
			// app.
			if (launch == 13) {
				SettingsTest.press(latest(), DialogInterface.BUTTON_POSITIVE);
				assertEquals("market://details?id=ru.lannotor.translater",
						shadowOf(translater).getNextStartedActivity().getDataString());
			}
			// On launch 30 the share prompt is accepted. The started intent is a chooser that
			// carries the actual share intent in EXTRA_INTENT.
			if (launch == 30) {
				SettingsTest.press(latest(), DialogInterface.BUTTON_POSITIVE);
				Intent share = shadowOf(translater).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("Translater https://play.google.com/store/apps/details?id=ru.lannotor.translater",
						share.getStringExtra(Intent.EXTRA_TEXT));
			}
		}
		// Dialogs appear only on launches 1, 13 and 30. For example, launch 14 and launch 31 show
		// nothing, so each of these prompts appears once.
		assertEquals("[1 [What's new], 13 [Rate the application], 30 [Share the application]]", launchesWithDialogs.toString());
	}

	private static void search(Activity translater, String word) throws Exception {
		((EditText) translater.findViewById(R.id.entry)).setText(word);
		// The search runs on the finder service's thread, so the helper waits for its result
		// broadcast.
		translater.findViewById(R.id.Translater_button_search).performClick();
		AppHost.waitForSearch();
	}

	@Test
	public void withAllLanguagesOnTheFourthSearchOffersTheLanguagesSettingOnce() throws Exception {
		// All supported languages are enabled so the prompt's condition holds.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.preferences_key_general_languages),
				InfoProvider.getAllSupportedLanguagesAsString()).commit();
		Activity translater = AppHost.launch().get();
		int shownBefore = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 3; i++) {
			search(translater, "house");
		}
		// Three searches show nothing, and the fourth shows the prompt.
		assertEquals(0, titlesShownSince(shownBefore).size());
		search(translater, "house");
		assertEquals("[Too many languages?]", titlesShownSince(shownBefore).toString());
		SettingsTest.press(latest(), DialogInterface.BUTTON_POSITIVE);
		// Accepting the prompt starts an activity for a result. Starting it by hand has to show
		// the language list dialog.
		ShadowActivity.IntentForResult request = shadowOf(translater).getNextStartedActivityForResult();
		AppHost.start(request.intent);
		assertNotNull(latest().findViewById(R.id.preferences_language_dialog_language_list));
		shownBefore = ShadowDialog.getShownDialogs().size();
		// A later search does not show the prompt again.
		search(translater, "house");
		assertEquals(0, titlesShownSince(shownBefore).size());
	}

	@Test
	public void withSomeLanguagesOffTheLanguagesSettingIsNeverOffered() throws Exception {
		// With the default language setting, five searches bring no prompt.
		Activity translater = AppHost.launch().get();
		int shownBefore = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 5; i++) {
			search(translater, "house");
		}
		assertEquals(0, titlesShownSince(shownBefore).size());
	}

	/**
	 * Only ACTION_DOWN events are sent, and each one counts as a press.
	 */
	private static void pressBack(Activity translater, int times) {
		for (int i = 0; i < times; i++) {
			translater.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		AppHost.idle();
	}

	@Test
	public void theBuyDialogComesAfterFiftyBackPressesOpensThePaidAppAndKeepsAwayForTwoWeeks() throws Exception {
		Activity translater = AppHost.launch().get();
		int shownBefore = ShadowDialog.getShownDialogs().size();
		// Fifty presses show nothing, and the 51st shows the buy dialog.
		pressBack(translater, 50);
		assertEquals(0, titlesShownSince(shownBefore).size());
		// Accepting the dialog opens the store page of the paid app.
		pressBack(translater, 1);
		assertEquals("[Support the application]", titlesShownSince(shownBefore).toString());
		SettingsTest.press(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=ru.lannotor.translater_paid", shadowOf(translater).getNextStartedActivity().getDataString());
		shownBefore = ShadowDialog.getShownDialogs().size();
		// Sixty more presses show no dialog, because the clock is not moved forward.
		pressBack(translater, 60);
		assertEquals(0, titlesShownSince(shownBefore).size());
	}

	/** Launches Translater and answers its text-to-speech check with missing voice data. */
	private Activity launchWithoutVoiceData() throws Exception {
		Activity translater = AppHost.launch().get();
		// At launch Translater asks for the text-to-speech data check with a result. Answering
		// with missing data triggers the install prompt.
		ShadowActivity.IntentForResult check = shadowOf(translater).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		shadowOf(translater).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
		AppHost.idle();
		return translater;
	}

	private void installerAvailable() {
		// Registering an activity for the install action makes that intent resolvable, so the
		// install dialog is offered. Without it the no-TTS dialog is shown instead.
		ResolveInfo installer = new ResolveInfo();
		installer.activityInfo = new ActivityInfo();
		installer.activityInfo.packageName = "com.svox.pico";
		installer.activityInfo.name = "com.svox.pico.DownloadVoiceData";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA), installer);
	}

	@Test
	public void textToSpeechInstallIsAskedAgainAfterAskLaterAndInstallsOnRequest() throws Exception {
		installerAvailable();
		launchWithoutVoiceData();
		// The neutral button means ask later, so the next launch asks again. That launch is no
		// longer the first, so it shows no what's new dialog.
		SettingsTest.press(latest(), DialogInterface.BUTTON_NEUTRAL);
		int shownBefore = ShadowDialog.getShownDialogs().size();
		Activity translater = launchWithoutVoiceData();
		assertEquals("[" + app.getString(R.string.tts_dialog_install_title) + "]", titlesShownSince(shownBefore).toString());
		SettingsTest.press(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(translater).getNextStartedActivity().getAction());
	}

	@Test
	public void textToSpeechInstallIsNotAskedAfterDontAsk() throws Exception {
		installerAvailable();
		launchWithoutVoiceData();
		// The negative button stops the question for later launches.
		SettingsTest.press(latest(), DialogInterface.BUTTON_NEGATIVE);
		int shownBefore = ShadowDialog.getShownDialogs().size();
		launchWithoutVoiceData();
		assertEquals(0, titlesShownSince(shownBefore).size());
	}

	@Test
	public void withNothingToInstallTextToSpeechTheUserIsToldOnceOnly() throws Exception {
		int shownBefore = ShadowDialog.getShownDialogs().size();
		launchWithoutVoiceData();
		// On the first launch, what's new is shown before the no-TTS dialog. The second launch
		// shows neither.
		assertEquals("[What's new, " + app.getString(R.string.tts_dialog_no_tts_title) + "]", titlesShownSince(shownBefore).toString());
		shownBefore = ShadowDialog.getShownDialogs().size();
		launchWithoutVoiceData();
		assertEquals(0, titlesShownSince(shownBefore).size());
	}
}
