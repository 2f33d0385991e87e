package com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog;

import android.app.Application;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;

/**
 * The app's Application: gives every screen the stored ad consent and makes the one Openads.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private Openads openads;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        openads = new Openads(this);
    }

    /**
     * Read from ConsentPreference at each call, so consent stored by the splash counts at once.
     */
    public boolean getConsentStatus() {
        return ConsentPreference.getInstance(this).isConsentGiven();
    }
}
