/*
 * Connects the game's MyPayListener to the game center SDK and to the game's score server.
 * Construction initializes the SDK and starts sign-in at once. A successful sign-in stores the
 * account uid, which submitScore then sends in place of the device id. setPayInfos supplies
 * parallel product arrays that startPay searches by id before asking the SDK to charge, and each
 * outcome goes back through the listener. exitGame finishes the activity only when the SDK reports
 * an exit.
 */
package com.garrino.game.mypay;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.garrino.game.base.MyPayListener;
import com.garrino.game.base.User;
import com.garrino.game.libextensions.consts;
import com.garrino.game.libextensions.http.BaseHttp;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiErrorCode;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in, payment, score and exit through the market's game center and the game's server.
 */
public class MyPay {
    private Activity activity;
    private MyPayListener listener;
    private String market;
    /**
     * ids, prices, names and descs are parallel arrays read at the same index. They start empty,
     * so a startPay before setPayInfos reports an unknown product.
     */
    private String[] ids = new String[0];
    private int[] prices = new int[0];
    private String[] names = new String[0];
    private String[] descs = new String[0];
    private String userId = null;

    public MyPay(Activity activity, MyPayListener listener, String market) {
        this.activity = activity;
        this.listener = listener;
        this.market = market;
        // Init runs before login(), which uses MiCommplatform.getInstance(). The sign-in answer
        // arrives later through the callback, so userId may still be null just after construction.
        MiCommplatform.Init(activity, MyApplication.appInfo);
        login();
    }

    private void login() {
        MiCommplatform.getInstance().miLogin(this.activity, new OnLoginProcessListener() {
            public void finishLoginProcess(int code, MiAccountInfo account) {
                // Success needs both the success code and a non-null account. Any other answer is
                // only logged, and the listener hears nothing.
                if (code == MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS && account != null) {
                    MyPay.this.userId = account.getUid();
                    MyPay.this.listener.onUserInfo(new User(account.getUid(), account.getNikename(), account.isAdult()));
                } else {
                    Debug.print("login: no account, code " + code);
                }
            }
        });
    }

    /**
     * The arrays are stored as given, so prices, names and descs must each be at least as long as
     * ids for startPay's indexed reads.
     */
    public void setPayInfos(String[] ids, int[] prices, String[] names, String[] descs) {
        this.ids = ids;
        this.prices = prices;
        this.names = names;
        this.descs = descs;
    }

    public void startPay(final String paymentId) {
        int idx = -1;
        // The search does not stop at a match, so if an id appears twice the last index wins.
        // equals is called on each stored id, so ids must hold no nulls.
        for (int i = 0; i < this.ids.length; ++i) {
            if (this.ids[i].equals(paymentId)) {
                idx = i;
            }
        }
        if (idx < 0) {
            // Code -1 marks a product missing from ids; no SDK call or toast follows.
            this.listener.onPayFailed(-1, "unknown product " + paymentId);
            return;
        }
        MiBuyInfo info = new MiBuyInfo();
        // Each attempt gets a fresh random order id, so retrying the same product sends a
        // different order.
        info.setCpOrderId(UUID.randomUUID().toString());
        info.setProductCode(paymentId);
        // The amount is the price at the matched index: ids {"a","b"} with prices {6, 30} charge
        // 30 for "b".
        info.setAmount(this.prices[idx]);
        Debug.print("pay " + this.names[idx] + " (" + this.descs[idx] + ")");
        MiCommplatform.getInstance().miUniPay(this.activity, info, new OnPayProcessListener() {
            public void finishPayProcess(int code) {
                if (code == MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS) {
                    MyPay.this.listener.onPaySuccess(paymentId);
                } else {
                    Debug.toast(MyPay.this.activity, "支付失败");
                    MyPay.this.listener.onPayFailed(code, "pay failed");
                }
            }
        });
    }

    /**
     * Sends the score under the signed-in account's id, else the device's id; the server answers
     * with the rank.
     */
    public void submitScore(int score) {
        String uid = this.userId != null ? this.userId
                : Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> form = new HashMap<String, String>();
        form.put("user_id", String.valueOf(uid));
        form.put("score", String.valueOf(score));
        form.put("channel", this.market);
        BaseHttp.post(consts.getScoreUrl(), form, new BaseHttp.Callback() {
            public void onResponse(String body) {
                try {
                    // A body that is not JSON, or that lacks an integer rank, is logged, and
                    // onUpdateRank is not called.
                    MyPay.this.listener.onUpdateRank(new JSONObject(body).getInt("rank"));
                } catch (Exception e) {
                    Debug.print("rank answer: " + body);
                }
            }

            public void onError(String msg) {
                // Network failures are only logged; the listener gets no rank.
                Debug.print("submit score failed: " + msg);
            }
        });
    }

    public void exitGame() {
        MiCommplatform.getInstance().miAppExit(this.activity, new OnExitListner() {
            public void onExit(int code) {
                // Any code other than the exit code leaves the activity running.
                if (code == MiErrorCode.MI_XIAOMI_EXIT) {
                    MyPay.this.activity.finish();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
