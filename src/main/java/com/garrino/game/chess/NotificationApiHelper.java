/*
 * Thin static wrappers over Android calls from newer API levels: creating a notification channel
 * and setting a window's display-cutout mode.
 */
package com.garrino.game.chess;

import android.app.NotificationChannel;
import android.view.WindowManager;

public final class NotificationApiHelper {
    /**
     * NotificationChannel exists only from Android O on, so callers must check the SDK level
     * first, as TimeService does.
     */
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void prepare() {
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams l, int displayCutoutMode) {
        l.layoutInDisplayCutoutMode = displayCutoutMode;
    }
}
