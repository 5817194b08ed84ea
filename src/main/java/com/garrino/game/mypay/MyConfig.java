/*
 * Maps the package name of the running app to the app credentials and ad slot ids of one of seven
 * game builds. init stores the package name, and every getter compares it in the same fixed order
 * against the seven known packages. Each getter returns that game's constant, or an empty string
 * when none matches. The getters dereference the stored name, so init must run before any of them,
 * as the Application does in onCreate. For interstitials, the poker build picks one entry at
 * random from a pool instead of using a single constant.
 */
package com.garrino.game.mypay;

import java.util.Random;

//公共配置
public class MyConfig {

    private static boolean isDebug = false;

    /**
     * Poker build: app id, key and secret, then its ad slot ids below. Its interstitial ids sit in
     * a pool further down rather than in one field.
     */
    private static final String poker_appid = "YOUR_POKER_APP_ID";
    private static final String poker_app_key = "YOUR_POKER_APP_KEY";
    private static final String poker_app_secret = "YOUR_POKER_APP_SECRET";

    private static final String poker_mob_splashid = "YOUR_POKER_SPLASH_ID";
    private static final String poker_mob_videoid = "YOUR_POKER_VIDEO_ID";
    private static final String poker_mob_bannerid = "";


    /**
     * Each later group repeats the same layout for one more game: app id, key and secret, then
     * splash, interstitial, video and banner slot ids.
     */
    private static final String chess_appid = "YOUR_HAPPYCHESS_APP_ID";
    private static final String chess_app_key = "YOUR_HAPPYCHESS_APP_KEY";
    private static final String chess_app_secret = "YOUR_HAPPYCHESS_APP_SECRET";

    private static final String chess_mob_splashid = "YOUR_HAPPYCHESS_SPLASH_ID";
    private static final String chess_mob_instlid = "YOUR_HAPPYCHESS_INSTL_ID";
    private static final String chess_mob_videoid = "YOUR_HAPPYCHESS_VIDEO_ID";
    private static final String chess_mob_bannerid = "YOUR_HAPPYCHESS_BANNER_ID";



    private static final String cnchess_appid = "YOUR_CNCHESS_APP_ID";
    private static final String cnchess_app_key = "YOUR_CNCHESS_APP_KEY";
    private static final String cnchess_app_secret = "YOUR_CNCHESS_APP_SECRET";

    private static final String cnchess_mob_splashid = "YOUR_CNCHESS_SPLASH_ID";
    private static final String cnchess_mob_videoid = "YOUR_CNCHESS_VIDEO_ID";
    private static final String cnchess_mob_instlid = "YOUR_CNCHESS_INSTL_ID";
    private static final String cnchess_mob_bannerid = "YOUR_CNCHESS_BANNER_ID";

    private static final String islandhero_appid = "YOUR_ISLANDHERO_APP_ID";
    private static final String islandhero_app_key = "YOUR_ISLANDHERO_APP_KEY";
    private static final String islandhero_app_secret = "YOUR_ISLANDHERO_APP_SECRET";

    private static final String islandhero_mob_splashid = "YOUR_ISLANDHERO_SPLASH_ID";
    private static final String islandhero_mob_videoid = "YOUR_ISLANDHERO_VIDEO_ID";
    private static final String islandhero_mob_instlid = "YOUR_ISLANDHERO_INSTL_ID";
    private static final String islandhero_mob_bannerid = "";

    private static final String spacerun_appid = "YOUR_SPACERUN_APP_ID";
    private static final String spacerun_app_key = "YOUR_SPACERUN_APP_KEY";
    private static final String spacerun_app_secret = "YOUR_SPACERUN_APP_SECRET";

    private static final String spacerun_mob_splashid = "YOUR_SPACERUN_SPLASH_ID";
    private static final String spacerun_mob_videoid = "YOUR_SPACERUN_VIDEO_ID";
    private static final String spacerun_mob_instlid = "YOUR_SPACERUN_INSTL_ID";
    private static final String spacerun_mob_bannerid = "";


    private static final String defenseisland_appid = "YOUR_DEFENSEISLAND_APP_ID";
    private static final String defenseisland_app_key = "YOUR_DEFENSEISLAND_APP_KEY";
    private static final String defenseisland_app_secret = "YOUR_DEFENSEISLAND_APP_SECRET";

    private static final String defenseisland_mob_splashid = "YOUR_DEFENSEISLAND_SPLASH_ID";
    private static final String defenseisland_mob_videoid = "YOUR_DEFENSEISLAND_VIDEO_ID";
    private static final String defenseisland_mob_instlid = "YOUR_DEFENSEISLAND_INSTL_ID";
    private static final String defenseisland_mob_bannerid = "";

    /**
     * Written only by init. It stays null until then, and every getter calls equals on it, so a
     * getter called earlier throws NullPointerException.
     */
    private static String packageName;

    /**
     * Called from the Application's onCreate with the package name. A second call replaces the
     * stored name, and later getter calls follow the new one.
     */
    public static void init(String pName,boolean debug){
        packageName = pName;
        isDebug = debug;
    }

    /**
     * Returns the app id that the Application passes to MiAppInfo and to the mediation SDK.
     * Matching uses exact equals, so a package name that differs by even one character falls
     * through to the empty result.
     */
    public static String getAppId() {
        if (packageName.equals("com.reawake.game.llpoker.mi.mi")) {
            return poker_appid;
        }else if(packageName.equals("com.garrino.chess2.mi")){
            return chess_appid;
        }else if (packageName.equals("com.garrino.game.chess.mi")) {
            return cnchess_appid;
        }else if (packageName.equals("com.garrino.game.islandhero.mi")) {
            return islandhero_appid;
        }else if (packageName.equals("com.garrino.game.space.mi")) {
            return spacerun_appid;
        }else if (packageName.equals("com.garrino.game.defenseisland.mi")) {
            return defenseisland_appid;
        }else if (packageName.equals("com.garrino.game.homeburger.mi")) {
            return homeburger_appid;
        }
        // Reached when the package matches none of the seven branches, so the caller gets an empty
        // id rather than an exception.
        return "";
    }

    /**
     * Uses the same branch order as getAppId. A package added to one getter has to be added to
     * every getter, or the lookups will disagree for that package.
     */
    public static String getAppKey() {
        if (packageName.equals("com.reawake.game.llpoker.mi.mi")) {
            return poker_app_key;
        }else if(packageName.equals("com.garrino.chess2.mi")){
            return chess_app_key;
        }else if (packageName.equals("com.garrino.game.chess.mi")) {
            return cnchess_app_key;
        }else if (packageName.equals("com.garrino.game.islandhero.mi")) {
            return islandhero_app_key;
        }else if (packageName.equals("com.garrino.game.space.mi")) {
            return spacerun_app_key;
        }else if (packageName.equals("com.garrino.game.defenseisland.mi")) {
            return defenseisland_app_key;
        }else if (packageName.equals("com.garrino.game.homeburger.mi")) {
            return homeburger_app_key;
        }
        return "";
    }

    /**
     * Same seven-way lookup, returning the app secret constant of the matched game.
     */
    public static String getAppSecret() {
        if (packageName.equals("com.reawake.game.llpoker.mi.mi")) {
            return poker_app_secret;
        }else if(packageName.equals("com.garrino.chess2.mi")){

            return chess_app_secret;
        }else if (packageName.equals("com.garrino.game.chess.mi")) {
            return cnchess_app_secret;
        }else if (packageName.equals("com.garrino.game.islandhero.mi")) {
            return islandhero_app_secret;
        }else if (packageName.equals("com.garrino.game.space.mi")) {
            return spacerun_app_secret;
        }else if (packageName.equals("com.garrino.game.defenseisland.mi")) {
            return defenseisland_app_secret;
        }else if (packageName.equals("com.garrino.game.homeburger.mi")) {
            return homeburger_app_secret;
        }

        return "";
    }

    /**
     * Splash slot id for the current package, found by the same seven-way lookup.
     */
    public static String getMobSplashId() {
        if (packageName.equals("com.reawake.game.llpoker.mi.mi")) {
            return poker_mob_splashid;
        }else if(packageName.equals("com.garrino.chess2.mi")){
            return chess_mob_splashid;
        }else if (packageName.equals("com.garrino.game.chess.mi")) {
            return cnchess_mob_splashid;
        }else if (packageName.equals("com.garrino.game.islandhero.mi")) {
            return islandhero_mob_splashid;
        }else if (packageName.equals("com.garrino.game.space.mi")) {
            return spacerun_mob_splashid;
        }else if (packageName.equals("com.garrino.game.defenseisland.mi")) {
            return defenseisland_mob_splashid;
        }else if (packageName.equals("com.garrino.game.homeburger.mi")) {
            return homeburger_mob_splashid;
        }

        return "";
    }
    /**
     * Interstitial slot id, read by MyMob each time it creates an interstitial. Only the poker
     * branch differs: it calls getPokerRandomInstlId, so two calls can return different ids, while
     * each other package always gets its one fixed constant.
     */
    public static String getMobInstlId() {
        if (packageName.equals("com.reawake.game.llpoker.mi.mi")) {
            return getPokerRandomInstlId();
        }else if(packageName.equals("com.garrino.chess2.mi")){
            return chess_mob_instlid;
        }else if (packageName.equals("com.garrino.game.chess.mi")) {
            return cnchess_mob_instlid;
        }else if (packageName.equals("com.garrino.game.islandhero.mi")) {
            return islandhero_mob_instlid;
        }else if (packageName.equals("com.garrino.game.space.mi")) {
            return spacerun_mob_instlid;
        }else if (packageName.equals("com.garrino.game.defenseisland.mi")) {
            return defenseisland_mob_instlid;
        }else if (packageName.equals("com.garrino.game.homeburger.mi")) {
            return homeburger_mob_instlid;
        }
        return "";
    }

    /**
     * Pool of thirty interstitial slot ids for the poker build. The pick below uses the array
     * length, so entries can be added or removed without touching the code, but the array must not
     * be empty, since Random.nextInt(0) throws IllegalArgumentException.
     */
    private static final String[] poker_random_mob_instlids = new String[]{
            "YOUR_POKER_INSTL_ID_01",
            "YOUR_POKER_INSTL_ID_02",
            "YOUR_POKER_INSTL_ID_03",
            "YOUR_POKER_INSTL_ID_04",
            "YOUR_POKER_INSTL_ID_05",
            "YOUR_POKER_INSTL_ID_06",
            "YOUR_POKER_INSTL_ID_07",
            "YOUR_POKER_INSTL_ID_08",
            "YOUR_POKER_INSTL_ID_09",
            "YOUR_POKER_INSTL_ID_10",
            "YOUR_POKER_INSTL_ID_11",
            "YOUR_POKER_INSTL_ID_12",
            "YOUR_POKER_INSTL_ID_13",
            "YOUR_POKER_INSTL_ID_14",
            "YOUR_POKER_INSTL_ID_15",
            "YOUR_POKER_INSTL_ID_16",
            "YOUR_POKER_INSTL_ID_17",
            "YOUR_POKER_INSTL_ID_18",
            "YOUR_POKER_INSTL_ID_19",
            "YOUR_POKER_INSTL_ID_20",
            "YOUR_POKER_INSTL_ID_21",
            "YOUR_POKER_INSTL_ID_22",
            "YOUR_POKER_INSTL_ID_23",
            "YOUR_POKER_INSTL_ID_24",
            "YOUR_POKER_INSTL_ID_25",
            "YOUR_POKER_INSTL_ID_26",
            "YOUR_POKER_INSTL_ID_27",
            "YOUR_POKER_INSTL_ID_28",
            "YOUR_POKER_INSTL_ID_29",
            "YOUR_POKER_INSTL_ID_30"};
    /**
     * Picks an index from 0 to length-1 with a fresh Random on each call. For example, with 30
     * entries, nextInt(30) returning 4 selects the fifth id in the pool.
     */
    private static String getPokerRandomInstlId() {
        int maxNum = poker_random_mob_instlids.length;
        //随机取一个插屏id
        int randomNumber = new Random().nextInt(maxNum);
        return poker_random_mob_instlids[randomNumber];
    }
    /**
     * Reward-video slot id, read by MyMob.loadVideo before each load and by its log line.
     */
    public static String getMobVideoId() {
        if (packageName.equals("com.reawake.game.llpoker.mi.mi")) {
            return poker_mob_videoid;
        }else if(packageName.equals("com.garrino.chess2.mi")){
            return chess_mob_videoid;
        }else if (packageName.equals("com.garrino.game.chess.mi")) {
            return cnchess_mob_videoid;
        }else if (packageName.equals("com.garrino.game.islandhero.mi")) {
            return islandhero_mob_videoid;
        }else if (packageName.equals("com.garrino.game.space.mi")) {
            return spacerun_mob_videoid;
        }else if (packageName.equals("com.garrino.game.defenseisland.mi")) {
            return defenseisland_mob_videoid;
        }else if (packageName.equals("com.garrino.game.homeburger.mi")) {
            return homeburger_mob_videoid;
        }

        return "";
    }
    /**
     * Banner slot id for the current package, found by the same seven-way lookup.
     */
    public static String getMobBannerId() {
        if (packageName.equals("com.reawake.game.llpoker.mi.mi")) {
            return poker_mob_bannerid;
        }else if(packageName.equals("com.garrino.chess2.mi")){
            return chess_mob_bannerid;
        }else if (packageName.equals("com.garrino.game.chess.mi")) {
            return cnchess_mob_bannerid;
        }else if (packageName.equals("com.garrino.game.islandhero.mi")) {
            return islandhero_mob_bannerid;
        }else if (packageName.equals("com.garrino.game.space.mi")) {
            return spacerun_mob_bannerid;
        }else if (packageName.equals("com.garrino.game.defenseisland.mi")) {
            return defenseisland_mob_bannerid;
        }else if (packageName.equals("com.garrino.game.homeburger.mi")) {
            return homeburger_mob_bannerid;
        }

        return "";
    }


    /**
     * These constants are declared after the getters that use them. Because they are static final
     * String fields with literal values, they are compile-time constants, so the getters see their
     * values regardless of declaration order.
     */
    private static final String homeburger_appid = "YOUR_HOMEBURGER_APP_ID";
    private static final String homeburger_app_key = "YOUR_HOMEBURGER_APP_KEY";
    private static final String homeburger_app_secret = "YOUR_HOMEBURGER_APP_SECRET";

    /**
     * getMobInstlId returns homeburger_mob_instlid directly, unlike the poker build's random pool.
     */
    private static final String homeburger_mob_splashid = "YOUR_HOMEBURGER_SPLASH_ID";
    private static final String homeburger_mob_videoid = "YOUR_HOMEBURGER_VIDEO_ID";
    private static final String homeburger_mob_instlid = "YOUR_HOMEBURGER_INSTL_ID";
    private static final String homeburger_mob_bannerid = "";
}
