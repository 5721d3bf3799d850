package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import ru.lannotor.translater.translated_word.TranslatedWord;

@RunWith(RobolectricTestRunner.class)
public class WordContextTest {

	private Translater translater;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.preferences_key_general_languages), "en-de,de-en,de-hu").commit();
		translater = (Translater) AppHost.launch().get();
		AddWordTest.search(translater, "house", "en-de");
	}

	@Test
	public void translationIsTranslatedToTheChosenPair() throws Exception {
		Dialog dialog = tapTranslation("Haus");
		Spinner pairs = (Spinner) dialog.findViewById(R.id.dialog_translater_language_selection);
		assertEquals("de-en", pairs.getSelectedItem());
		AddWordTest.select(pairs, "de-hu");
		dialog.findViewById(R.id.dialog_translater_start_search_button).performClick();
		AppHost.waitForSearch();
		assertEquals("Haus", ((EditText) translater.findViewById(R.id.entry)).getText().toString());
		assertEquals("de-hu", ((Spinner) translater.findViewById(R.id.languageSelector)).getSelectedItem());
		assertEquals("ház", translation(0, 0).getText().toString());
	}

	// Closing the dialog leaves the main screen's pair; Back after "Translate to" returns to the main screen's word and pair.
	@Test
	public void dialogLeavesTheMainPairAndBackReturnsToIt() throws Exception {
		tapTranslation("Haus").cancel();
		translater.findViewById(R.id.Translater_button_search).performClick();
		AppHost.waitForSearch();
		assertEquals("Haus", translation(0, 0).getText().toString());
		tapTranslation("Haus").findViewById(R.id.dialog_translater_start_search_button).performClick();
		AppHost.waitForSearch();
		translater.findViewById(R.id.main_button_history_back).performClick();
		AppHost.waitForSearch();
		assertEquals("house", ((EditText) translater.findViewById(R.id.entry)).getText().toString());
		assertEquals("Haus", translation(0, 0).getText().toString());
	}

	@Test
	public void copyAndShareHandTheWordOn() throws Exception {
		Dialog dialog = tapTranslation("Gebäude");
		dialog.findViewById(R.id.dialog_translater_button_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) translater.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Gebäude", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(translater.getString(R.string.translater_word_context_menu_toast_copied), ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.dialog_translater_button_share).performClick();
		Intent chooser = shadowOf(translater).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Gebäude", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void speakUsesTextToSpeechOnceTheCheckPassed() throws Exception {
		assertEquals(View.GONE, tapTranslation("Haus").findViewById(R.id.dialog_translater_button_speak).getVisibility());
		Intent check;
		do {
			check = shadowOf(translater).getNextStartedActivityForResult().intent;
		} while (!TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(check.getAction()));
		shadowOf(translater).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		View speak = tapTranslation("Haus").findViewById(R.id.dialog_translater_button_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		speak.performClick();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("Haus", tts.getLastSpokenText());
		tts.clearLastSpokenText();
		tapWord().findViewById(R.id.dialog_translater_button_speak).performClick();
		assertNull(tts.getLastSpokenText());
		assertEquals(translater.getString(R.string.translater_word_context_menu_toast_tts_lang_is_unsupported), ShadowToast.getTextOfLatestToast());
	}

	private Dialog tapTranslation(String word) {
		AddWordTest.forgetDialog(translater, Translater.DIALOG_WORD_CONTEXT_MENU);
		ViewGroup translations = (ViewGroup) row(0).findViewById(TranslatedWord.VIEW_ID_TRANSLATIONS_WRAPPER);
		for (int i = 0; i < translations.getChildCount(); i++) {
			TextView translation = (TextView) translations.getChildAt(i);
			if (word.equals(translation.getText().toString())) {
				translation.performClick();
			}
		}
		AppHost.idle();
		return ShadowDialog.getLatestDialog();
	}

	private Dialog tapWord() {
		AddWordTest.forgetDialog(translater, Translater.DIALOG_WORD_CONTEXT_MENU);
		row(0).findViewById(TranslatedWord.VIEW_ID_TRANSLATED_WORD).performClick();
		AppHost.idle();
		return ShadowDialog.getLatestDialog();
	}

	private TextView translation(int row, int index) {
		return (TextView) ((ViewGroup) row(row).findViewById(TranslatedWord.VIEW_ID_TRANSLATIONS_WRAPPER)).getChildAt(index);
	}

	private View row(int position) {
		ListView results = (ListView) translater.findViewById(R.id.translates);
		return results.getAdapter().getView(position, null, results);
	}
}
