package com.garrino.game.chess.shell;

import android.widget.ImageView;

import com.garrino.game.chess.ActivityChess;

public class Game {
    public boolean gameOver = false;

    public Game(ActivityChess activity, Board board, ImageView[] imgGroup, ImageView token) {
    }

    public void setupNewClassic(String fen, int sdHuman, int AILevel, int hintLevel) {
    }

    public void setupNewEndgame(int egSetIdx, int egIdx, int sdHuman, int AILevel, int hintLevel) {
    }

    public void setupRestore(GameDataForRestore gd) {
    }

    public int getEgIdx() {
        return 0;
    }

    public int getSdHuman() {
        return 0;
    }

    public void adjust(int AILevel, int hintLevel) {
    }

    public void selectSquareAttempt(int x, int y) {
    }

    public void turnToPc() {
    }

    public void hint() {
    }

    public void delayToHint() {
    }

    public void tackback() {
    }

    public GameDataForRestore saveForRestoreAndExit() {
        return null;
    }

    public void destoryGame() {
    }
}
