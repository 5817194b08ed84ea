/*
 * Static helpers that write a debug-level log line under one shared tag, or show a short toast in
 * a given context.
 */
package com.garrino.game.mypay;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Debug {
    private static final String TAG = "mypay";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
