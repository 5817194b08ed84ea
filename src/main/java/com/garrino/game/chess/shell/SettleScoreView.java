/*
 * Draws the stored score and rank from GamePrefs, read afresh on every draw, in white and
 * left-aligned at x = 0.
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
 * The score and the rank on the settle panel, one above the other beside their label.
 */
public class SettleScoreView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SettleScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(Color.WHITE);
    }

    protected void onDraw(Canvas canvas) {
        GamePrefs prefs = new GamePrefs(this.getContext());
        float h = this.getHeight();
        // Both numbers use text 30% of the height; baselines at 38% and 88% put the score in the
        // upper half and the rank in the lower.
        this.paint.setTextSize(h * 0.3F);
        canvas.drawText(String.valueOf(prefs.getScores()), 0, h * 0.38F, this.paint);
        canvas.drawText(String.valueOf(prefs.getRank()), 0, h * 0.88F, this.paint);
    }
}
