package com.garrino.game.chess.popwin;

import android.app.Dialog;

import android.view.View;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.garrino.game.chess.ActivityChess;
import com.garrino.game.chess.AppStatic;
import com.garrino.game.chess.R;

/**
 * The in-game settings: music and sound switches, and the AI level of the running game (the four
 * levels of the map, the hint level one above).
 */
public class DialogSetting extends Dialog {
    public DialogSetting(final ActivityChess activity) {
        super(activity);
        View view = MainSettingDialog.setStyledContent(this, R.layout.dialog_setting);
        final Switch musicSwitch = view.findViewById(R.id.setting_music_switch);
        final Switch soundSwitch = view.findViewById(R.id.setting_sound_switch);
        final RadioGroup levels = view.findViewById(R.id.setting_level_group);
        musicSwitch.setChecked(AppStatic.bgMusic);
        soundSwitch.setChecked(AppStatic.gameSound);
        // The map sets the classic and endgame levels alike, so the classic level is the current
        // one.
        ((RadioButton) levels.getChildAt(AppStatic.classicAILevel)).setChecked(true);
        view.findViewById(R.id.setting_btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.setting_btn_confirm).setOnClickListener(v -> {
            AppStatic.bgMusic = musicSwitch.isChecked();
            AppStatic.gameSound = soundSwitch.isChecked();
            activity.gamePrefs.setMusic(AppStatic.bgMusic);
            activity.gamePrefs.setSound(AppStatic.gameSound);
            activity.resetMusic();
            int level = levels.indexOfChild(levels.findViewById(levels.getCheckedRadioButtonId()));
            if (level != AppStatic.classicAILevel) {
                ReturnData rData = new ReturnData();
                rData.sdHuman = AppStatic.classicSdHuman;
                rData.AILevel = level;
                rData.hintLevel = level + 1;
                activity.dialogHandler((byte) 31, rData);
            }
            dismiss();
        });
    }
}
