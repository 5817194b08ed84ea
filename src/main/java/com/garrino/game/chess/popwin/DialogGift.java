/*
 * Shows the gift-code layout. Confirm passes the entered text on and closes the dialog, and cancel
 * only closes it.
 */
package com.garrino.game.chess.popwin;

import android.app.Dialog;

import android.view.View;

import android.widget.EditText;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.R;

/**
 * Asks for a gift code and hands it to ActivityChess.verifyCode.
 */
public class DialogGift extends Dialog {
    public DialogGift(final ActivityChess activity) {
        super(activity);
        View view = MainSettingDialog.setStyledContent(this, R.layout.dialog_gift);
        final EditText code = view.findViewById(R.id.gift_code);
        view.findViewById(R.id.gift_btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.gift_btn_confirm).setOnClickListener(v -> {
            // The text goes exactly as typed: it is not trimmed and may be empty. The dialog
            // closes whatever verifyCode does with it.
            activity.verifyCode(code.getText().toString());
            dismiss();
        });
    }
}
