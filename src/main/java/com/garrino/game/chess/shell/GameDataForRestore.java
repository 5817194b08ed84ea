package com.garrino.game.chess.shell;

import java.io.Serializable;

/**
 * A game left unfinished, kept so that it can be restored. gameType: 1 classic, 2 endgame.
 * The game is its start position and the moves played from it.
 */
public class GameDataForRestore implements Serializable {
    public int gameType;
    public String fen;
    public int[] moves;
    public int sdHuman;
    public int AILevel;
    public int hintLevel;
    public int egSetIdx;
    public int egIdx;
}
