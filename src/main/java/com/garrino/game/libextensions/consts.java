package com.garrino.game.libextensions;

import android.content.Context;

/**
 * The products of the shop and the addresses of the game's server.
 */
public class consts {
    /**
     * The game server's base URL. A placeholder until the real server is known; tests point it at
     * the stand-in.
     */
    public static String server_url = "http://YOUR_GAME_SERVER_URL";
    private static final String share_url = "https://YOUR_CNCHESS_SHARE_URL";

    public static String market = "";
    public static String package_name = "";

    // The arrays are read in parallel by index.
    public static final String[] cnchess_ids = new String[]{"cnchess_01", "cnchess_02", "cnchess_03"};
    public static final String[] cnchess_names = new String[]{"小礼包", "中礼包", "大礼包"};
    public static final String[] cnchess_descs = new String[]{"5次提示和5次悔棋", "15次提示和15次悔棋", "40次提示和40次悔棋"};
    // Prices in yuan.
    public static final int[] cnchess_prices = new int[]{1, 3, 6};
    public static final int[] cnchess_hint_amounts = new int[]{5, 15, 40};
    public static final int[] cnchess_takeback_amounts = new int[]{5, 15, 40};

    public static void init(Context context, String market) {
        consts.market = market;
        package_name = context.getPackageName();
    }

    public static String getShareUrl() {
        return share_url + "?package=" + package_name + "&channel=" + market;
    }

    public static String getScoreUrl() {
        return server_url + "/score";
    }

    public static String getGiftUrl() {
        return server_url + "/gift";
    }
}
