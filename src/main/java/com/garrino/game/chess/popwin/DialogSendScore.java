/*
 * Builds a one-button notice from the send_score string filled with Config.SEND_SCORE. The OK
 * button closes it.
 */
package com.garrino.game.chess.popwin;

import android.app.Dialog;

import android.view.View;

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
        View view = MainSettingDialog.setStyledContent(this, R.layout.dialog_send_score);
        TextView text = view.findViewById(R.id.send_score_text);
        // The dialog only shows the amount. It changes no score itself.
        text.setText(activity.getString(R.string.send_score, Config.SEND_SCORE));
        view.findViewById(R.id.send_score_btn_ok).setOnClickListener(v -> dismiss());
    }
}
