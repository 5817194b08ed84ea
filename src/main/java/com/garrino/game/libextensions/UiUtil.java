/*
 * Switches the wrapped activity's window to full screen and lets its layout extend into the
 * display cutout on the short edges.
 */
package com.garrino.game.libextensions;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.garrino.game.chess.NotificationApiHelper;

public class UiUtil {
    private Activity activity;

    public UiUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Full screen, drawn into the display cutout as well. Needs API 28, which the caller checks.
     */
    public void openFullScreenModel() {
        Window window = this.activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cutout mode is set on the window's layout params, which take effect only once passed
        // back through setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        NotificationApiHelper.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        window.setAttributes(params);
    }
}
