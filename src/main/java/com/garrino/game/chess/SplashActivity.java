/*
 * Launch screen that leads into the chess game. On creation it makes sure the shared application
 * object has been initialized, then either jumps straight to ActivityChess or shows a splash ad
 * through MySplash. MySplash reports back through onJump or onShowProtocolDialog, each of which
 * starts the next activity and finishes this one. Lifecycle and configuration events are passed on
 * to MySplash while it exists, and the back and home keys are swallowed. A separate permission
 * path asks for READ_PHONE_STATE and loads the ad only once it is granted, otherwise sending the
 * user to the app's system settings.
 */
package com.garrino.game.chess;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.garrino.game.base.MySplashListener;
import com.garrino.game.libextensions.Prefs;
import com.garrino.game.mypay.Debug;
import com.garrino.game.mypay.MyApplication;
import com.garrino.game.mypay.MySplash;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements MySplashListener {
    private MySplash mySplash;
    /**
     * Permissions still missing, gathered by checkAndRequestPermissions and turned into the array
     * passed to the system request.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private Prefs prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hasInit flag keeps init from running again when this activity is created a second
        // time in the same process.
        if (!MyApplication.getInstance().getHasInit()) {
            MyApplication.getInstance().init();
        }
        fetchSplashAd();
    }

    private void fetchSplashAd() {
        // For this exact package id no ad layout is inflated and mySplash stays null, so every
        // lifecycle forwarder below becomes a no-op.
        if (getPackageName().equals("com.garrino.game.islandhero.mi")) {
            onJump();
        } else {
            setContentView(R.layout.activity_xiaomi_splash);
            // The activity serves as both context and listener, so the ad's outcome arrives
            // through onJump or onShowProtocolDialog.
            mySplash = new MySplash(this, this);
            mySplash.loadAd(findViewById(R.id.splash_ad_container));
        }
    }


    @Override
    public void onJump() {
        Debug.print("listener 跳转到别的界面");
        Intent intent = new Intent(this, ActivityChess.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so backing out of the chess screen
        // does not return here.
        finish();
    }

    @Override
    public void onShowProtocolDialog() {
        Debug.print("listener 弹出用户协议");
        // The user agreement step is handed to LaunchActivity, and this screen closes just as in
        // onJump.
        Intent intent = new Intent(this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null check needed because mySplash is never created on the direct-jump path.
        if (mySplash != null) {
            mySplash.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mySplash != null) {
            mySplash.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mySplash != null) {
            mySplash.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mySplash != null) {
            mySplash.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mySplash != null) {
            mySplash.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mySplash != null) {
            mySplash.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so back does not close the splash while the ad
        // decides where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Queues the phone-state permission if it is not held; with nothing queued the ad loads at
     * once, otherwise the flow continues in onRequestPermissionsResult.
     */
    private void checkAndRequestPermissions() {
        // 查看READ_PHONE_STATE权限是否已经获取
        if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        } else {
            // The list is copied into a string array sized to match, which is the form
            // requestPermissions takes.
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // The permission is checked again rather than read from grantResults.
            if (hasNecessaryPMSGranted()) {
                fetchSplashAd();
            } else {
                Debug.print("应用缺少SDK运行必须的READ_PHONE_STATE权限");
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                // The "package:" URI opens this app's own details page in system settings, where
                // the permission can be switched on; the splash then closes.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}
