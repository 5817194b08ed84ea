/*
 * Draws the stored number of hints left, centred in the view, reading it from GamePrefs on every
 * draw so a redraw after the count changes shows the new value; TakebackView overrides count to
 * show its own stored number instead.
 */
package com.garrino.game.chess.shell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrino.game.chess.util.GamePrefs;

/**
 * The hints left, on the count circle of the hint button.
 */
public class HintView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    protected void onDraw(Canvas canvas) {
        // Text is 70% of the view height with its baseline at 75%, which puts the digits roughly
        // in the vertical middle.
        this.paint.setTextSize(this.getHeight() * 0.7F);
        String text = String.valueOf(this.count(new GamePrefs(this.getContext())));
        canvas.drawText(text, this.getWidth() / 2.0F, this.getHeight() * 0.75F, this.paint);
    }

    protected int count(GamePrefs prefs) {
        return prefs.getHintTimes();
    }
}
