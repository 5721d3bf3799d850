/*
 * Opens the about screen from the main activity's menu and checks that each visit button starts a
 * VIEW intent for its own address; buttons and sites are paired by index.
 */
package ru.lannotor.translater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutOpensFromTheMenuAndEachVisitButtonOpensItsSite() throws Exception {
		AppHost.prepare();
		Activity translater = AppHost.launch().get();
		SettingsTest.clickMenu(translater, R.string.translater_menu_about);
		// Robolectric only records started intents, so the recorded intent is launched explicitly
		// to get the about activity.
		Activity about = AppHost.start(shadowOf(translater).getNextStartedActivity()).get();
		int[] buttons = { R.id.about_lingvozone_button_visit, R.id.about_ectaco_button_visit, R.id.about_langtolang_button_visit };
		String[] sites = { "http://www.lingvozone.com/", "http://online.ectaco.co.uk/", "http://www.langtolang.com/" };
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			Intent visit = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, visit.getAction());
			assertEquals(sites[i], visit.getDataString());
		}
	}
}
