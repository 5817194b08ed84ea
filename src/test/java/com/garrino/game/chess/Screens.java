package com.garrino.game.chess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.garrino.game.chess.util.Config;
import com.garrino.game.chess.util.GamePrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does, for the tests. */
public final class Screens {
    /** The controller of the activity that welcome() started, for pause and resume. */
    public static ActivityController<ActivityChess> ctrl;

    private Screens() {
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, letting background work (loading, HTTP) post. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts ActivityChess and waits until the loading screen has given way to the welcome screen;
     * skipPush marks the first start as done, so no push panel shows.
     */
    public static ActivityChess welcome(boolean skipPush) {
        if (skipPush) {
            new GamePrefs(RuntimeEnvironment.getApplication()).setFirstStart(false);
        }
        Config.pushType = 0; // a static that an earlier test may have left set
        ctrl = Robolectric.buildActivity(ActivityChess.class).setup();
        ActivityChess activity = ctrl.get();
        waitFor(() -> activity.findViewById(R.id.iv_main_logo).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** From the welcome screen through the level map into a classic game at the first level. */
    public static ActivityChess classicGame() {
        ActivityChess activity = welcome(true);
        click(activity, R.id.main_menu_btn_start);
        click(activity, R.id.map_btn_primary);
        return activity;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves what the activity's window shows as a PNG under target/. */
    static void savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
