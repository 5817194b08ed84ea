/*
 * Keeps app-level flags in their own private SharedPreferences file, apart from the game's values,
 * each under a key constant.
 */
package com.garrino.game.libextensions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags. The privacy flag is the one LaunchActivity stores.
 */
public class Prefs {
    private static final String APP_PREFS = "app_prefs";
    private static final String PRIVACY_AGREED = "privacy_agreed";
    private static final String XIAOMI_GRANTED = "xiaomi_granted";
    private SharedPreferences prefs;

    public Prefs(Context context) {
        this.prefs = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stays false until the flag has been stored as true.
     */
    public boolean getHasAgreePrivacy() {
        return this.prefs.getBoolean(PRIVACY_AGREED, false);
    }

    public void setHasXiaomiGranted(boolean granted) {
        // Written with apply, so the value reads back at once and is saved in the background.
        this.prefs.edit().putBoolean(XIAOMI_GRANTED, granted).apply();
    }
}
