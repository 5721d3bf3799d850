package cz.galtavex.utils.view;

import android.app.Activity;
import android.view.View;

/**
 * Visibility changes safe to call from any thread: they are posted through
 * {@link Activity#runOnUiThread(Runnable)}.
 */
public class Views {

	/**
	 * Makes the view VISIBLE on the UI thread of parent.
	 */
	public static void show(Activity parent, final View view) {
		// runOnUiThread runs the change at once when already on the UI thread, otherwise it posts
		// it.
		parent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Makes the view GONE (it takes no space) on the UI thread of parent.
	 */
	public static void hide(Activity parent, final View view) {
		parent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// GONE, not INVISIBLE, so the layout closes the gap the view leaves.
				view.setVisibility(View.GONE);
			}
		});
	}
}
