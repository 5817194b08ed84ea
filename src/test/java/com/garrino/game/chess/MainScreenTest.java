/*
 * Robolectric tests that drive the welcome screen of ActivityChess through the Screens helpers,
 * which click or press back and then idle the main looper. They check panels, dialogs, stored
 * prefs, toasts and whether the activity finishes. Each test starts activities with welcome(),
 * whose flag decides whether the first-start push panel appears, and prefs written by one activity
 * in a test are read by the next. Tests that change statics such as ActivityChess.market restore
 * them in finally, so later tests see the default.
 */
package com.garrino.game.chess;

import static com.garrino.game.chess.Screens.back;
import static com.garrino.game.chess.Screens.click;
import static com.garrino.game.chess.Screens.clickIn;
import static com.garrino.game.chess.Screens.waitFor;
import static com.garrino.game.chess.Screens.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.garrino.game.chess.popwin.DialogGift;
import com.garrino.game.chess.popwin.DialogWarning;
import com.garrino.game.chess.popwin.MainSettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The welcome screen's jobs, driven through ActivityChess as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * Gives the resource id the view's background drawable was created from, read through its
     * shadow, so tests can compare it with R.drawable ids. A missing view id throws
     * NullPointerException.
     */
    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aboutPanelSlidesInClosesAndBlocksMainButtons() throws Exception {
        // About is not there to tap while the loading screen shows.
        ActivityChess loading = Robolectric.buildActivity(ActivityChess.class).setup().get();
        // The activity built here is still on its loading screen. waitFor idles the looper until
        // its logo appears, and only then is a second activity taken to the menu.
        assertFalse(loading.findViewById(R.id.main_menu_btn_about).isShown());
        waitFor(() -> loading.findViewById(R.id.iv_main_logo).isShown());
        ActivityChess a = welcome(true);
        click(a, R.id.main_menu_btn_about);
        // Opening About starts an animation on the panel that holds the close button.
        assertNotNull(((android.view.View) a.findViewById(R.id.about_btn_close).getParent()).getAnimation());
        // While About is open, Start opens no level map.
        click(a, R.id.main_menu_btn_start);
        assertNull(a.findViewById(R.id.iv_map_logo));
        click(a, R.id.about_btn_close);
        assertNull(a.findViewById(R.id.about_btn_close));
        click(a, R.id.main_menu_btn_start);
        assertNotNull(a.findViewById(R.id.iv_map_logo));
    }

    @Test
    public void pushGiftOnFirstStartOnly() throws Exception {
        // welcome(false) leaves the first-start flag as stored, so on fresh prefs the push panel
        // shows. Closing it grants nothing.
        ActivityChess a = welcome(false);
        click(a, R.id.push_btn_close);
        assertNull(a.findViewById(R.id.push_btn_close));
        assertEquals(0, a.gamePrefs.getHintTimes());
        // Again as a fresh install: get adds the gift.
        a.gamePrefs.setFirstStart(true);
        a = welcome(false);
        click(a, R.id.push_btn_get);
        // The toast is the formatted string with 3 and 3, matching the takeback and hint counts
        // asserted next.
        assertEquals(a.getString(R.string.push_get_takeback_and_hint, 3, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(3, a.gamePrefs.getTakebackTimes());
        assertEquals(3, a.gamePrefs.getHintTimes());
        assertNull(a.findViewById(R.id.push_btn_get));
        // A further welcome shows no panel, so taking the gift clears first start.
        assertNull(welcome(false).findViewById(R.id.push_btn_get));
    }

    @Test
    public void settingsDialogStoresOnConfirmKeepsOnCancelOpensPrivacy() throws Exception {
        ActivityChess a = welcome(true);
        click(a, R.id.main_menu_btn_setting);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MainSettingDialog);
        // clickIn returns the dialog, so the music toggle and the confirm can be chained. Confirm
        // writes both the pref and the AppStatic flag.
        clickIn(clickIn(d, R.id.setting_music_switch), R.id.setting_btn_confirm);
        assertFalse(a.gamePrefs.getMusic());
        assertFalse(AppStatic.bgMusic);
        click(a, R.id.main_menu_btn_setting);
        // Toggling sound and then cancelling leaves both the pref and the static at true.
        clickIn(clickIn(ShadowDialog.getLatestDialog(), R.id.setting_sound_switch), R.id.setting_btn_cancel);
        assertTrue(a.gamePrefs.getSound());
        assertTrue(AppStatic.gameSound);
        click(a, R.id.main_menu_btn_setting);
        clickIn(ShadowDialog.getLatestDialog(), R.id.privacy_layout);
        // The privacy row starts an ACTION_VIEW intent rather than opening a dialog.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void giftDialogRejectsEmptyCode() throws Exception {
        ActivityChess a = welcome(true);
        click(a, R.id.main_menu_btn_getgift);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogGift);
        clickIn(d, R.id.gift_btn_confirm);
        assertEquals("礼包码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty code gives the toast, and the gift dialog closes.
        assertFalse(d.isShowing());
    }

    @Test
    public void levelMapShowsTheModesImagesAndReturns() throws Exception {
        ActivityChess a = welcome(true);
        click(a, R.id.main_menu_btn_start);
        assertEquals(R.drawable.map_fullgame_logo, background(a, R.id.iv_map_logo));
        assertEquals(R.drawable.map_cloud, background(a, R.id.iv_map_cloud));
        assertEquals(R.drawable.btn_map_primary, background(a, R.id.map_btn_primary));
        click(a, R.id.map_btn_exit);
        assertNull(a.findViewById(R.id.iv_map_logo));
        click(a, R.id.main_menu_btn_endgame);
        // The endgame map reuses the same views with its own images and also shows the super
        // button.
        assertEquals(R.drawable.map_endgame_logo, background(a, R.id.iv_map_logo));
        assertEquals(R.drawable.map_horse, background(a, R.id.iv_map_cloud));
        assertEquals(R.drawable.btn_map_eg1, background(a, R.id.map_btn_primary));
        assertEquals(R.drawable.btn_map_eg4, background(a, R.id.map_btn_super));
        // Back on the map returns to the menu without finishing the activity.
        back(a);
        assertNull(a.findViewById(R.id.iv_map_logo));
        assertNotNull(a.findViewById(R.id.main_menu_btn_start));
        assertFalse(a.isFinishing());
    }

    @Test
    public void backClosesPushPanelFirstThenExits() throws Exception {
        ActivityChess a = welcome(false);
        // The first back only closes the push panel; the second finishes the activity.
        back(a);
        assertNull(a.findViewById(R.id.push_btn_get));
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitButtonFinishesAndOtherMarketsAskFirst() throws Exception {
        ActivityChess a = welcome(true);
        // With the default market, exit finishes at once with no warning.
        click(a, R.id.main_menu_btn_exit);
        assertTrue(a.isFinishing());
        a = welcome(true);
        // Another market value makes exit ask through DialogWarning first. finally restores the
        // default so later tests are unaffected.
        ActivityChess.market = "huawei";
        try {
            click(a, R.id.main_menu_btn_exit);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof DialogWarning);
            clickIn(d, R.id.warning_btn_cancel);
            assertFalse(d.isShowing());
            assertFalse(a.isFinishing());
            click(a, R.id.main_menu_btn_exit);
            clickIn(ShadowDialog.getLatestDialog(), R.id.warning_btn_confirm);
            assertTrue(a.isFinishing());
        } finally {
            ActivityChess.market = "xiaomi";
        }
    }
}
