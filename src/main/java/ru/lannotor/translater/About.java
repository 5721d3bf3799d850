/*
 * Inflates the about layout and gives each of three visit buttons its own listener, which holds
 * one site URL and opens it with a view intent so the system picks a browser.
 */
package ru.lannotor.translater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Describes the dictionary sites the app reads and opens each of them in the browser.
 */
public class About extends Activity {

	private static final String URL_LINGVOZONE = "http://www.lingvozone.com/";
	private static final String URL_ECTACO = "http://online.ectaco.co.uk/";
	private static final String URL_LANGTOLANG = "http://www.langtolang.com/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// All three ids must exist in R.layout.about, since findViewById returns null for a
		// missing id.
		findViewById(R.id.about_lingvozone_button_visit).setOnClickListener(
				new OnVisitSiteClickListener(URL_LINGVOZONE));
		findViewById(R.id.about_ectaco_button_visit).setOnClickListener(
				new OnVisitSiteClickListener(URL_ECTACO));
		findViewById(R.id.about_langtolang_button_visit).setOnClickListener(
				new OnVisitSiteClickListener(URL_LANGTOLANG));
	}

	/**
	 * Opens its site with ACTION_VIEW.
	 */
	private class OnVisitSiteClickListener implements View.OnClickListener {

		/**
		 * Fixed at construction, so each button keeps its own URL; the inner class calls the
		 * activity's startActivity.
		 */
		private final String mUrl;

		public OnVisitSiteClickListener(String url) {
			mUrl = url;
		}

		public void onClick(View v) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
		}
	}
}
