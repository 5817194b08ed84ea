/*
 * Robolectric tests of endgame mode, saved games, the in-game option panel and Back, driven
 * through the GameTest and Screens helpers. Each test seeds the game preferences with welcome,
 * taps buttons with click, touches board squares with touch, and lets posted work and AI replies
 * run with idle. Instead of tapping dialog buttons, the tests call dialogHandler with a byte code.
 * The asserts that follow show what each code does: 11 leaves to the welcome menu, 14 restores a
 * saved classic game, 15 starts a new one, 12 restores a saved endgame, and 30 applies a
 * ReturnData of settings. Saves are kept per slot, 1 for classic and 2 for endgame. The last test
 * plays through every entry of the endgames asset with Search.
 */
package com.garrino.game.chess.shell;

import static com.garrino.game.chess.Screens.back;
import static com.garrino.game.chess.Screens.click;
import static com.garrino.game.chess.Screens.ctrl;
import static com.garrino.game.chess.shell.GameTest.drawn;
import static com.garrino.game.chess.Screens.idle;
import static com.garrino.game.chess.shell.GameTest.logo;
import static com.garrino.game.chess.shell.GameTest.pos;
import static com.garrino.game.chess.shell.GameTest.prefs;
import static com.garrino.game.chess.shell.GameTest.touch;
import static com.garrino.game.chess.shell.GameTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.AppUtil;
import com.garrino.game.chess.R;
import com.garrino.game.chess.popwin.DialogSetting;
import com.garrino.game.chess.popwin.DialogWarning;
import com.garrino.game.chess.popwin.ReturnData;
import com.garrino.game.libextensions.consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Endgames, saved games, the option panel and Back in a game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EndgameSaveTest {
    /**
     * Taps a mode button on the welcome menu, then a level button on the map that opens.
     */
    static void start(ActivityChess a, int mode, int level) {
        click(a, mode);
        click(a, level);
    }

    static boolean onWelcome(ActivityChess a) {
        View start = a.findViewById(R.id.main_menu_btn_start);
        // The start button can be missing from the view tree when the menu is not shown, so null
        // counts as not on the welcome menu.
        return start != null && start.getVisibility() == View.VISIBLE;
    }

    @Test
    public void endgameShowsTheLevelAndAWinMovesToTheNext() {
        // Score 30, endgame set 0 and index 0, so the first endgame entry is loaded.
        ActivityChess a = welcome(0, 0, 30, 0, 0);
        start(a, R.id.main_menu_btn_endgame, R.id.map_btn_medium);
        assertEquals(AppUtil.endgames.get(0), pos(a).toFen());
        // drawn joins each drawn text with a trailing '|', so this label is drawn as a single
        // text.
        assertEquals("第 1 关|", drawn(a, R.id.endgame_level));
        touch(a, 21);
        touch(a, 12);
        idle(0);
        // Pausing and resuming mid-game must leave the game playable; after the win no endgame
        // save (slot 2) remains.
        ctrl.pause();
        ctrl.resume();
        touch(a, 52);
        touch(a, 7);
        // One second of looper time lets the settle panel appear after the mate.
        idle(1000);
        assertFalse(AppUtil.savedGameExisted(a, 2));
        assertEquals(R.drawable.settle_logo_win, logo(a));
        // The seeded 30 plus 20 points for this medium-level endgame win gives 50.
        assertEquals(30 + 10 * 2, prefs("scores"));
        // Confirming after a win loads the next endgame and shows level 2.
        click(a, R.id.settle_btn_confirm);
        assertEquals(AppUtil.endgames.get(1), pos(a).toFen());
        assertEquals("第 2 关|", drawn(a, R.id.endgame_level));
    }

    @Test
    public void leavingSavesTheGameThenRestoreOrNew() {
        ActivityChess a = welcome(0, 0, 0, 0, 0);
        start(a, R.id.main_menu_btn_start, R.id.map_btn_primary);
        // Screen square 64 to 67 moves the left cannon to the centre file; idle(0) lets the AI
        // reply before the FEN is taken.
        touch(a, 64);
        touch(a, 67);
        idle(0);
        String fen = pos(a).toFen();
        back(a);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof DialogWarning);
        // Code 11 leaves the game; the game in progress is kept for the next start.
        a.dialogHandler((byte) 11, null);
        assertTrue(onWelcome(a));
        click(a, R.id.main_menu_btn_start);
        // Starting again opens a new warning, offering the saved game, instead of the level map.
        assertNotSame(quit, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWarning);
        assertNull(a.findViewById(R.id.map_btn_primary));
        a.dialogHandler((byte) 14, null);
        assertEquals(fen, pos(a).toFen());
        // Restoring deletes slot 1; pausing the activity writes it again.
        assertFalse(AppUtil.savedGameExisted(a, 1));
        ctrl.pause();
        assertTrue(AppUtil.savedGameExisted(a, 1));
        ctrl.resume();
        a.dialogHandler((byte) 11, null);
        click(a, R.id.main_menu_btn_start);
        // Code 15 discards the save and goes on to the level map.
        a.dialogHandler((byte) 15, null);
        assertFalse(AppUtil.savedGameExisted(a, 1));
        assertNotNull(a.findViewById(R.id.map_btn_primary));
    }

    @Test
    public void optionPanelClosesSharesSetsRestartsAndLeaves() {
        ActivityChess a = welcome(0, 0, 40, 0, 0);
        start(a, R.id.main_menu_btn_start, R.id.map_btn_primary);
        touch(a, 64);
        touch(a, 67);
        idle(0);
        click(a, R.id.game_btn_option);
        click(a, R.id.option_btn_close);
        assertNull(a.findViewById(R.id.option_btn_close));
        click(a, R.id.game_btn_option);
        click(a, R.id.option_btn_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser's EXTRA_INTENT; its text carries the seeded
        // score of 40 and ends with the share link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("这个中国象棋很好玩,我获得了40分，江湖排名0位"));
        assertTrue(text.endsWith(consts.getShareUrl()));
        click(a, R.id.game_btn_option);
        click(a, R.id.option_btn_setting);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSetting);
        click(a, R.id.game_btn_option);
        click(a, R.id.option_btn_restart);
        // Restart from the option panel resets the board to the start position.
        assertEquals(Position.START_FEN, pos(a).toFen());
        click(a, R.id.game_btn_option);
        click(a, R.id.option_btn_main);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWarning);
        a.dialogHandler((byte) 11, null);
        assertTrue(onWelcome(a));
    }

    @Test
    public void backClosesOptionOrSettleElseWarns() {
        ActivityChess a = welcome(0, 0, 0, 0, 0);
        start(a, R.id.main_menu_btn_endgame, R.id.map_btn_medium);
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.game_btn_option);
        // Back with the option panel open only closes the panel; no new dialog appears.
        back(a);
        assertNull(a.findViewById(R.id.option_btn_close));
        assertSame(before, ShadowDialog.getLatestDialog());
        back(a);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWarning);
        // The touches reach the board through dispatchTouchEvent even with the warning up; 52 to 7
        // mates in the first endgame, bringing up the settle panel.
        touch(a, 52);
        touch(a, 7);
        idle(1000);
        assertNotNull(a.findViewById(R.id.settle_btn_cancel));
        // Back on the settle panel returns to the welcome menu.
        back(a);
        assertTrue(onWelcome(a));
    }

    @Test
    public void endgameIndexIsCountedRound() {
        ActivityChess a = welcome(0, 0, 0, 1, 3);
        start(a, R.id.main_menu_btn_endgame, R.id.map_btn_primary);
        // Set 1 with index 3 gives 225 + 3 = 228, taken modulo the number of entries; the level
        // shown is one higher, 229.
        assertEquals(AppUtil.endgames.get((225 + 3) % AppUtil.endgames.size()), pos(a).toFen());
        assertEquals("第 229 关|", drawn(a, R.id.endgame_level));
    }

    /** A classic win leaves the endgame level alone; an endgame restored after a new start restarts at its own level. */
    @Test
    public void classicWinsAndRestoredEndgamesKeepTheEndgameLevel() {
        ActivityChess a = welcome(0, 0, 0, 1, 3);
        start(a, R.id.main_menu_btn_start, R.id.map_btn_primary);
        // Brings up the settle panel for the classic game; the endgame preferences must still read
        // set 1, index 3.
        a.newGamePrepare(1, (byte) 20, true);
        idle(1000);
        assertEquals(1, prefs("eg_set_idx"));
        assertEquals(3, prefs("eg_idx"));
        click(a, R.id.settle_btn_cancel);
        start(a, R.id.main_menu_btn_endgame, R.id.map_btn_primary);
        // The FEN is taken before the move, so it is the start of this endgame level.
        String fen = pos(a).toFen();
        touch(a, 81);
        touch(a, 72);
        idle(0);
        a.dialogHandler((byte) 11, null);
        // A fresh welcome screen with the same seeds; code 12 then restores the saved endgame, and
        // restart must return to that level's start, not the seeded one.
        a = welcome(0, 0, 0, 1, 3);
        click(a, R.id.main_menu_btn_endgame);
        a.dialogHandler((byte) 12, null);
        click(a, R.id.game_btn_option);
        click(a, R.id.option_btn_restart);
        assertEquals(fen, pos(a).toFen());
    }

    @Test
    public void savesOfEachTypeKeptApartAndRestoredIdentical() {
        ActivityChess a = welcome(0, 0, 0, 0, 0);
        start(a, R.id.main_menu_btn_start, R.id.map_btn_primary);
        ReturnData rd = new ReturnData();
        rd.sdHuman = 1;
        rd.AILevel = 2;
        rd.hintLevel = 3;
        // Human plays black, AI level 2, hint level 3; idle(0) then lets the AI, now red, make the
        // first move.
        a.dialogHandler((byte) 30, rd);
        idle(0);
        // The board is flipped for black, so screen square s shows board square 89 - s: these
        // touches move board square 19 to 22.
        touch(a, 89 - 19);
        touch(a, 89 - 22);
        idle(0);
        String classic = pos(a).toFen();
        a.dialogHandler((byte) 11, null);
        start(a, R.id.main_menu_btn_endgame, R.id.map_btn_medium);
        touch(a, 52);
        touch(a, 43);
        idle(0);
        String endgame = pos(a).toFen();
        a.dialogHandler((byte) 11, null);
        click(a, R.id.main_menu_btn_start);
        a.dialogHandler((byte) 14, null);
        assertEquals(classic, pos(a).toFen());
        assertTrue(((Board) a.findViewById(R.id.game_board)).flipped);
        // Restoring the classic game leaves the endgame save in slot 2 in place.
        assertTrue(AppUtil.savedGameExisted(a, 2));
        ctrl.pause();
        // Pausing writes slot 1, which is then read and deleted to check that the settings were
        // saved with it.
        GameDataForRestore gd = AppUtil.getSavedGameDataAndDelete(a, 1);
        assertEquals(1, gd.sdHuman);
        assertEquals(2, gd.AILevel);
        assertEquals(3, gd.hintLevel);
        ctrl.resume();
        a.dialogHandler((byte) 11, null);
        click(a, R.id.main_menu_btn_endgame);
        a.dialogHandler((byte) 12, null);
        assertEquals(endgame, pos(a).toFen());
    }

    /** Each entry is legal (the side not to move is not in check) and the side to move mates the AI's best defence. */
    @Test
    public void endgamesAreLegalAndWonByTheSideToMove() throws Exception {
        // The path is resolved against the working directory of the test run; lines starting with
        // '#' are skipped.
        for (String fen : Files.readAllLines(Paths.get("src/main/assets/endgames.txt"))) {
            if (fen.startsWith("#")) {
                continue;
            }
            Position p = new Position();
            p.fromFen(fen);
            // Flipping the side to move checks that the side not to move is not in check, then
            // flips it back.
            p.sdPlayer ^= 1;
            assertFalse(fen, p.inCheck());
            p.sdPlayer ^= 1;
            // Both sides play depth-3 search moves, up to 40 plies, until the side to move has no
            // legal move.
            for (int ply = 0; ply < 40 && !p.noLegalMove(); ply++) {
                p.makeMove(new Search(p).searchMain(3));
            }
            // The game must end with black to move and no legal move.
            assertTrue(fen, p.noLegalMove() && p.sdPlayer == 1);
        }
    }
}
