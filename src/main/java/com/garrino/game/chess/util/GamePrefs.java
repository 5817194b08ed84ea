/*
 * Reads and writes the player's counters, levels and switches in one private SharedPreferences
 * file, each under its own string key. Every setter goes through apply, which updates the
 * in-memory values at once and writes to disk in the background, so a GamePrefs made right after
 * sees the change. Missing keys fall back to the defaults passed in the getters.
 */
package com.garrino.game.chess.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored game values.
 */
public class GamePrefs {
    private static final String GAME_PREFS = "cnchess_game";
    private SharedPreferences prefs;

    public GamePrefs(Context context) {
        // Every instance opens the same file by name, so views can make a fresh one on each draw
        // without holding state.
        this.prefs = context.getSharedPreferences(GAME_PREFS, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        return this.prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return this.prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isFirstStart() {
        // Defaults to true until setFirstStart stores false, which is how Config.init grants its
        // push gift only once.
        return getBoolean("first_start", true);
    }

    public void setFirstStart(boolean b) {
        putBoolean("first_start", b);
    }

    public int getTakebackTimes() {
        return getInt("takeback_times", 0);
    }

    public void setTakebackTimes(int times) {
        putInt("takeback_times", times);
    }

    public int getHintTimes() {
        return getInt("hint_times", 0);
    }

    public void setHintTimes(int times) {
        putInt("hint_times", times);
    }

    public int getScores() {
        return getInt("scores", 0);
    }

    public void setScores(int scores) {
        putInt("scores", scores);
    }

    public int getRank() {
        return getInt("rank", 0);
    }

    public void setRank(int rank) {
        putInt("rank", rank);
    }

    public int getGameTimes() {
        return getInt("game_times", 0);
    }

    public void setGameTimes(int times) {
        putInt("game_times", times);
    }

    /**
     * Music and sound default to on.
     */
    public boolean getMusic() {
        return getBoolean("music", true);
    }

    public void setMusic(boolean on) {
        putBoolean("music", on);
    }

    public boolean getSound() {
        return getBoolean("sound", true);
    }

    public void setSound(boolean on) {
        putBoolean("sound", on);
    }

    public int getEgSetIdx() {
        return getInt("eg_set_idx", 0);
    }

    public void setEgSetIdx(int idx) {
        putInt("eg_set_idx", idx);
    }

    public int getEgIdx() {
        return getInt("eg_idx", 0);
    }

    public void setEgIdx(int idx) {
        putInt("eg_idx", idx);
    }

    public int getClassicSdHuman() {
        return getInt("classic_sd_human", 0);
    }

    public int getClassicAILevel() {
        return getInt("classic_ai_level", 0);
    }

    public int getClassicHintLevel() {
        // Hint levels default to 1, while the AI levels and the human side default to 0.
        return getInt("classic_hint_level", 1);
    }

    public void setClassic(int sdHuman, int AILevel, int hintLevel) {
        // One edit carries all three classic keys, so they are applied together instead of as
        // three separate writes.
        this.prefs.edit().putInt("classic_sd_human", sdHuman).putInt("classic_ai_level", AILevel)
                .putInt("classic_hint_level", hintLevel).apply();
    }

    public int getEndgameAILevel() {
        return getInt("endgame_ai_level", 0);
    }

    public int getEndgameHintLevel() {
        return getInt("endgame_hint_level", 1);
    }

    public void setEndgame(int AILevel, int hintLevel) {
        this.prefs.edit().putInt("endgame_ai_level", AILevel).putInt("endgame_hint_level", hintLevel).apply();
    }
}
