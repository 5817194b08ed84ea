package com.garrino.game.chess.shell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HintView extends View {
    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
