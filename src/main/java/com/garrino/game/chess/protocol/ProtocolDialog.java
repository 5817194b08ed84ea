/*
 * Wraps a caller-supplied view in the shared styled layout under a title. The close button only
 * dismisses the dialog.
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
 * A titled dialog around a content view, with a close button.
 */
public class ProtocolDialog extends Dialog {
    public ProtocolDialog(Context context, String title, View contentView) {
        super(context);
        View view = MainSettingDialog.setStyledContent(this, R.layout.protocol_dialog);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((ViewGroup) view.findViewById(R.id.dialog_content)).addView(contentView);
        view.findViewById(R.id.dialog_btn_close).setOnClickListener(v -> dismiss());
    }
}
