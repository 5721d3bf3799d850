/*
 * Contract for content that preload() prepares ahead and show() displays.
 */
package cz.galtavex.android.ads;

public interface Unlocker {
	void show(); // displays content

	void preload();
}
