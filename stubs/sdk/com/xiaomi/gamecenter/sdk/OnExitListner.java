/*
 * Stand-in for the market's game-center SDK (the real one is not to be had here): only the members
 * that the game calls.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
