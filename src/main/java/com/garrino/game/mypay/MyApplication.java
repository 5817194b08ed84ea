/*
 * Keeps a static handle to the running Application and sets up the shared configuration, then
 * starts the ad mediation SDK only when stored privacy consent is present. If consent comes later,
 * calling init on the instance runs the same start-up, and hasInit records that it has run.
 */
package com.garrino.game.mypay;

import android.app.Application;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.garrino.game.libextensions.Prefs;

public class MyApplication extends Application {
    public static MyApplication me;
    public static MiAppInfo appInfo;
    public static boolean hasInit = false;
    public static boolean miSplashEnd = false;

    private boolean isDebug = false;
    @Override
    public void onCreate() {

        super.onCreate();
        // Assigned first so that getInstance returns this instance to anything called later in
        // onCreate.
        me = this;
        // MyConfig needs the package name before init reads the app id and key below, because its
        // getters call equals on that name.
        MyConfig.init(getPackageName(), isDebug);
        //用户同意隐私协议后才初始化SDK
        if (new Prefs(this).getHasAgreePrivacy()){
            init();
        }
    }


    public static MyApplication getInstance() {
        return me;
    }

    public void init(){
        appInfo = new MiAppInfo();
        appInfo.setAppId(MyConfig.getAppId());
        appInfo.setAppKey(MyConfig.getAppKey());

        Debug.print("##########xiaomi app id : "+MyConfig.getAppId());
        try {
            MiMoNewSdk.init(this, MyConfig.getAppId(),
                    getString(R.string.game), new MIMOAdSdkConfig.Builder()
                            .setDebug(false)// 是否显示debug日志
                            .build(),new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            Debug.print("mediation config init success");
                        }

                        @Override
                        public void onFailed(int code) {
                            Debug.print("mediation config init failed");
                        }
                    });
        }catch (Exception e){
            Debug.print("mimo sdk init error : "+e.getMessage());
        }
        // Set after the try block, so it also becomes true when the SDK call threw. The result of
        // the asynchronous config callback does not affect it.
        hasInit = true;
    }
    public boolean getHasInit(){
        return hasInit;
    };
}
