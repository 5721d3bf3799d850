package cz.galtavex.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base for helpers keeping their state in the default {@link SharedPreferences}.
 */
public class PreferenceManaged {

	private final Context context;

	/**
	 * The context is kept as given (not the application context): subclasses build dialogs on it
	 * and cast it to Activity.
	 */
	public PreferenceManaged(Context context) {
		this.context = context;
	}

	/**
	 * @return default shared preferences of the context
	 */
	protected SharedPreferences getPrefs() {
		// Fetched on every call, not cached; all helpers whose contexts belong to the same app
		// read and write the same default file.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @return the context passed to the constructor
	 */
	protected Context getContext() {
		return context;
	}
}
