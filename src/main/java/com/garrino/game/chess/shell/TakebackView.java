package com.garrino.game.chess.shell;

import android.content.Context;
import android.util.AttributeSet;

import com.garrino.game.chess.util.GamePrefs;

/**
 * The takebacks left, on the count circle of the takeback button.
 */
public class TakebackView extends HintView {
    public TakebackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int count(GamePrefs prefs) {
        return prefs.getTakebackTimes();
    }
}
