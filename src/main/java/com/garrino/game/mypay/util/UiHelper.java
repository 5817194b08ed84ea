/*
 * True only when the context's current orientation is landscape; portrait, square or undefined
 * give false.
 */
package com.garrino.game.mypay.util;

import android.content.Context;
import android.content.res.Configuration;

public class UiHelper {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
