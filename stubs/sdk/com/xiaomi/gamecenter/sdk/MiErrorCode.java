/*
 * Stand-in for the market's game-center SDK (the real one is not to be had here): only the members
 * that the game calls.
 */
package com.xiaomi.gamecenter.sdk;

public class MiErrorCode {
    public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL = -102;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE = -18004;
    public static final int MI_XIAOMI_EXIT = 10001;
}
