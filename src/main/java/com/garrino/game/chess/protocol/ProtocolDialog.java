package com.garrino.game.chess.protocol;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ProtocolDialog extends Dialog {
    public ProtocolDialog(Context context, String title, View contentView) {
        super(context);
    }
}
