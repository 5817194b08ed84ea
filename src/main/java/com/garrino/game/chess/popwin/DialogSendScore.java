package com.garrino.game.chess.popwin;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.R;
import com.garrino.game.chess.util.Config;

/**
 * Tells a player who ran out of points that Config.SEND_SCORE points were given.
 */
public class DialogSendScore extends Dialog {
    public DialogSendScore(ActivityChess activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_send_score, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            window.setDimAmount(0.7f);
        }
        TextView text = view.findViewById(R.id.send_score_text);
        text.setText(activity.getString(R.string.send_score, Config.SEND_SCORE));
        view.findViewById(R.id.send_score_btn_ok).setOnClickListener(v -> dismiss());
    }
}
