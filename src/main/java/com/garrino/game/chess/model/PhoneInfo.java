package com.garrino.game.chess.model;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.garrino.game.chess.AppStatic;

/**
 * Reads the screen size and sets the scale that the layout table is drawn at.
 */
public class PhoneInfo {
    public PhoneInfo(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        AppStatic.SCREEN_WIDTH = dm.widthPixels;
        AppStatic.SCREEN_HEIGHT = dm.heightPixels;
        AppStatic.ratio = dm.widthPixels / AppStatic.DESIGN_WIDTH;
    }
}
