/*
 * Holds one game: the Position shared with Board, the moves played since fen, and the sides and
 * levels in play. start is the common path for new classic, new endgame and restored games. It
 * replays the given moves and posts message 503 to the activity's handler when the AI is to move,
 * and humanMove posts the same message after each human move. hint posts 504 after its search, and
 * delayToHint plays the stored move. play ends the game when the side to move has no legal move,
 * then adjusts the score and calls newGamePrepare.
 */
package com.garrino.game.chess.shell;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.AppStatic;
import com.garrino.game.chess.AppUtil;
import com.garrino.game.chess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One game between the human and the AI on the board view: touches, markers, the AI's answers,
 * hints, takebacks, the game's end and its save.
 */
public class Game {
    /**
     * These are indexes into imgGroup for the error, AI destination, source, human destination and
     * selection markers, so imgGroup needs at least five views.
     */
    private static final int ERR = 0, PC = 1, SRC = 2, DST = 3, SELECT = 4;
    public boolean gameOver = false;
    private ActivityChess activity;
    private Board board;
    private ImageView[] imgGroup;
    private ImageView token;
    /**
     * The constructor gives this Position to the board, so Board draws every change made here.
     */
    private Position pos = new Position();
    private List<Integer> moves = new ArrayList<Integer>();
    private String fen;
    /**
     * sdStart is the side to move in fen. Move i of moves was made by side (sdStart + i) % 2,
     * which takeback relies on.
     */
    private int sdStart;
    private int gameType;
    private int sdHuman;
    private int AILevel;
    private int hintLevel;
    private int egSetIdx;
    private int egIdx;
    /**
     * -1 means no square is selected.
     */
    private int sqSelected = -1;
    /**
     * 0 means there is no pending hint.
     */
    private int mvHint = 0;

    public Game(ActivityChess activity, Board board, ImageView[] imgGroup, ImageView token) {
        this.activity = activity;
        this.board = board;
        this.imgGroup = imgGroup;
        this.token = token;
        board.pos = this.pos;
    }

    public void setupNewClassic(String fen, int sdHuman, int AILevel, int hintLevel) {
        this.gameType = 1;
        this.start(fen == null ? Position.START_FEN : fen, new int[0], sdHuman, AILevel, hintLevel);
    }

    public void setupNewEndgame(int egSetIdx, int egIdx, int sdHuman, int AILevel, int hintLevel) {
        this.gameType = 2;
        this.egSetIdx = egSetIdx;
        this.egIdx = egIdx;
        List<String> endgames = AppUtil.endgames;
        // AppUtil.endgames must be loaded and not empty. For example, set 1 and index 4 select
        // entry 229, wrapping through the modulo when fewer endgames exist.
        this.start(endgames.get((egSetIdx * 225 + egIdx) % endgames.size()), new int[0], sdHuman, AILevel, hintLevel);
    }

    public void setupRestore(GameDataForRestore gd) {
        this.gameType = gd.gameType;
        this.egSetIdx = gd.egSetIdx;
        this.egIdx = gd.egIdx;
        this.start(gd.fen, gd.moves, gd.sdHuman, gd.AILevel, gd.hintLevel);
    }

    private void start(String fen, int[] moves, int sdHuman, int AILevel, int hintLevel) {
        this.fen = fen;
        this.sdHuman = sdHuman;
        this.AILevel = AILevel;
        this.hintLevel = hintLevel;
        // The position is rebuilt from fen, and each saved move is replayed and recorded, so the
        // position and the move list agree.
        this.pos.fromFen(fen);
        this.sdStart = this.pos.sdPlayer;
        this.moves.clear();
        for (int mv : moves) {
            this.pos.makeMove(mv);
            this.moves.add(mv);
        }
        this.gameOver = false;
        this.clearMarks();
        // Side 1 is shown at the bottom by drawing the board flipped.
        this.board.flipped = sdHuman == 1;
        this.update();
        if (this.pos.sdPlayer != sdHuman) {
            this.activity.handler.sendEmptyMessage(503);
        }
    }

    public int getEgIdx() {
        return this.egIdx;
    }

    public int getEgSetIdx() {
        return this.egSetIdx;
    }

    public int getSdHuman() {
        return this.sdHuman;
    }

    public void adjust(int AILevel, int hintLevel) {
        this.AILevel = AILevel;
        this.hintLevel = hintLevel;
    }

    /**
     * x and y are window coordinates; the board lies at LOCATION 5, 9 squares wide.
     */
    public void selectSquareAttempt(int x, int y) {
        int[] loc = AppStatic.LOCATION[5];
        // For example, at ratio 1.5 the board starts at x0 0 and y0 405 with s 120. A tap at (250,
        // 700) lands in column 2, row 2, which is square 20, or square 69 when flipped.
        int x0 = (int) (loc[AppStatic.X] * AppStatic.ratio);
        int y0 = (int) (loc[AppStatic.Y] * AppStatic.ratio);
        int s = squareSize();
        if (this.gameOver || this.pos.sdPlayer != this.sdHuman || x < x0 || y < y0
                || (x - x0) / s > 8 || (y - y0) / s > 9) {
            return;
        }
        int sq = (y - y0) / s * 9 + (x - x0) / s;
        sq = this.board.flipped ? 89 - sq : sq;
        int pc = this.pos.squares[sq];
        // A negative piece belongs to side 1. Tapping one of the human's own pieces selects it, or
        // moves the selection to it, and hides the error mark.
        if (pc != 0 && (pc < 0 ? 1 : 0) == this.sdHuman) {
            this.sqSelected = sq;
            this.mark(SELECT, sq);
            this.imgGroup[ERR].setVisibility(View.GONE);
        } else if (this.sqSelected >= 0) {
            // Otherwise the tap is a destination for the selected piece. An illegal move puts the
            // error mark on the tapped square and keeps the selection.
            int mv = Position.move(this.sqSelected, sq);
            if (this.pos.isLegal(mv)) {
                this.humanMove(mv);
            } else {
                this.mark(ERR, sq);
            }
        }
    }

    public void turnToPc() {
        if (!this.gameOver && this.pos.sdPlayer != this.sdHuman) {
            this.play(new Search(this.pos).searchMain(this.AILevel), PC);
        }
    }

    public void hint() {
        if (this.gameOver || this.pos.sdPlayer != this.sdHuman) {
            return;
        }
        // The hint is searched at hintLevel and kept in mvHint. clearMarks resets it, so any move
        // before delayToHint runs cancels the hint.
        this.mvHint = new Search(this.pos).searchMain(this.hintLevel);
        if (this.mvHint != 0) {
            this.activity.handler.sendEmptyMessage(504);
        }
    }

    public void delayToHint() {
        if (this.mvHint != 0 && this.pos.sdPlayer == this.sdHuman) {
            this.humanMove(this.mvHint);
        }
    }

    /**
     * Takes back the human's last move and every move after it (the AI's answer).
     */
    public void takeback() {
        // For example, with sdStart 0 and sdHuman 0, after four moves i starts at 3. Move 3 is the
        // AI's, so i becomes 2 and moves 2 and 3 are undone. When no move by the human remains, i
        // falls below 0 and nothing happens.
        int i = this.moves.size() - 1;
        if ((this.sdStart + i) % 2 != this.sdHuman) {
            --i;
        }
        if (this.gameOver || i < 0) {
            return;
        }
        while (this.moves.size() > i) {
            this.pos.undoMove();
            this.moves.remove(this.moves.size() - 1);
        }
        this.clearMarks();
        this.update();
        // One takeback is counted per call, whether one move was undone or two.
        this.activity.reduceOneTakebackTime();
    }

    /**
     * The game to restore later, or null when it is over or has no move yet.
     */
    public GameDataForRestore saveForRestoreAndExit() {
        if (this.gameOver || this.moves.isEmpty()) {
            return null;
        }
        GameDataForRestore gd = new GameDataForRestore();
        gd.gameType = this.gameType;
        gd.fen = this.fen;
        // The moves are copied into a new array, so later play does not change the saved data.
        gd.moves = new int[this.moves.size()];
        for (int i = 0; i < gd.moves.length; ++i) {
            gd.moves[i] = this.moves.get(i);
        }
        gd.sdHuman = this.sdHuman;
        gd.AILevel = this.AILevel;
        gd.hintLevel = this.hintLevel;
        gd.egSetIdx = this.egSetIdx;
        gd.egIdx = this.egIdx;
        return gd;
    }

    /**
     * Drops the AI answer and hint move still queued for this game.
     */
    public void destroyGame() {
        // Only messages still queued are removed. Work already started from an earlier message is
        // not stopped.
        this.activity.handler.removeMessages(503);
        this.activity.handler.removeMessages(504);
    }

    private void humanMove(int mv) {
        this.play(mv, DST);
        if (!this.gameOver) {
            this.activity.handler.sendEmptyMessage(503);
        }
    }

    /**
     * Plays mv and marks it with src and dstMark: DST for the human, PC for the AI. The side left
     * without a legal move has lost: the human's points change by the AI level.
     */
    private void play(int mv, int dstMark) {
        this.pos.makeMove(mv);
        this.moves.add(mv);
        this.clearMarks();
        this.mark(SRC, Position.src(mv));
        this.mark(dstMark, Position.dst(mv));
        this.update();
        if (this.pos.noLegalMove()) {
            this.gameOver = true;
            // A save written by an earlier pause would offer the finished game again.
            AppUtil.deleteSavedGameData(this.activity, this.gameType);
            // The side to move is the one left without a legal move, so the human wins when the AI
            // is to move.
            boolean isWin = this.pos.sdPlayer != this.sdHuman;
            int score = this.activity.getScore();
            // For example, at AILevel 2 a win adds 30 points and a loss takes away 15, never going
            // below 0, so 10 points become 0.
            this.activity.setScore(isWin ? score + 10 * (this.AILevel + 1) : Math.max(0, score - 5 * (this.AILevel + 1)));
            this.activity.newGamePrepare(this.gameType, (byte) 20, isWin);
        }
    }

    private static int squareSize() {
        // The division comes after scaling and truncation. At ratio 1.0 a square is 720 / 9 = 80
        // pixels, and at ratio 1.5 it is 1080 / 9 = 120.
        return (int) (AppStatic.LOCATION[5][AppStatic.WIDTH] * AppStatic.ratio) / 9;
    }

    private void mark(int idx, int sq) {
        int[] loc = AppStatic.LOCATION[5];
        int s = squareSize();
        // The flip here matches the one used for touches and in Board, so each mark lands on the
        // square that is drawn.
        int v = this.board.flipped ? 89 - sq : sq;
        ImageView iv = this.imgGroup[idx];
        iv.setLayoutParams(new AbsoluteLayout.LayoutParams(s, s, (int) (loc[AppStatic.X] * AppStatic.ratio) + v % 9 * s,
                (int) (loc[AppStatic.Y] * AppStatic.ratio) + v / 9 * s));
        iv.setVisibility(View.VISIBLE);
    }

    private void clearMarks() {
        this.sqSelected = -1;
        this.mvHint = 0;
        for (ImageView iv : this.imgGroup) {
            iv.setVisibility(View.GONE);
        }
    }

    private void update() {
        this.board.invalidate();
        // The token shows the side to move: red for side 0, black otherwise.
        this.token.setBackgroundResource(this.pos.sdPlayer == 0 ? R.drawable.token_red : R.drawable.token_black);
    }
}
