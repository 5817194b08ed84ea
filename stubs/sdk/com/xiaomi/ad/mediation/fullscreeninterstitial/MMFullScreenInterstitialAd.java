/*
 * Stand-in for the market's ad SDK (the real one is not to be had here): only the members that the
 * game calls. Loads always fill; showing runs the ad's callbacks in order.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MMFullScreenInterstitialAd {
    private Dialog dialog;

    /**
     * Shows the ad as a full-screen dialog; a tap closes it.
     */
    public void showAd(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setTextSize(48);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 90, 160));
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
