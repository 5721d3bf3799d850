package ru.lannotor.translater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app in its host and prints what the main screen shows.
 * -Dword=... -Dpair=xx-yy also types the word, picks the pair and presses search.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.prepare();
		Activity main = AppHost.launch().get();
		String word = System.getProperty("word");
		if (word != null) {
			Translater translater = (Translater) main;
			String pair = System.getProperty("pair");
			translater.startSearchFor(word, pair);
			AppHost.waitForSearch();
		}
		System.out.println("== " + main.getTitle());
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = null;
		if (view instanceof AbsSpinner && ((AbsSpinner) view).getSelectedItem() != null) {
			text = "selected: " + ((AbsSpinner) view).getSelectedItem();
		} else if (view instanceof EditText) {
			text = "input: " + ((EditText) view).getText();
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text = ((TextView) view).getText().toString();
		}
		if (text != null) {
			System.out.println(indent + text.replace("\n", " / "));
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
