package com.garrino.game.chess.popwin;

import android.app.Dialog;

import com.garrino.game.chess.ActivityChess;

public class DialogWarning extends Dialog {
    public DialogWarning(ActivityChess activity, byte type) {
        super(activity);
    }
}
