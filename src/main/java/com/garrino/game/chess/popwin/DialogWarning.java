package com.garrino.game.chess.popwin;

import android.app.Dialog;

import android.view.View;

import android.widget.Button;
import android.widget.TextView;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.R;

/**
 * A question with two answers. Type 0 asks to exit, 1 to go back to the main menu, 2 and 3 whether
 * to restore the saved endgame or classic game.
 */
public class DialogWarning extends Dialog {
    private static final int[] TEXTS = new int[]{R.string.warning_exit, R.string.warning_main,
            R.string.warning_endgame_saved, R.string.warning_classic_saved};
    // The dialogHandler codes of confirm (restore for types 2 and 3) and of cancel (new game for
    // types 2 and 3; 0 only closes).
    private static final byte[] CONFIRM_CODES = new byte[]{10, 11, 12, 14};
    private static final byte[] CANCEL_CODES = new byte[]{0, 0, 13, 15};

    public DialogWarning(final ActivityChess activity, final byte type) {
        super(activity);
        View view = MainSettingDialog.setStyledContent(this, R.layout.dialog_warning);
        ((TextView) view.findViewById(R.id.warning_text)).setText(TEXTS[type]);
        Button btnCancel = view.findViewById(R.id.warning_btn_cancel);
        Button btnConfirm = view.findViewById(R.id.warning_btn_confirm);
        if (type >= 2) {
            btnConfirm.setText(R.string.btn_restore);
            btnCancel.setText(R.string.btn_new);
        }
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            activity.dialogHandler(CONFIRM_CODES[type], null);
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (CANCEL_CODES[type] != 0) {
                activity.dialogHandler(CANCEL_CODES[type], null);
            }
        });
    }
}
