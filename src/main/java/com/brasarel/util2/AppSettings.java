package com.brasarel.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasarel.base.AppContext;

/**
 * 功能：应用设置, 保存在SharedPreferences "app_settings"
 */
public final class AppSettings {
    private static final AppSettings instance = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Looked up on each call from AppContext's current context, which caches the instance.
     */
    private SharedPreferences getPreferences() {
        // With MODE_PRIVATE, only this app can read the file.
        return AppContext.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * apply() writes to disk in the background; reads in this process see the value at once.
     */
    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * @return 保存的值, 不存在时为0
     */
    public int getInt(String key) {
        // A missing key reads as 0. getInt throws ClassCastException if the key holds a non-int
        // value.
        return getPreferences().getInt(key, 0);
    }

    /**
     * 将值置为0
     */
    public void resetInt(String key) {
        // The key stays stored as 0 rather than being removed; getInt cannot tell these apart.
        getPreferences().edit().putInt(key, 0).apply();
    }
}
