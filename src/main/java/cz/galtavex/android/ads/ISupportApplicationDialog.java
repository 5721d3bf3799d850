/*
 * Contract for a dialog that can be shown and can report whether it runs on a given SDK version.
 */
package cz.galtavex.android.ads;

public interface ISupportApplicationDialog {
	public void show();
	public boolean supportsVersion(int version);
}
