package cz.galtavex.utils.preferences;

import android.content.Context;

/**
 * Persistent int counter in the default shared preferences; starts at 0.
 */
public class PreferenceCounter extends PreferenceManaged {

	/**
	 * Key of counters created without one; all of them share it.
	 */
	private static final String DEFAULT_KEY = "PreferenceCounter";

	private final String key;

	public PreferenceCounter(Context context, String key) {
		super(context);
		// Counters created with the same key share one stored value.
		this.key = key;
	}

	public PreferenceCounter(Context context) {
		this(context, DEFAULT_KEY);
	}

	/**
	 * Increases the stored value by one; commit() makes it readable as soon as this returns.
	 */
	public void inc() {
		// Reads the current value first, so the first inc() stores 1.
		getPrefs().edit().putInt(key, getCounter() + 1).commit();
	}

	/**
	 * @return stored value, 0 if never increased
	 */
	public int getCounter() {
		return getPrefs().getInt(key, 0);
	}

	/**
	 * Resets the counter to 0.
	 */
	public void clearCounter() {
		// Stores 0 instead of removing the key; getCounter reads both the same way.
		getPrefs().edit().putInt(key, 0).commit();
	}
}
