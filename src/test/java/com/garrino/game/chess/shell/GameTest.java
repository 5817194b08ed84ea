/*
 * Robolectric tests that play against the AI by touch, and try hint, takeback and the settle
 * panel. They also hold static helpers that EndgameSaveTest imports. Squares are addressed as row
 * * 9 + col in screen order. The configured screen puts the board 270 px from the top with 80 px
 * squares, and touch and assertMark both use that grid. The tests read the Board's Position
 * directly and compare FEN strings. They predict the AI's replies by running Search on a FEN copy
 * before idle lets the app play.
 */
package com.garrino.game.chess.shell;

import static com.garrino.game.chess.Screens.click;
import static com.garrino.game.chess.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.AppStatic;
import com.garrino.game.chess.AppUtil;
import com.garrino.game.chess.R;
import com.garrino.game.chess.Screens;
import com.garrino.game.chess.popwin.DialogSendScore;
import com.garrino.game.chess.popwin.DialogShop;
import com.garrino.game.chess.popwin.ReturnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A game against the AI by touch, hint, takeback and the settle panel, driven as a user drives
 * them; helpers shared with EndgameSaveTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameTest {
    /** Opens the app at the welcome screen with these counts, score and endgame level. */
    static ActivityChess welcome(int takebacks, int hints, int score, int egSetIdx, int egIdx) {
        // commit() writes synchronously, so the activity built next reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("cnchess_game", 0).edit().putInt("takeback_times", takebacks)
                .putInt("hint_times", hints).putInt("scores", score).putInt("eg_set_idx", egSetIdx).putInt("eg_idx", egIdx).commit();
        return Screens.welcome(true);
    }

    /** Touches the centre of the square shown at sq (row * 9 + col from the top left); the AI does not answer yet. */
    static void touch(ActivityChess a, int sq) {
        // For example, sq 64 is row 7, col 1: x = 1 * 80 + 40 = 120, y = 270 + 7 * 80 + 40 = 870.
        // Only ACTION_DOWN is sent.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sq % 9 * 80 + 40, 270 + sq / 9 * 80 + 40, 0));
    }

    static Position pos(ActivityChess a) {
        return ((Board) a.findViewById(R.id.game_board)).pos;
    }

    /**
     * Rebuilding from FEN gives a position independent of the board's, with no move history.
     */
    static Position copy(Position p) {
        Position q = new Position();
        q.fromFen(p.toFen());
        return q;
    }

    static int prefs(String key) {
        // Returns -1 when the key is missing.
        return RuntimeEnvironment.getApplication().getSharedPreferences("cnchess_game", 0).getInt(key, -1);
    }

    static void assertMark(ActivityChess a, int id, int sq) {
        View v = a.findViewById(id);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
        assertEquals(View.VISIBLE, v.getVisibility());
        // The marks sit at the square's top-left corner, on the same grid touch uses without the
        // +40 centring.
        assertEquals(sq % 9 * 80, lp.x);
        assertEquals(270 + sq / 9 * 80, lp.y);
    }

    /** The text a view draws. */
    static String drawn(ActivityChess a, int id) {
        final StringBuilder sb = new StringBuilder();
        // A Canvas whose drawText only records each string followed by '|'; the bitmap size does
        // not matter because nothing is really drawn.
        a.findViewById(id).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            public void drawText(String text, float x, float y, Paint paint) {
                sb.append(text).append('|');
            }
        });
        return sb.toString();
    }

    static int logo(ActivityChess a) {
        // The resource id of the drawable the settle logo's background was created from.
        return shadowOf(a.findViewById(R.id.settle_logo).getBackground()).getCreatedFromResId();
    }

    @Test
    public void classicGameByTouchAiAnswersIllegalRefused() {
        ActivityChess a = welcome(0, 0, 0, 0, 0);
        click(a, R.id.main_menu_btn_start);
        click(a, R.id.map_btn_medium);
        Position p = pos(a);
        assertEquals(Position.START_FEN, p.toFen());
        touch(a, 64);
        assertMark(a, R.id.game_iv_select, 64);
        // The first touch selects the piece; the second moves it and shows source and destination
        // marks.
        touch(a, 67);
        assertMark(a, R.id.game_iv_src, 64);
        assertMark(a, R.id.game_iv_dst, 67);
        assertEquals(Position.CANNON, p.squares[67]);
        Position q = copy(p);
        // The AI's reply is predicted at depth 1 on the copy before idle(0) lets the app play it;
        // equal FENs then show both moves agree.
        int answer = new Search(q).searchMain(1);
        idle(0);
        q.makeMove(answer);
        assertEquals(q.toFen(), p.toFen());
        assertMark(a, R.id.game_iv_pc, Position.dst(answer));
        // The rook on 81 cannot reach 45 past its own pawn on 54, so the error mark shows and the
        // position stays the same.
        touch(a, 81);
        touch(a, 45);
        assertMark(a, R.id.game_iv_err, 45);
        assertEquals(q.toFen(), p.toFen());
    }

    @Test
    public void hintPlaysTheHintMoveThenShop() {
        ActivityChess a = welcome(0, 1, 0, 0, 0);
        click(a, R.id.main_menu_btn_start);
        click(a, R.id.map_btn_primary);
        Position q = copy(pos(a));
        q.makeMove(new Search(q).searchMain(1));
        // A hint plays the human's depth-1 move, then the AI's depth-0 reply, both within one
        // click.
        q.makeMove(new Search(q).searchMain(0));
        click(a, R.id.game_btn_hint);
        assertEquals(q.toFen(), pos(a).toFen());
        assertEquals(0, prefs("hint_times"));
        assertTrue(drawn(a, R.id.hint_time).startsWith("0|"));
        // With no hints left, the hint button opens the shop.
        click(a, R.id.game_btn_hint);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShop);
    }

    @Test
    public void takebackUndoesBothMovesOnceADelayThenShop() throws InterruptedException {
        ActivityChess a = welcome(2, 0, 0, 0, 0);
        click(a, R.id.main_menu_btn_start);
        click(a, R.id.map_btn_primary);
        touch(a, 64);
        touch(a, 67);
        idle(0);
        // A takeback undoes the AI's reply and the human's move, back to the start position, and
        // uses one of the two takebacks.
        click(a, R.id.game_btn_takeback);
        assertEquals(Position.START_FEN, pos(a).toFen());
        assertEquals(1, prefs("takeback_times"));
        touch(a, 64);
        touch(a, 67);
        idle(0);
        String fen = pos(a).toFen();
        // A second takeback before DELAY_TO_TAKEBACK has passed is refused; the real sleep that
        // follows lets it through.
        click(a, R.id.game_btn_takeback);
        assertEquals(fen, pos(a).toFen());
        Thread.sleep(AppStatic.DELAY_TO_TAKEBACK);
        click(a, R.id.game_btn_takeback);
        assertEquals(Position.START_FEN, pos(a).toFen());
        assertEquals(0, prefs("takeback_times"));
        assertTrue(drawn(a, R.id.takeback_time).startsWith("0|"));
        Thread.sleep(AppStatic.DELAY_TO_TAKEBACK);
        // With no takebacks left, the button opens the shop.
        click(a, R.id.game_btn_takeback);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShop);
    }

    /** The first endgame: the rook mates at 7, or moves up to 34 and the AI mates. */
    static void loseFirstEndgame(ActivityChess a) {
        click(a, R.id.main_menu_btn_endgame);
        click(a, R.id.map_btn_medium);
        assertEquals(AppUtil.endgames.get(0), pos(a).toFen());
        touch(a, 52);
        // The rook's move up to 34 lets the AI mate after idle(0); the second idle brings up the
        // settle panel.
        touch(a, 34);
        idle(0);
        assertTrue(pos(a).noLegalMove());
        idle(1000);
    }

    @Test
    public void gameOverSettleCancelToMainConfirmAtZeroGivesPoints() {
        ActivityChess a = welcome(0, 0, 0, 0, 0);
        loseFirstEndgame(a);
        assertEquals(R.drawable.settle_logo_fail, logo(a));
        // The settle score draws two texts, both 0.
        assertEquals("0|0|", drawn(a, R.id.settle_score));
        click(a, R.id.settle_btn_cancel);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_btn_start).getVisibility());
        loseFirstEndgame(a);
        click(a, R.id.settle_btn_confirm);
        // Confirming at a score of zero sets the score to Config.SEND_SCORE and opens the
        // send-score dialog.
        assertEquals(com.garrino.game.chess.util.Config.SEND_SCORE, prefs("scores"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSendScore);
    }

    @Test
    public void takebackTakesOnlyTheHumansMoves() throws InterruptedException {
        ActivityChess a = welcome(5, 0, 0, 0, 0);
        click(a, R.id.main_menu_btn_start);
        click(a, R.id.map_btn_primary);
        ReturnData rd = new ReturnData();
        rd.sdHuman = 1;
        a.dialogHandler((byte) 30, rd);
        idle(0);
        String fen = pos(a).toFen();
        // The AI, playing red, has already moved, so black is to move.
        assertTrue(fen.endsWith(" b"));
        touch(a, 89 - 19);
        // Screen 70 to 67 is board 19 to 22 on the flipped board, putting the black cannon on 22.
        touch(a, 89 - 22);
        assertEquals(-Position.CANNON, pos(a).squares[22]);
        // performClick is used instead of click so that the takeback happens before any idling
        // lets the AI answer; it undoes only the human's move.
        a.findViewById(R.id.game_btn_takeback).performClick();
        assertEquals(fen, pos(a).toFen());
        // After idling, the AI still has not moved, so nothing is left pending.
        idle(0);
        assertEquals(fen, pos(a).toFen());
        Thread.sleep(AppStatic.DELAY_TO_TAKEBACK);
        click(a, R.id.game_btn_takeback);
        assertEquals(fen, pos(a).toFen());
        // The later takeback has no human move to undo and leaves the position as it is; only one
        // takeback was used, 5 to 4.
        assertEquals(4, prefs("takeback_times"));
    }
}
