package com.garrino.game.chess.shell;

import java.io.Serializable;

/**
 * A game left unfinished, kept so that it can be restored. gameType: 1 classic, 2 endgame.
 */
public class GameDataForRestore implements Serializable {
    public int gameType;
}
