/*
 * Compares the installed package's versionCode with a given code and keeps a per-version boolean
 * flag in the default shared preferences. The flag is only set by markVersionChecked and read back
 * by isVersionChecked.
 */
package cz.galtavex.utils.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import cz.galtavex.utils.Preconditions;

public class VersionTool {

	private static final String KEY_IS_VERSION_CHECKED_ROOT = "version_";

	public static boolean checkIfVersion(Context context, int versionCode) {
		Preconditions.checkNotNull(context);

		boolean isRightVersion = false;
		final PackageManager packageManager = context.getPackageManager();
		// If the package lookup throws NameNotFoundException, the result stays false.
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo.versionCode == versionCode) {
				isRightVersion = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return isRightVersion;
	}

	public static boolean isVersionChecked(Context context, int versionCode) {
		Preconditions.checkNotNull(context);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		return prefs.getBoolean(getVersionCheckedKey(versionCode), false);
	}

	public static void markVersionChecked(Context context, int versionCode) {
		Preconditions.checkNotNull(context);

		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(getVersionCheckedKey(versionCode), true);
		// commit writes synchronously, so the flag is stored before the method returns.
		edit.commit();
	}

	/**
	 * The key is the prefix plus the code; for example, version 12 gives "version_12".
	 */
	private static String getVersionCheckedKey(int forVersionCode) {
		return new StringBuilder().append(KEY_IS_VERSION_CHECKED_ROOT)
				.append(forVersionCode).toString();
	}
}
