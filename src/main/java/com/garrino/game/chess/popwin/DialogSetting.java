package com.garrino.game.chess.popwin;

import android.app.Dialog;

import com.garrino.game.chess.ActivityChess;

public class DialogSetting extends Dialog {
    public DialogSetting(ActivityChess activity) {
        super(activity);
    }
}
