package de.dorrito.Mall91.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsUtil {
    /** The translation stored under the key, else the fallback. */
    public String getTranslation(Context context, String key, String fallback) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, fallback);
    }
}
