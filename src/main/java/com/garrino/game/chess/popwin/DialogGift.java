package com.garrino.game.chess.popwin;

import android.app.Dialog;

import com.garrino.game.chess.ActivityChess;

public class DialogGift extends Dialog {
    public DialogGift(ActivityChess activity) {
        super(activity);
    }
}
