/*
 * Each public method opens one fixed link through a shared helper that starts a view intent for
 * it.
 */
package com.garrino.game.libextensions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the policy pages in the browser.
 */
public class PrivacyUtil {
    private static final String privacy_url = "https://YOUR_PRIVACY_POLICY_URL";
    private static final String user_url = "https://YOUR_USER_AGREEMENT_URL";
    private static final String jindu_url = "https://YOUR_ANTI_GAMBLING_URL";
    private static final String beian_url = "https://YOUR_ICP_BEIAN_URL";

    public static void openPrivacy(Context context) {
        open(context, privacy_url);
    }

    public static void openUser(Context context) {
        open(context, user_url);
    }

    public static void openJindu(Context context) {
        open(context, jindu_url);
    }

    public static void openBeian(Context context) {
        open(context, beian_url);
    }

    private static void open(Context context, String url) {
        // The system picks the app that shows the link; when none can, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
