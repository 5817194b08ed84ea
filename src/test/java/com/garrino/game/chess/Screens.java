package com.garrino.game.chess;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.garrino.game.chess.util.Config;
import com.garrino.game.chess.util.GamePrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user starts it, for the tests. */
final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds, letting background work (loading, HTTP) post. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts ActivityChess and waits until the loading screen has given way to the welcome screen. */
    static ActivityChess welcome() {
        ActivityChess activity = Robolectric.buildActivity(ActivityChess.class).setup().get();
        View gear = activity.findViewById(R.id.main_menu_btn_setting);
        waitFor(() -> gear.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** From the welcome screen (first-run gift already taken) through the level map into a classic game. */
    static ActivityChess classicGame() {
        new GamePrefs(RuntimeEnvironment.getApplication()).setFirstStart(false);
        Config.pushType = 0;
        ActivityChess activity = welcome();
        activity.findViewById(R.id.main_menu_btn_start).performClick();
        activity.findViewById(R.id.map_btn_primary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Saves what the activity's window shows as a PNG under target/. */
    static void savePng(android.app.Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
