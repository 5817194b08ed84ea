package com.garrino.game.chess.popwin;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.R;

/**
 * Asks for a gift code and hands it to ActivityChess.verifyCode.
 */
public class DialogGift extends Dialog {
    public DialogGift(final ActivityChess activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            window.setDimAmount(0.7f);
        }
        final EditText code = view.findViewById(R.id.gift_code);
        view.findViewById(R.id.gift_btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.gift_btn_confirm).setOnClickListener(v -> {
            activity.verifyCode(code.getText().toString());
            dismiss();
        });
    }
}
