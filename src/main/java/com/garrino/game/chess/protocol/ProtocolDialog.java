package com.garrino.game.chess.protocol;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garrino.game.chess.R;

/**
 * A titled dialog around a content view, with a close button.
 */
public class ProtocolDialog extends Dialog {
    public ProtocolDialog(Context context, String title, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.protocol_dialog, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            window.setDimAmount(0.7f);
        }
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((ViewGroup) view.findViewById(R.id.dialog_content)).addView(contentView);
        view.findViewById(R.id.dialog_btn_close).setOnClickListener(v -> dismiss());
    }
}
