package com.garrino.game.chess.shell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SettleScoreView extends View {
    public SettleScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
