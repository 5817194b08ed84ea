/*
 * Settings dialog shown over ActivityChess, with music and sound switches and rows that open the
 * privacy, user agreement, anti-gambling and ICP pages. The switches start from the in-memory
 * AppStatic flags. Confirm writes them back to AppStatic, saves them through the activity's
 * gamePrefs and calls resetMusic, while cancel just dismisses. The static setStyledContent helper
 * gives any dialog the same untitled, centered, dimmed look.
 */
package com.garrino.game.chess.popwin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.AppStatic;
import com.garrino.game.chess.R;
import com.garrino.game.libextensions.PrivacyUtil;

public class MainSettingDialog extends Dialog {
    private ActivityChess activity;
    private Switch musicSwitch;
    private Switch soundSwitch;

    public MainSettingDialog(Context context) {
        super(context);
        // The cast requires an ActivityChess context; any other context throws ClassCastException
        // during construction.
        activity = (ActivityChess) context;
        init();
    }

    /**
     * Gives a dialog the game's look: no title, the layout as its content, in a transparent window
     * over a dimmed screen. Returns the inflated layout.
     */
    public static View setStyledContent(Dialog dialog, int layoutId) {
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no parent passed, the layout_ attributes on the layout's root are not applied.
        View view = LayoutInflater.from(dialog.getContext()).inflate(layoutId, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //隐藏对话框自带的背景
            // Gravity changes to the copied attributes take effect only once setAttributes is
            // called below.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            window.setAttributes(params);
            // A dim amount of 0.7 darkens the screen behind the dialog by 70 percent.
            window.setDimAmount(0.7f);//设置背景的透明度
        }
        return view;
    }

    private void init() {
        View view = setStyledContent(this, R.layout.main_setting);
        musicSwitch = view.findViewById(R.id.setting_music_switch);
        soundSwitch = view.findViewById(R.id.setting_sound_switch);
        LinearLayout privacyLayout = view.findViewById(R.id.privacy_layout);
        LinearLayout agreementLayout = view.findViewById(R.id.agreement_layout);
        LinearLayout antiGamblingLayout = view.findViewById(R.id.anti_gambling_layout);
        TextView icpInfo = view.findViewById(R.id.icp_info);
        Button btnCancel = view.findViewById(R.id.setting_btn_cancel);
        Button btnConfirm = view.findViewById(R.id.setting_btn_confirm);
        // The switches show the current in-memory flags, not a fresh read from the prefs.
        musicSwitch.setChecked(AppStatic.bgMusic);
        soundSwitch.setChecked(AppStatic.gameSound);
        btnCancel.setOnClickListener(v -> dismiss());
        // Both the static flags and the saved prefs are updated before resetMusic runs, and only
        // then does the dialog close.
        btnConfirm.setOnClickListener(v -> {
            AppStatic.bgMusic = musicSwitch.isChecked();
            AppStatic.gameSound = soundSwitch.isChecked();
            activity.gamePrefs.setMusic(AppStatic.bgMusic);
            activity.gamePrefs.setSound(AppStatic.gameSound);
            activity.resetMusic();
            dismiss();
        });
        // Each row or label opens its page through PrivacyUtil, with the host activity as context.
        privacyLayout.setOnClickListener(v -> PrivacyUtil.openPrivacy(activity));
        agreementLayout.setOnClickListener(v -> PrivacyUtil.openUser(activity));
        antiGamblingLayout.setOnClickListener(v -> PrivacyUtil.openJindu(activity));
        icpInfo.setOnClickListener(v -> PrivacyUtil.openBeian(activity));
    }

}
