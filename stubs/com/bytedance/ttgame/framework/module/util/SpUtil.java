/*
 * Stand-in for the SDK framework's SharedPreferences helper.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final String NAME = "gsdk_sp";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(String key, String value, Context context) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue, Context context) {
        return getSharedPreferences(context).getString(key, defValue);
    }
}
