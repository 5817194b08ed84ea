/*
 * Robolectric tests of score ranks and gift codes against a local game server seeded with one
 * code, GIFT-1. Before each test the server starts, consts.server_url is pointed at it and the
 * application is initialized. After each test the server stops and the SDK test account is
 * cleared. player signs in as an id, submits a score and waits for the rank the server returns.
 */
package com.garrino.game.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrino.game.chess.util.GamePrefs;
import com.garrino.game.libextensions.consts;
import com.garrino.game.mypay.MyApplication;
import com.garrino.game.server.GameServerStandIn;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Score rank and gift codes against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServerTest {
    private GameServerStandIn server;

    @Before
    public void startServer() throws Exception {
        // The code maps to {4, 2}, which the redeem test checks as 4 hints and 2 takebacks.
        server = new GameServerStandIn(Collections.singletonMap("GIFT-1", new int[]{4, 2}));
        consts.server_url = server.url();
        MyApplication.getInstance().init();
    }

    @After
    public void stopServer() {
        server.stop();
        MiCommplatform.setAccountForTest(null);
    }

    private ActivityChess player(String id, int score) {
        MiCommplatform.setAccountForTest(new MiAccountInfo(id, id, true));
        ActivityChess activity = Robolectric.buildActivity(ActivityChess.class).setup().get();
        // Rank is zeroed first so waitFor ends only once a new, nonzero rank has been stored.
        activity.gamePrefs.setRank(0);
        activity.setScore(score);
        Screens.waitFor(() -> activity.gamePrefs.getRank() != 0);
        return activity;
    }

    @Test
    public void scoresGiveEachPlayerTheirRank() {
        assertEquals(1, player("a", 500).gamePrefs.getRank());
        assertEquals(1, player("b", 800).gamePrefs.getRank());
        // Player a resubmits 600 after b's 800, so a now ranks 2nd behind b.
        ActivityChess a = player("a", 600);
        assertEquals(2, a.gamePrefs.getRank());

        a.showShareDialog();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text carries the latest score and rank.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("我获得了600分，江湖排名2位"));
    }

    @Test
    public void giftCodeIsRedeemedOnce() {
        // No account is set here, because After cleared any account left by an earlier test.
        ActivityChess activity = Robolectric.buildActivity(ActivityChess.class).setup().get();
        GamePrefs prefs = activity.gamePrefs;
        int hints = prefs.getHintTimes();
        int takebacks = prefs.getTakebackTimes();

        activity.verifyCode("GIFT-1");
        Screens.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(hints + 4, prefs.getHintTimes());
        assertEquals(takebacks + 2, prefs.getTakebackTimes());

        for (String code : new String[]{"GIFT-1", "NO-SUCH-CODE"}) {
            // ShadowToast is reset so the wait for each code cannot be met by the previous code's
            // toast.
            ShadowToast.reset();
            activity.verifyCode(code);
            Screens.waitFor(() -> "礼包码无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
            // A repeat of a used code and an unknown code both leave the counts unchanged.
            assertEquals(hints + 4, prefs.getHintTimes());
            assertEquals(takebacks + 2, prefs.getTakebackTimes());
        }
    }
}
