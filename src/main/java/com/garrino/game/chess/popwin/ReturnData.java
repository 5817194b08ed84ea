package com.garrino.game.chess.popwin;

/**
 * The side and levels a dialog hands back to ActivityChess.dialogHandler.
 */
public class ReturnData {
    public int sdHuman;
    public int AILevel;
    public int hintLevel;
}
