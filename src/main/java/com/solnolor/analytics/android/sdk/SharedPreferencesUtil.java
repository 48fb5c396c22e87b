/*
 * Thin wrapper over one private SharedPreferences file for string and long values. Each call looks
 * the file up again from the Context it is given, so an instance holds no state and any instance
 * reads the same values.
 */
package com.solnolor.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储工具类：所有值保存在同一个私有的 SharedPreferences 文件中
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "solnolor_analytics";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    // commit 同步写入，下次启动一定能读到
    public void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    /**
     * Uses the same synchronous commit as putString.
     */
    public void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }
}
