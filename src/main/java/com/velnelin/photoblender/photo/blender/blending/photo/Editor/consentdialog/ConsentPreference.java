package com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether ad consent was given, in shared preferences, so it lasts across launches.
 */
public class ConsentPreference {

    private static final String PREFS_NAME = "consent_preference";
    private static final String KEY_CONSENT_GIVEN = "consent_given";
    private final SharedPreferences preferences;

    private ConsentPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps the application's preferences afresh; the stored value is the shared state.
     */
    public static ConsentPreference getInstance(Context context) {
        return new ConsentPreference(context.getApplicationContext());
    }

    public boolean isConsentGiven() {
        return preferences.getBoolean(KEY_CONSENT_GIVEN, false);
    }

    public void setConsentGiven(boolean given) {
        preferences.edit().putBoolean(KEY_CONSENT_GIVEN, given).apply();
    }
}
