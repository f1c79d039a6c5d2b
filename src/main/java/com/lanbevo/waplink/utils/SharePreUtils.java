/*
 * Keeps the welcome flag in the private "waplink" preferences file.
 */
package com.lanbevo.waplink.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * WapLink的本地设置
 */
public class SharePreUtils {

    static final String PREFS_NAME = "waplink";
    static final String KEY_WELCOME = "welcome_flag";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 0：欢迎对话框尚未被接受 */
    public static int getWelcomeFlag(Context context) {
        return prefs(context).getInt(KEY_WELCOME, 0);
    }

    public static void setWelcomeFlag(Context context, int flag) {
        // apply writes to disk in the background, but the next getWelcomeFlag already sees the new
        // value.
        prefs(context).edit().putInt(KEY_WELCOME, flag).apply();
    }
}
