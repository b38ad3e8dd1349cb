/*
 * Each onAttach reads the saved language code and hands it to setLocale, which stores it again and
 * returns a context whose resources use that locale. Callers must use the returned context,
 * because on API 24 and later it is a new one and the given context is left unchanged.
 */
package com.norrifen.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language in the default shared preferences under "languageSelected" and applies
 * it to contexts as they are attached.
 */
public class LocaleHelper {

	private static final String SELECTED_LANGUAGE = "languageSelected";

	/**
	 * Applies the saved language, or the device language when none is saved.
	 */
	public static Context onAttach(Context context) {
		return onAttach(context, Locale.getDefault().getLanguage());
	}

	/**
	 * Applies the saved language, or defaultLanguage when none is saved.
	 */
	public static Context onAttach(Context context, String defaultLanguage) {
		// The default applies only when no value was ever saved; once setLocale has run, the
		// stored code always wins.
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, defaultLanguage);
		return setLocale(context, language);
	}

	/**
	 * Saves the language and applies it. Contexts attached later pick it up through onAttach.
	 */
	public static Context setLocale(Context context, String language) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(SELECTED_LANGUAGE, language);
		// apply writes to disk in the background but updates the in-memory preferences at once, so
		// an onAttach right after this sees the new code.
		editor.apply();

		Locale locale = new Locale(language);
		Resources resources = context.getResources();
		// Copied so the resources' live configuration is not changed before it is passed on.
		Configuration configuration = new Configuration(resources.getConfiguration());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			configuration.setLocale(locale);
			return context.createConfigurationContext(configuration);
		}
		configuration.locale = locale;
		// Below API 24 the given context's resources are updated in place and the same context is
		// returned.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return context;
	}
}
