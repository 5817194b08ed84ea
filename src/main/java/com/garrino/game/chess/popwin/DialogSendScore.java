package com.garrino.game.chess.popwin;

import android.app.Dialog;

import com.garrino.game.chess.ActivityChess;

public class DialogSendScore extends Dialog {
    public DialogSendScore(ActivityChess activity) {
        super(activity);
    }
}
