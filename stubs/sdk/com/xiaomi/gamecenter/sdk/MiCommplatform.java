/*
 * Stand-in for the market's game-center SDK (the real one is not to be had here): only the members
 * that the game calls.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Pay answers unpaid and sign-in answers "no account", unless a test's own call says otherwise;
 * exit always confirms.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static MiAppInfo appInfo;
    private static boolean payPaid = false;
    private static MiAccountInfo account = null;

    public static void Init(Context context, MiAppInfo info) {
        appInfo = info;
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /**
     * For tests only: makes pay answer paid (true) or unpaid (false).
     */
    public static void setPayPaidForTest(boolean paid) {
        payPaid = paid;
    }

    /**
     * For tests only: the account that sign-in answers with, or null for none.
     */
    public static void setAccountForTest(MiAccountInfo info) {
        account = info;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null || account == null) {
            listener.finishLoginProcess(MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL, null);
        } else {
            listener.finishLoginProcess(MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS, account);
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        listener.finishPayProcess(payPaid ? MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS : MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(MiErrorCode.MI_XIAOMI_EXIT);
    }
}
