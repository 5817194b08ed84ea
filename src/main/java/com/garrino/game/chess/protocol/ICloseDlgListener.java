/*
 * Called when a WarnDialog is dismissed, by a button or any other way.
 */
package com.garrino.game.chess.protocol;

public interface ICloseDlgListener {
    void onCloseDlg();
}
