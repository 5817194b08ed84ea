/*
 * Gates entry to the chess screen on a consent flag kept in the "app_prefs" shared preferences.
 * onCreate reads the flag; when it is already true, the activity starts ActivityChess and finishes
 * without wiring any buttons, otherwise initUI attaches the click handlers. Agreeing stores the
 * flag, initializes the application singleton if it reports no init yet, then navigates the same
 * way. Declining shows a toast and finishes. The isPrivacyAgreed field mirrors the stored flag.
 */
package com.garrino.game.chess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.game.libextensions.PrivacyUtil;
import com.garrino.game.mypay.MyApplication;

/**
 * 应用启动页，包含隐私协议展示和用户同意功能
 */
public class LaunchActivity extends Activity {
    
    private static final String TAG = "LaunchActivity";
    /**
     * Key for the consent flag; onCreate and savePrivacyAgreement must use this same key and the
     * same "app_prefs" file, or a saved consent would not be seen on the next launch.
     */
    private static final String PREF_KEY_PRIVACY_AGREED = "privacy_agreed";
    
    /**
     * Holds this activity so the anonymous link listeners can pass it to PrivacyUtil as a context;
     * it is set at the start of onCreate, before any listener can fire.
     */
    private LaunchActivity me;
    private boolean isPrivacyAgreed = false;
    
    // UI组件
    private Button btnAgree;
    private Button btnDecline;
    private TextView privacyLink;
    private TextView agreementLink;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        me = this;
        
        // 全屏设置
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        
        // 设置布局
        setContentView(R.layout.activity_launch_portait);
        
        // 检查是否已同意隐私协议
        SharedPreferences prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install always shows the consent screen.
        isPrivacyAgreed = prefs.getBoolean(PREF_KEY_PRIVACY_AGREED, false);
        
        // 如果已同意隐私协议，直接进入主界面
        if (isPrivacyAgreed) {
            // The return skips initUI, so on this path the button and link fields stay null.
            navigateToMainGame();
            return;
        }
        
        // 初始化UI
        initUI();
    }
    
    /**
     * 初始化用户界面
     */
    private void initUI() {
        try {
            btnAgree = findViewById(R.id.btn_agree);
            btnDecline = findViewById(R.id.btn_decline);
            privacyLink = findViewById(R.id.privacy_link);
            agreementLink = findViewById(R.id.agreement_link);
            
            // 设置同意按钮点击事件
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 保存同意状态
                    savePrivacyAgreement(true);
                    
                    // 如果应用尚未初始化，则初始化
                    if (!MyApplication.getInstance().getHasInit()) {
                        // The getHasInit check keeps init from being called again when the
                        // application already reports it ran.
                        MyApplication.getInstance().init();
                    }
                    
                    // 导航到主游戏
                    navigateToMainGame();
                }
            });
            
            // 设置拒绝按钮点击事件
            btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示提示并关闭页面
                    Toast.makeText(LaunchActivity.this, "您需要同意隐私政策才能使用本应用", 
                            Toast.LENGTH_SHORT).show();
                    // Declining stores nothing, so the consent screen appears again on the next
                    // launch.
                    finish();
                }
            });
            
            // 隐私政策链接点击事件
            privacyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyUtil.openPrivacy(me);
                }
            });
            
            // 用户协议链接点击事件
            agreementLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyUtil.openUser(me);
                }
            });
        } catch (Exception e) {
            // Any failure while finding or wiring a view, such as a missing id giving a null
            // button, ends the activity rather than leaving a screen with dead buttons.
            Log.e(TAG, "Error initializing UI: " + e.getMessage());
            // 出错时也直接关闭页面
            finish();
        }
    }
    
    /**
     * 保存用户隐私协议同意状态
     * @param agreed 是否同意
     */
    private void savePrivacyAgreement(boolean agreed) {
        try {
            SharedPreferences prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_KEY_PRIVACY_AGREED, agreed);
            // apply writes in the background and returns at once, so the click handler moves on to
            // navigation without waiting for the disk write.
            editor.apply();
            
            isPrivacyAgreed = agreed;
        } catch (Exception e) {
            Log.e(TAG, "Error saving privacy agreement: " + e.getMessage());
        }
    }
    
    /**
     * 导航到主游戏界面
     */
    private void navigateToMainGame() {
        try {
            Intent intent = new Intent(this, ActivityChess.class);
            startActivity(intent);
            // Finishing removes the launch screen from the back stack, so pressing Back in the
            // game does not return here.
            finish();
        } catch (Exception e) {
            Log.e(TAG, "Error navigating to main game: " + e.getMessage());
            // 如果启动主界面失败，关闭页面
            finish();
        }
    }
}
