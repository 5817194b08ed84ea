/*
 * Stand-in for the market's ad SDK (the real one is not to be had here): only the members that the
 * game calls. Loads always fill; showing runs the ad's callbacks in order.
 */
package com.xiaomi.ad.mediation.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    /**
     * How long the splash ad stays on screen.
     */
    public static final long SHOW_TIME = 3000L;
    private final Context context;
    private final String adId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public MMAdSplash(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void onCreate() {
    }

    /**
     * Shows the ad in the config's container, then dismisses it after SHOW_TIME.
     */
    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        if (adId == null || adId.length() == 0 || config.splashContainer == null) {
            listener.onError(new MMAdError(-1, "no ad id or container"));
            return;
        }
        final TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(30, 90, 160));
        config.splashContainer.addView(ad);
        listener.onAdShow();
        handler.postDelayed(new Runnable() {
            public void run() {
                config.splashContainer.removeView(ad);
                listener.onAdDismissed();
            }
        }, SHOW_TIME);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
