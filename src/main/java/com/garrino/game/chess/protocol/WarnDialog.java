package com.garrino.game.chess.protocol;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class WarnDialog extends Dialog {
    public interface ProtocalDialogCallback {
        void okCallback(boolean rememberSetting);

        void cancelCallback();
    }

    public WarnDialog(Context context, String title, View contentView) {
        super(context);
    }

    public void setCallback(ProtocalDialogCallback callback) {
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
    }
}
