/*
 * Wraps a caller-supplied view in the shared styled layout under a title, with OK and cancel
 * buttons. Each button dismisses the dialog first and then calls the callback set by setCallback.
 */
package com.garrino.game.chess.protocol;

import android.app.Dialog;
import android.content.Context;

import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import com.garrino.game.chess.R;
import com.garrino.game.chess.popwin.MainSettingDialog;

/**
 * A titled dialog around a content view, with OK and cancel.
 */
public class WarnDialog extends Dialog {
    public interface ProtocolDialogCallback {
        void okCallback(boolean rememberSetting);

        void cancelCallback();
    }

    private ProtocolDialogCallback callback;

    public WarnDialog(Context context, String title, View contentView) {
        super(context);
        View view = MainSettingDialog.setStyledContent(this, R.layout.warn_dialog);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((ViewGroup) view.findViewById(R.id.dialog_content)).addView(contentView);
        view.findViewById(R.id.dialog_btn_ok).setOnClickListener(v -> {
            dismiss();
            // okCallback always gets false here. setCallback must be called before either button
            // is pressed, because callback starts as null.
            this.callback.okCallback(false);
        });
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(v -> {
            dismiss();
            this.callback.cancelCallback();
        });
    }

    public void setCallback(ProtocolDialogCallback callback) {
        this.callback = callback;
    }

    public void setICloseDlgListener(final ICloseDlgListener listener) {
        // This replaces any earlier dismiss listener. The dismiss listener also runs when the
        // dialog is closed by back press or by the buttons' own dismiss.
        setOnDismissListener(d -> listener.onCloseDlg());
    }
}
