package com.garrino.game.chess.util;

import android.content.Context;

/**
 * Gift and shop settings of the game.
 */
public class Config {
    /**
     * 0 no push gift; 1 takebacks only, 2 hints only, 3 both.
     */
    public static int pushType = 0;
    public static int pushTakeback = 0;
    public static int pushHint = 0;
    /**
     * Points given to a player who has none left.
     */
    public static final int SEND_SCORE = 100;
    /**
     * The points each product of consts.cnchess_ids costs, by the same index.
     */
    public static final int[] pay_prop_scores = new int[]{200, 600, 1200};

    /**
     * The push gift is offered on the app's first start only.
     */
    public static void init(Context context) {
        GamePrefs prefs = new GamePrefs(context);
        if (prefs.isFirstStart()) {
            pushType = 3;
            pushTakeback = 3;
            pushHint = 3;
            prefs.setFirstStart(false);
        }
    }
}
