/*
 * Draws a xiangqi grid scaled to the view's width, with palace diagonals and river text, then the
 * pieces of the Position that Game shares with it. Game sets pos and flipped and calls invalidate
 * when they change. Squares 0 to 89 run row by row, 9 per row, and flipping maps sq to 89 - sq.
 * Positive piece codes are red and negative codes black, and the absolute value picks the
 * character.
 */
package com.garrino.game.chess.shell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the board and the pieces of a Game's position, 9 squares wide and 10 high, with the
 * human's side at the bottom. Touches pass through to the activity.
 */
public class Board extends View {
    /**
     * Index 0 is a space, so piece code k (1 to 7) picks character k.
     */
    private static final String RED = " 帅仕相马车炮兵";
    private static final String BLACK = " 将士象马车炮卒";
    Position pos;
    boolean flipped;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Board(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        // Only the width sets the square size. The grid spans 9 by 10 squares, so the view needs a
        // height of at least 10/9 of its width. For example, width 720 gives s 80 and h 40, with
        // lines from x 40 to 680 and y 40 to 760.
        float s = this.getWidth() / 9.0F;
        float h = s / 2;
        canvas.drawColor(0xFFE8C48A);
        this.paint.setColor(0xFF5A3A1A);
        this.paint.setStrokeWidth(Math.max(1.0F, s / 30));
        this.paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 10; ++i) {
            canvas.drawLine(h, h + i * s, h + 8 * s, h + i * s, this.paint);
        }
        for (int i = 0; i < 9; ++i) {
            boolean edge = i == 0 || i == 8;
            // Inner vertical lines stop at row 4 and start again at row 5, which leaves the river
            // open. The two edge lines run the full height.
            canvas.drawLine(h + i * s, h, h + i * s, h + (edge ? 9 : 4) * s, this.paint);
            canvas.drawLine(h + i * s, h + (edge ? 0 : 5) * s, h + i * s, h + 9 * s, this.paint);
        }
        // top takes the values 0 and 7, which draws the crossing diagonals of both palaces between
        // columns 3 and 5.
        for (int top = 0; top < 10; top += 7) {
            canvas.drawLine(h + 3 * s, h + top * s, h + 5 * s, h + (top + 2) * s, this.paint);
            canvas.drawLine(h + 5 * s, h + top * s, h + 3 * s, h + (top + 2) * s, this.paint);
        }
        this.paint.setTextSize(s * 0.5F);
        // The baseline at 4.68 squares puts the text between rows 4 and 5, inside the river.
        canvas.drawText("楚 河", h + 2 * s, h + 4.68F * s, this.paint);
        canvas.drawText("汉 界", h + 6 * s, h + 4.68F * s, this.paint);
        if (this.pos == null) {
            return;
        }
        this.paint.setTextSize(s * 0.55F);
        for (int sq = 0; sq < 90; ++sq) {
            int pc = this.pos.squares[sq];
            if (pc == 0) {
                continue;
            }
            // When flipped, square 0 is drawn where 89 would be, in column 8 of row 9.
            int v = this.flipped ? 89 - sq : sq;
            float cx = h + v % 9 * s;
            float cy = h + v / 9 * s;
            int color = pc > 0 ? 0xFFC0392B : Color.BLACK;
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(0xFFFFF3DC);
            canvas.drawCircle(cx, cy, s * 0.44F, this.paint);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(color);
            canvas.drawCircle(cx, cy, s * 0.44F, this.paint);
            canvas.drawCircle(cx, cy, s * 0.37F, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            String name = pc > 0 ? RED : BLACK;
            int k = Math.abs(pc);
            // For example, code 5 gives 车 for red, and code -5 gives 车 in black.
            canvas.drawText(name.substring(k, k + 1), cx, cy + s * 0.2F, this.paint);
        }
    }
}
