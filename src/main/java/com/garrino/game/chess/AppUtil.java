/*
 * Scales views from the LOCATION layout table, copies preferences between GamePrefs and the
 * AppStatic fields, reads the endgame list from assets, and keeps at most one saved game per game
 * type as a serialized file in app storage. loadUserPreference fills AppStatic from storage, and
 * the two update methods write each value to both places so the fields and storage agree. A saved
 * game is read only once, because getSavedGameDataAndDelete removes its file whether or not the
 * read worked.
 */
package com.garrino.game.chess;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.garrino.game.chess.shell.GameDataForRestore;
import com.garrino.game.chess.util.GamePrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout, user preferences, saved games and the endgame data.
 */
public class AppUtil {
    private static final String ENDGAME_FILE = "endgames.txt";
    /**
     * The endgame positions, one FEN each, as loadEndgameData read them.
     */
    public static List<String> endgames = new ArrayList<String>();

    /**
     * Places a view by its row of AppStatic.LOCATION, scaled to the screen, moved down by
     * offsetY pixels.
     */
    public static void setViewLayoutParams(View view, int index, int offsetY) {
        // index must name a row the static table filled, because every other row of LOCATION is
        // null. For example, at ratio 1.5 row 7 {20, 1150, 150, 100} gives width 225, height 150,
        // x 30 and y 1725 + offsetY. offsetY is added after scaling, so it is in screen pixels.
        int[] loc = AppStatic.LOCATION[index];
        float r = AppStatic.ratio;
        view.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (loc[AppStatic.WIDTH] * r), (int) (loc[AppStatic.HEIGHT] * r),
                (int) (loc[AppStatic.X] * r), (int) (loc[AppStatic.Y] * r) + offsetY));
    }

    public static void loadUserPreference(Context context) {
        GamePrefs prefs = new GamePrefs(context);
        AppStatic.bgMusic = prefs.getMusic();
        AppStatic.gameSound = prefs.getSound();
        AppStatic.classicSdHuman = prefs.getClassicSdHuman();
        AppStatic.classicAILevel = prefs.getClassicAILevel();
        AppStatic.classicHintLevel = prefs.getClassicHintLevel();
        AppStatic.endgameAILevel = prefs.getEndgameAILevel();
        AppStatic.endgameHintLevel = prefs.getEndgameHintLevel();
    }

    public static void updateClassicUserPreference(Context context, int sdHuman, int AILevel, int hintLevel) {
        AppStatic.classicSdHuman = sdHuman;
        AppStatic.classicAILevel = AILevel;
        AppStatic.classicHintLevel = hintLevel;
        new GamePrefs(context).setClassic(sdHuman, AILevel, hintLevel);
    }

    public static void updateEndgameUserPreference(Context context, int AILevel, int hintLevel) {
        AppStatic.endgameAILevel = AILevel;
        AppStatic.endgameHintLevel = hintLevel;
        new GamePrefs(context).setEndgame(AILevel, hintLevel);
    }

    public static void loadEndgameData(Context context) {
        List<String> list = new ArrayList<String>();
        // Each line is trimmed, and blank lines and lines starting with # are skipped. Every other
        // line counts as one endgame.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ENDGAME_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    list.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The list is assigned after the catch, so a read that fails part way keeps the lines read
        // so far. A missing asset leaves the list empty.
        endgames = list;
    }

    private static File savedGameFile(Context context, int gameType) {
        // There is one file per game type, so a new save replaces the old one of the same type.
        // Game uses type 1 for classic and type 2 for endgame.
        return new File(context.getFilesDir(), "saved_game_" + gameType);
    }

    public static boolean savedGameExisted(Context context, int gameType) {
        return savedGameFile(context, gameType).exists();
    }

    public static void saveGameDataForRestore(Context context, GameDataForRestore gd) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(savedGameFile(context, gd.gameType)))) {
            out.writeObject(gd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static GameDataForRestore getSavedGameDataAndDelete(Context context, int gameType) {
        GameDataForRestore gd = null;
        // A missing file raises FileNotFoundException, which is an IOException, so the method
        // returns null instead of throwing.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(savedGameFile(context, gameType)))) {
            gd = (GameDataForRestore) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The file is deleted even when reading failed, so a file that cannot be read is not
        // offered again.
        deleteSavedGameData(context, gameType);
        return gd;
    }

    public static void deleteSavedGameData(Context context, int gameType) {
        // The result of delete is ignored, so deleting a file that does not exist does nothing.
        savedGameFile(context, gameType).delete();
    }
}
