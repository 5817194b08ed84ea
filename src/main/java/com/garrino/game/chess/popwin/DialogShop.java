package com.garrino.game.chess.popwin;

import android.app.Dialog;

import com.garrino.game.chess.ActivityChess;

public class DialogShop extends Dialog {
    public DialogShop(ActivityChess activity) {
        super(activity);
    }
}
