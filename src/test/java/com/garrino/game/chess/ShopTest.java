/*
 * Robolectric tests of the shop dialog and the in-game settings dialog. Each purchase clicks a
 * button on one row of shop_list. The money button goes through the game center payment, whose
 * result the SDK's test pay flag decides, and the points button spends the stored score. The
 * settings test checks that level and music choices reach both AppStatic and GamePrefs only on
 * confirm.
 */
package com.garrino.game.chess;

import static com.garrino.game.chess.Screens.click;
import static com.garrino.game.chess.Screens.clickIn;
import static com.garrino.game.chess.Screens.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrino.game.chess.popwin.DialogSetting;
import com.garrino.game.chess.popwin.DialogShop;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop (money and points) and the in-game settings dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {
    /** Welcome screen, start, the first level: a classic game at AI level 0. */
    private static ActivityChess inGame() throws Exception {
        ActivityChess a = welcome(true);
        click(a, R.id.main_menu_btn_start);
        click(a, R.id.map_btn_primary);
        return a;
    }

    /**
     * product is the row index in shop_list, and button picks the money or points button. The
     * looper is then idled so the purchase's posted work runs.
     */
    private static void buy(Dialog shop, int product, int button) {
        ((ViewGroup) shop.findViewById(R.id.shop_list)).getChildAt(product).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyWithMoneyAddsGoodsOnlyWhenPaid() throws Exception {
        ActivityChess a = inGame();
        click(a, R.id.game_btn_shop);
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof DialogShop);
        buy(shop, 0, R.id.shop_item_btn_money);
        // With the pay flag at its default the payment fails, so MyPay's failure toast shows and
        // no goods are added.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.gamePrefs.getHintTimes());
        assertEquals(0, a.gamePrefs.getTakebackTimes());
        // finally resets the flag, so a failed assertion cannot leave later payments succeeding.
        MiCommplatform.setPayPaidForTest(true);
        try {
            buy(shop, 1, R.id.shop_item_btn_money);
        } finally {
            MiCommplatform.setPayPaidForTest(false);
        }
        // Row 1 adds 15 hints and 15 takebacks.
        assertEquals(15, a.gamePrefs.getHintTimes());
        assertEquals(15, a.gamePrefs.getTakebackTimes());
    }

    @Test
    public void buyWithPointsTakesPriceOrRefuses() throws Exception {
        ActivityChess a = welcome(true);
        a.gamePrefs.setScores(700);
        a.showShopDialog();
        Dialog shop = ShadowDialog.getLatestDialog();
        buy(shop, 1, R.id.shop_item_btn_score);
        // 700 points less row 1's cost leaves 100, so that row costs 600.
        assertEquals(100, a.getScore());
        assertEquals(15, a.gamePrefs.getHintTimes());
        assertEquals(15, a.gamePrefs.getTakebackTimes());
        buy(shop, 0, R.id.shop_item_btn_score);
        // Row 0 is refused with the shop_score_short toast formatted with 200, and the score and
        // goods stay as they were.
        assertEquals(a.getString(R.string.shop_score_short, 200), ShadowToast.getTextOfLatestToast());
        assertEquals(100, a.getScore());
        assertEquals(15, a.gamePrefs.getHintTimes());
        assertEquals(15, a.gamePrefs.getTakebackTimes());
    }

    @Test
    public void inGameSettingsChangeLevelOnConfirmOnly() throws Exception {
        ActivityChess a = inGame();
        a.showSettingDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogSetting);
        RadioGroup levels = d.findViewById(R.id.setting_level_group);
        // The first radio button, level 0, is checked when the game starts.
        assertTrue(((RadioButton) levels.getChildAt(0)).isChecked());
        levels.getChildAt(2).performClick();
        clickIn(clickIn(d, R.id.setting_music_switch), R.id.setting_btn_confirm);
        assertFalse(a.gamePrefs.getMusic());
        // Choosing the third button and confirming sets the AI level to 2 and the hint level to 3.
        assertEquals(2, AppStatic.classicAILevel);
        assertEquals(3, AppStatic.classicHintLevel);
        assertEquals(2, a.gamePrefs.getClassicAILevel());
        assertEquals(3, a.gamePrefs.getClassicHintLevel());
        a.showSettingDialog();
        d = ShadowDialog.getLatestDialog();
        ((RadioGroup) d.findViewById(R.id.setting_level_group)).getChildAt(0).performClick();
        // Picking level 0 and then cancelling keeps level 2 in both AppStatic and prefs.
        clickIn(d, R.id.setting_btn_cancel);
        assertEquals(2, AppStatic.classicAILevel);
        assertEquals(2, a.gamePrefs.getClassicAILevel());
    }
}
