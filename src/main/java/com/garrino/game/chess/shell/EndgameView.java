/*
 * Reads the endgame set and index from GamePrefs on every draw and shows the level as set * 225 +
 * index + 1. For example, set 1 and index 4 show level 230. The view must be invalidated after
 * those prefs change.
 */
package com.garrino.game.chess.shell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrino.game.chess.util.GamePrefs;

/**
 * The number of the current endgame level, counted from 1.
 */
public class EndgameView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EndgameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(0xFFFFE082);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    protected void onDraw(Canvas canvas) {
        GamePrefs prefs = new GamePrefs(this.getContext());
        int level = prefs.getEgSetIdx() * 225 + prefs.getEgIdx() + 1;
        this.paint.setTextSize(this.getHeight() * 0.7F);
        // The text height is 0.7 of the view height, with its baseline at 0.75 of the height.
        canvas.drawText("第 " + level + " 关", this.getWidth() / 2.0F, this.getHeight() * 0.75F, this.paint);
    }
}
