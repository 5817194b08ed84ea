/*
 * Robolectric tests for rewarded video and interstitial ads through MyMob, and for the age check
 * after sign-in. Game counts and the interstitial's 30 s gap are driven by idling the main
 * looper's clock and by setting GamePrefs directly. signIn sets the SDK's test account only while
 * an activity is built. finishGameAndSettle resets ShadowDialog, so a null latest dialog means
 * none opened during that game.
 */
package com.garrino.game.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrino.game.chess.protocol.WarnDialog;
import com.garrino.game.mypay.MyApplication;
import com.garrino.game.mypay.MyMob;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Rewarded video and interstitials through MyMob and the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
// MyMob's 30 s rule reads System.currentTimeMillis(): instrumented, it follows the looper's clock.
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.garrino.game.mypay")
public class MobTest {
    @Test
    public void rewardedVideoGivesOneHintAndOneTakeback() {
        ActivityChess activity = Screens.classicGame();
        View banner = activity.findViewById(R.id.video_ad_banner_container);
        // The counts are read first so the test holds whatever earlier prefs contain. The banner
        // becoming visible marks a loaded video.
        int hints = activity.gamePrefs.getHintTimes();
        int takebacks = activity.gamePrefs.getTakebackTimes();
        Screens.waitFor(() -> banner.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.game_btn_watch_video).performClick();
        assertEquals(hints + 1, activity.gamePrefs.getHintTimes());
        assertEquals(takebacks + 1, activity.gamePrefs.getTakebackTimes());
        assertEquals("恭喜获得1次提示和1次悔棋机会!", ShadowToast.getTextOfLatestToast());
        // The banner hides as soon as the reward is given and shows again once the next video is
        // ready.
        assertEquals(View.GONE, banner.getVisibility());
        Screens.waitFor(() -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void withNoVideoLoadedTheUserIsTold() {
        ActivityChess activity = Screens.welcome(true);
        // A MyMob made directly on the welcome screen has no video loaded, so showVideo only shows
        // the toast.
        new MyMob(activity, activity).showVideo();
        assertEquals("暂时没有视频广告，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    private Dialog finishGameAndSettle(ActivityChess activity) {
        ShadowDialog.reset();
        activity.newGamePrepare(1, (byte) 20, true);
        // Three seconds of looper time let delayed work after the game's end run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void interstitialAfterEverySecondGameAndNotWithin30s() {
        ActivityChess activity = Screens.classicGame();
        // Advancing 31 s passes the 30 s gap counted from start. The first game then shows no
        // interstitial, and the second does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(finishGameAndSettle(activity));
        // Cancelling the settle panel, then pressing Start and the first level, begins the next
        // game.
        activity.findViewById(R.id.settle_btn_cancel).performClick();
        activity.findViewById(R.id.main_menu_btn_start).performClick();
        activity.findViewById(R.id.map_btn_primary).performClick();
        Dialog ad = finishGameAndSettle(activity);
        assertTrue(ad != null && ad.isShowing());
        ad.dismiss();

        // the fourth game is again a second one, but within 30 s of the last interstitial
        activity.gamePrefs.setGameTimes(3);
        activity.findViewById(R.id.settle_btn_cancel).performClick();
        activity.findViewById(R.id.main_menu_btn_start).performClick();
        activity.findViewById(R.id.map_btn_primary).performClick();
        assertNull(finishGameAndSettle(activity));
    }

    private ActivityChess signIn(MiAccountInfo account) {
        MyApplication.getInstance().init();
        // The test account is set before the activity is built, so the sign-in during setup sees
        // it. finally clears it even if building throws.
        MiCommplatform.setAccountForTest(account);
        ShadowDialog.reset();
        try {
            return Robolectric.buildActivity(ActivityChess.class).setup().get();
        } finally {
            MiCommplatform.setAccountForTest(null);
        }
    }

    @Test
    public void aMinorIsWarnedAndTheGameClosesOnOk() {
        // isAdult false leads to a WarnDialog whose text is the warnage string formatted with the
        // app name.
        ActivityChess activity = signIn(new MiAccountInfo("kid", "Kid", false));
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof WarnDialog && warn.isShowing());
        TextView text = warn.findViewById(com.garrino.game.mypay.R.id.center_content);
        assertEquals(activity.getString(com.garrino.game.mypay.R.string.warnage, activity.getString(R.string.app_name)), text.getText().toString());
        // OK on the warning finishes the activity.
        warn.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAdultOrNoAccountPlaysOn() {
        // An adult account and a null account, the failed sign-in case, each leave no dialog and
        // keep the game running.
        for (MiAccountInfo account : new MiAccountInfo[]{new MiAccountInfo("a", "A", true), null}) {
            ActivityChess activity = signIn(account);
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(activity.isFinishing());
        }
    }
}
