/*
 * Shows short toasts through one eagerly created instance, using the context from AppContext so
 * callers pass none.
 */
package com.brasarel.util;

import android.widget.Toast;

import com.brasarel.base.AppContext;

/**
 * 功能：显示短时提示, 须在主线程调用
 */
public final class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(String text) {
        // Each call builds a new Toast.
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
