package com.garrino.game.chess;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Random;

/**
 * Screen values, the layout table, the current levels and the game's sounds.
 */
public class AppStatic {
    public static final int X = 0;
    public static final int Y = 1;
    public static final int WIDTH = 2;
    public static final int HEIGHT = 3;
    /**
     * LOCATION is laid out for a screen of this width (720 by 1280); ratio scales it.
     */
    public static final float DESIGN_WIDTH = 720.0F;
    public static int SCREEN_WIDTH = 720;
    public static int SCREEN_HEIGHT = 1280;
    public static float ratio = 1.0F;

    public static final long LOAD_TIME_MIN = 2000L;
    public static final int DELAY_TO_SHOW_SETTLE_DIALOG = 1000;
    public static final long DELAY_TO_TAKEBACK = 1000L;

    public static int classicSdHuman = 0;
    public static int classicAILevel = 0;
    public static int classicHintLevel = 1;
    public static int endgameAILevel = 0;
    public static int endgameHintLevel = 1;

    public static boolean bgMusic = true;
    public static boolean gameSound = true;
    public static int btnSound = 0;

    // Map level buttons: primary, medium, senior, super.
    public static final int[] MAP_FULLGAME_BTN_INDEXES = new int[]{33, 34, 35, 36};
    // Game buttons: option, shop, takeback, hint.
    public static final int[] GAME_BTN_INDEXES = new int[]{7, 8, 9, 10};

    /**
     * x, y, width, height of each element in the 720 by 1280 design. Panels' children are placed
     * relative to their panel.
     */
    public static final int[][] LOCATION = new int[91][];

    static {
        int[][] table = new int[][]{
                // game screen
                {1, 0, 0, 720, 110}, {2, 110, 40, 500, 50}, {3, 0, 1170, 720, 110},
                {5, 0, 270, 720, 800}, {6, 330, 1076, 60, 60},
                {7, 20, 1150, 150, 100}, {8, 200, 1150, 150, 100}, {9, 380, 1150, 150, 100}, {10, 560, 1150, 150, 100},
                {14, 480, 1130, 50, 40}, {15, 660, 1130, 50, 40}, {23, 410, 20, 280, 70},
                {75, 475, 1125, 60, 50}, {76, 655, 1125, 60, 50},
                // welcome screen
                {25, 160, 80, 400, 200}, {26, 0, 880, 720, 400}, {27, 480, 300, 220, 300},
                {28, 210, 420, 300, 110}, {29, 210, 560, 300, 110}, {30, 210, 700, 300, 110},
                // level map
                {31, 160, 60, 400, 160}, {32, 0, 1000, 720, 280},
                {33, 210, 280, 300, 120}, {34, 210, 430, 300, 120}, {35, 210, 580, 300, 120}, {36, 210, 730, 300, 120},
                {37, 540, 1150, 160, 100},
                // settle panel
                {42, 60, 300, 600, 600}, {43, 150, 30, 300, 150}, {44, 60, 450, 200, 100}, {45, 340, 450, 200, 100},
                {46, 40, 220, 220, 180}, {47, 280, 220, 280, 180},
                // option panel
                {49, 0, 280, 400, 720}, {50, 50, 110, 300, 100}, {51, 50, 240, 300, 100}, {52, 50, 370, 300, 100},
                {53, 50, 500, 300, 100}, {77, 320, 10, 70, 70},
                // dim backdrop, push and about panels
                {78, 0, 0, 720, 1280}, {84, 60, 340, 600, 480}, {85, 60, 340, 220, 100}, {86, 320, 340, 220, 100},
                {89, 60, 200, 600, 800}, {90, 200, 670, 200, 100}};
        for (int[] row : table) {
            LOCATION[row[0]] = new int[]{row[1], row[2], row[3], row[4]};
        }
    }

    private static final int[] CLASSIC_TITLES = new int[]{R.drawable.classic_title_1, R.drawable.classic_title_2, R.drawable.classic_title_3};

    private static SoundPool soundPool;
    private static MediaPlayer music;
    private static Context appContext;

    public static int getARandomClassicTitle() {
        return CLASSIC_TITLES[new Random().nextInt(CLASSIC_TITLES.length)];
    }

    /**
     * Loads the button sound. Runs on the loading thread.
     */
    public static void initStaticData(Context context) {
        appContext = context.getApplicationContext();
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                    .build();
            btnSound = soundPool.load(appContext, R.raw.btn, 1);
        }
    }

    public static void playSound(int soundId) {
        if (gameSound && soundPool != null) {
            soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    public static void autoPauseSound() {
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    public static void autoResumeSound() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    /**
     * Starts the background music if it is switched on. MediaPlayer.create may give null where
     * the device has no player; then there is no music.
     */
    public static void playMusic() {
        if (!bgMusic || appContext == null) {
            return;
        }
        if (music == null) {
            music = MediaPlayer.create(appContext, R.raw.bg_music);
            if (music == null) {
                return;
            }
            music.setLooping(true);
        }
        music.start();
    }

    public static void resumeMusic() {
        if (bgMusic) {
            playMusic();
        }
    }

    public static void pauseMusic() {
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }

    public static void autoReleaseMusic() {
        if (music != null) {
            music.release();
            music = null;
        }
    }
}
