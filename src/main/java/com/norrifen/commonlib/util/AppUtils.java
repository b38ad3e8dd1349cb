/*
 * Reads the running app's versionCode from the package manager, looked up by the app's own package
 * name.
 */
package com.norrifen.commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	/**
	 * The versionCode of the installed app. The app's own package is always installed, so a
	 * missing one is a programming error.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Rethrown unchecked so callers need no try block; the message carries the original
			// exception's text.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
