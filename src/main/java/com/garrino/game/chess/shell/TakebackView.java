package com.garrino.game.chess.shell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TakebackView extends View {
    public TakebackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
