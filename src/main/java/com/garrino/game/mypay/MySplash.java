/*
 * Shows the market's splash ad inside a container the caller gives, and tells the listener when to
 * leave the splash screen. loadAd checks the stored privacy agreement on every call, and only
 * after that does it build, create and load the ad. Dismissal and load errors both end in onJump,
 * so the game moves on whether or not an ad appeared.
 */
package com.garrino.game.mypay;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.garrino.game.base.MySplashListener;
import com.garrino.game.libextensions.Prefs;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splash.MMAdSplash;

/**
 * The market's splash ad. Until the privacy policy is agreed no ad is loaded and the listener is
 * asked to show the policy instead.
 */
public class MySplash {
    private Activity activity;
    private MySplashListener listener;
    private MMAdSplash splash;

    public MySplash(Activity activity, MySplashListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd(FrameLayout container) {
        if (!new Prefs(this.activity).getHasAgreePrivacy()) {
            this.listener.onShowProtocolDialog();
            return;
        }
        MMAdConfig config = new MMAdConfig();
        config.setSplashActivity(this.activity);
        config.setSplashContainer(container);
        this.splash = new MMAdSplash(this.activity, MyConfig.getMobSplashId());
        // onCreate is called on the ad object before load, and onDestroy below releases it.
        this.splash.onCreate();
        this.splash.load(config, new MMAdSplash.SplashAdInteractionListener() {
            public void onAdShow() {
                Debug.print("splash shown");
            }

            public void onAdDismissed() {
                MySplash.this.listener.onJump();
            }

            // An error is logged and handled like a dismissal, so a failed ad does not leave the
            // user on the splash screen.
            public void onError(MMAdError error) {
                Debug.print("splash error: " + error.errorMessage);
                MySplash.this.listener.onJump();
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // splash is null when loadAd was never called or stopped at the privacy check, so the
        // destroy call is skipped then.
        if (this.splash != null) {
            this.splash.onDestroy();
        }
    }
}
